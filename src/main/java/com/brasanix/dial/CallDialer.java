/*
 * Places calls and provides helpers for the bill-query page, list sizing and promotion text. dial
 * checks the network, login state and a first-call flag in that order, showing a dialog for the
 * first unmet condition, and otherwise hands off to startCall. startCall chooses between the
 * in-call screen and the call screen; the latter path also resets the shared KC2011.initialized
 * flag and starts CallScreenWaiter to watch it.
 */
package com.brasanix.dial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.DialogBuilder;
import com.brasanix.KC2011;
import com.brasanix.KcHtmlActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;
import com.brasanix.base.NetUtil;
import com.brasanix.base.SettingsStore;
import com.brasanix.phone.KcCallScreenActivity;
import com.gl.softphone.IncallActivity;

import it.sauronsoftware.base64.Base64;

/**
 * 主呼逻辑
 */
public final class CallDialer {
    /**
     * Converts full-width characters to ASCII: the ideographic space U+3000 becomes a space, and
     * code points strictly between U+FF00 and U+FF5F drop by 65248 (0xFEE0), e.g. U+FF21 becomes
     * U+0041 "A".
     */
    private static String toHalfWidth(final String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] -= 65248;
            }
        }
        return new String(c);
    }

    /**
     * 查询账单入口
     */
    public static void openQueryBill(final Context cxt) {
        String userid = SettingsStore.getString2(cxt, "PREFS_ID_OF_KC");
        String password = SettingsStore.getString2(cxt, "PREFS_PASSWORD_OF_KC");
        String mdpassword = Md5Util.md5(password);
        // targetUrl is the Base64 of the history page path, and key is the MD5 of user id, hashed
        // password and targetUrl concatenated.
        String targetUrl = Base64.encode("index.php?history");
        String key = Md5Util.md5(userid + mdpassword + targetUrl);
        String wapUrl = cxt.getResources().getString(ResourceLookup.getStringRes(cxt, "WAPURI"));
        // The auto-login URL carries user id, hashed password, target and key as path segments
        // after the WAP base address.
        String url = wapUrl + "/index.php?autoLogin/index/userId/" + userid + "/pwd/" + mdpassword + "/targetUrl/"
                        + targetUrl + "/key/" + key;

        final Intent i = new Intent();
        i.putExtra("url", url);
        i.putExtra("title", "查询话单");
        i.setClass(cxt, KcHtmlActivity.class);
        cxt.startActivity(i);
    }

    /**
     * 修改ListView的高度
     * 
     * @param listView
     */
    @SuppressWarnings("deprecation")
    public static void fitListViewHeight(ListView listView) {
        // A missing adapter leaves the height untouched; otherwise the list must already have
        // layout params.
        ListAdapter la = listView.getAdapter();
        if (la != null) {
            int totalHeight = 0;
            for (int i = 0; i < la.getCount(); i++) {
                // Each row is fetched without a recycled view and measured with 0, 0, i.e.
                // UNSPECIFIED specs, so it reports its natural height.
                View view = la.getView(i, null, listView);
                // 测量item的高度
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, hence count minus one; e.g. three 40 px rows with a
            // 2 px divider give 120 + 4 = 124.
            params.height = totalHeight + listView.getDividerHeight() * (la.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    /**
     * 设置优惠文字显示
     * 
     * @param favText
     * @param promotions
     * @param ctx
     */
    public static void showPromotion(final TextView favText, final TextView promotions, final String promotionText,
                    final Context ctx) {
        // Null or empty text hides both views.
        if (promotionText != null && !"".equals(promotionText)) {
            // The text is converted to half-width before a trailing "more offers" link is
            // appended.
            promotions.setText(Html
                            .fromHtml(toHalfWidth(promotionText) + "<a style=\"color:blue;\">" + "更多优惠>>" + "</a>"));
            // LinkMovementMethod lets the clickable span receive taps.
            promotions.setMovementMethod(LinkMovementMethod.getInstance());
            if (promotions.getText() instanceof Spannable) {
                // The 6 is the length of the link text, so the span covers exactly it; changing
                // that text means changing this number.
                int start = promotions.getText().length() - 6;
                int end = promotions.getText().length();
                Spannable sp = (Spannable) promotions.getText();
                sp.setSpan(new FavourableSpan(ctx), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            promotions.setVisibility(View.VISIBLE);
            favText.setVisibility(View.VISIBLE);
        } else {
            promotions.setVisibility(View.GONE);
            favText.setVisibility(View.GONE);
        }
    }

    // 拨号服务接口
    public static boolean dial(final String calledName, final String calledNumber, final String localName,
                    final Context context) {
        boolean shouldIntercept = false;
        // Spaces and hyphens are removed, e.g. "010-1234 5678" becomes "01012345678".
        final String calledNum = calledNumber.replaceAll(" ", "").replaceAll("-", "");
        if (!NetUtil.isNetworkAvailable(context)) {
            Resources res = context.getResources();
            showDialog("当前网络不支持" + res.getString(ResourceLookup.getStringRes(context, "product")) + "拨打，马上检查网络设置吧！",
                            new WirelessSettingsListener(context), context);
        } else {
            if (!SettingsStore.isLoggedIn(context)) {
                showDialog("您尚未登录，登陆后才可以拨打电话，现在马上去登录吧！", new LoginPromptListener(context), context);
            } else {
                // The flag defaults to true and is cleared before the notice is shown, so the
                // notice appears only on the first call attempt.
                boolean isFirst = SettingsStore.getBoolean2(context, "FirstCallState", true);
                if (isFirst) {
                    SettingsStore.putBoolean(context, "FirstCallState", false);
                    Resources res = context.getResources();
                    showDialog(
                                    "话费从" + res.getString(ResourceLookup.getStringRes(context, "product"))
                                                    + "账户中扣取，不会从您的手机中扣取任何话费，请放心拨打！",
                                    new RedialClickListener(calledName, calledNum, localName, context), context);
                } else {
                    shouldIntercept = true;
                    startCall(calledName, calledNum, localName, context);
                }
            }
        }
        // True only when the call was started directly; every dialog path returns false, even if
        // the user later confirms.
        return shouldIntercept;
    }

    /**
     * OK runs the given listener; Cancel just dismisses.
     */
    private static void showDialog(final String message, final DialogInterface.OnClickListener onClickListener,
                    final Context context) {
        new DialogBuilder(context).setTitle("拨打提示").setMessage(message).setPositiveButton("确定", onClickListener)
                        .setNegativeButton("取消", new DismissDialogListener()).build().show();
    }

    static void startCall(final String calledName, final String calledNum, final String localName, final Context cxt) {
        final Intent call = new Intent();
        call.putExtra("called_name", calledName);
        call.putExtra("called_num", calledNum);
        call.putExtra("local_name", localName);
        // The in-call screen is used only when the userDialValue setting (default true) is on and
        // Wi-Fi is connected.
        if (SettingsStore.getBoolean2(cxt, "userDialValue", true)
                        && KcCoreService.isWifiConnected(cxt)) {
            call.setClass(cxt, IncallActivity.class);
            cxt.startActivity(call);
        } else {
            // The flag is reset before the waiter starts, so a value left over from an earlier
            // call does not end its wait at once.
            KC2011.initialized = false;
            new Thread(new CallScreenWaiter(cxt)).start();
            call.setClass(cxt, KcCallScreenActivity.class);
            cxt.startActivity(call);
        }
    }

}
