package com.vellevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.garnotix.ShareListener;
import com.vellevo.R;
import com.vellevo.Start;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    /** True while a thread of that screen's class (its share poller) still runs. */
    static boolean pollerRunning(Class<?> screen) {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement f : e.getValue()) {
                if (f.getClassName().startsWith(screen.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 供求 "确定" builds the share text from one's supply and need, asks Weibo sign-in, and the screen closes when the stand-in answers. */
    @Test
    public void sharingSupplyAndNeedBuildsTheTextAndClosesWhenTheListenerReports() throws Exception {
        Activity index = Start.launch(null);
        String id = NewUser.signIn(index, "13800000061", "pw61");
        Map<String, String> gq = new HashMap<String, String>();
        gq.put("supply", "茶叶");
        gq.put("need", "茶具");
        Start.backend().cards.update(id, gq);
        // an earlier sign-in attempt on the share hub has ended (its flag must not close the next share)
        Start.click(index, R.id.index_share);
        Activity hub = Start.next(index);
        Start.click(hub, R.id.btn_sendweibo);
        Start.next(hub);

        OfferAndNeedInfo screen = (OfferAndNeedInfo) NewUser.sideMenu(index, R.id.main_tab4);
        Start.settle(500);
        assertEquals("茶叶", screen.gy.getText().toString());
        Start.click(screen, R.id.common_button);
        assertEquals("我在实名商务社交APP“赢客”发布了一条需求信息。  供应:茶叶，  需求:茶具。赢客是专为商务人士提供实名社交交流APP，还有供求商机和产品，网络电话功能。下载地址：",
                screen.mImageContent.getContent());
        assertEquals("http://www.app-download.example/phone_down.html", screen.mImageContent.getLinkUrl());
        Start.settle(500);
        assertFalse(screen.isFinishing());
        assertTrue(pollerRunning(OfferAndNeedInfo.class));

        Activity oauth = Start.next(screen);
        assertEquals(SocialOAuthActivity.class, oauth.getClass());
        assertEquals("sinaweibo", oauth.getIntent().getStringExtra("media_type"));
        assertEquals("无法连接sinaweibo授权服务，账号未绑定", ShadowToast.getTextOfLatestToast());
        Start.settle(1500);
        assertTrue(screen.isFinishing());
        assertEquals(0, ShareListener.a);
        assertFalse(pollerRunning(OfferAndNeedInfo.class));
    }

    /** After posting a product, the dialog's 分享 asks Weibo sign-in and the screen closes when the stand-in answers. */
    @Test
    public void sharingAJustPostedProductClosesWhenTheListenerReports() throws Exception {
        Activity index = Start.launch(null);
        String id = NewUser.signIn(index, "13800000063", "pw63");
        Start.click(index, R.id.index_post_product);
        ProductAdd screen = (ProductAdd) Start.next(index);
        // what the edit screens, the sale-type dialog and the picture screen hand back
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("value", "龙井茶"));
        screen.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("value", "80").putExtra("value2", "斤"));
        screen.onActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("key", "2").putExtra("value", "食品/茶叶"));
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "p63.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.onActivityResult(screen.REQUESTCODE, Activity.RESULT_OK, new Intent().putExtra("data", picture).putExtra("ptname", "p63.jpg"));
        Start.click(screen, R.id.ll_selltype);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Start.click(screen, R.id.common_button);
        Start.settle(1000);
        assertEquals("龙井茶", Start.backend().products.productsOf(id).get(0).get("pname"));

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("添加产品成功，是否分享到微博？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(300);
        assertTrue(pollerRunning(ProductAdd.class));
        Activity oauth = Start.next(screen);
        assertEquals("sinaweibo", oauth.getIntent().getStringExtra("media_type"));
        assertEquals("无法连接sinaweibo授权服务，账号未绑定", ShadowToast.getTextOfLatestToast());
        Start.settle(1500);
        assertTrue(screen.isFinishing());
        assertFalse(pollerRunning(ProductAdd.class));
    }

    /** UserEditCenter page 3 shows both Weibo rows unbound; binding opens the stand-in's sign-in, which binds nothing. */
    @Test
    public void bindingWeiboOnTheProfilePageReportsNoAccount() throws Exception {
        Activity index = Start.launch(null);
        NewUser.signIn(index, "13800000062", "pw62");
        UserEditCenter center = (UserEditCenter) NewUser.sideMenu(index, R.id.main_tab7);
        assertEquals("未绑定", center.textSina.getText().toString());
        assertEquals("未绑定", center.textQQ.getText().toString());

        center.textSina.performClick();
        Start.settle(300);
        Activity oauth = Start.next(center);
        assertEquals("sinaweibo", oauth.getIntent().getStringExtra("media_type"));
        assertNotNull(oauth.getIntent().getStringExtra("client_id"));
        assertEquals("无法连接sinaweibo授权服务，账号未绑定", ShadowToast.getTextOfLatestToast());

        center.textQQ.performClick();
        Start.settle(300);
        assertEquals("qqweibo", Start.next(center).getIntent().getStringExtra("media_type"));
        assertEquals("无法连接qqweibo授权服务，账号未绑定", ShadowToast.getTextOfLatestToast());
        assertEquals(null, SessionManager.getInstance(center).get("qqweibo"));
        assertEquals("未绑定", center.textQQ.getText().toString());
    }
}
