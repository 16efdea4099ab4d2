/*
 * Shows a web page. The launching intent supplies the title for the title bar, the url for the
 * WebView and a flag handed to HtmlWebViewClient. Two exact titles also give the button below the
 * page a label and listener; any other title leaves the button as the layout defines it. Back
 * steps through the page history before normal handling, and onPause dismisses the base class's
 * progress dialog.
 */
package com.brasanix;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import com.brasanix.base.AppLog;

/**
 * 一级界面： WebView.
 * 
 * 
 */
public class KcHtmlActivity extends KcBaseActivity {
    private WebView webView;

    private final String logTag = "KcHtmlActivity";

    private View.OnClickListener offersClickListener = new FavourableClickListener(this);
    private View.OnClickListener rechargeClickListener = new CloseClickListener(this);

    ScrollView scrollContainer;

    String pageUrl = "";

    Button webButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_html"));
        initTitleNavBar();
        showLeftNavaBtn();
        /** 得到打开该Activity的Intent，其中附加了title、flag和url参数。 */
        Intent it = getIntent();
        String title = it.getStringExtra("title");
        mTitleTextView.setText(title);
        scrollContainer = (ScrollView) findViewById(ResourceLookup.getIdRes(mContext,
                "Scroll_Container"));
        String flag = it.getStringExtra("flag");
        webButton = (Button) findViewById(ResourceLookup.getIdRes(mContext,
                "webbiewbutton"));
        // Matching uses the exact title string, so the intent's title alone decides which action
        // the button gets.
        if ("资费说明".equals(title)) {
            webButton.setOnClickListener(offersClickListener);
            webButton.setText("查看优惠");
        } else if ("充值说明".equals(title)) {
            webButton.setOnClickListener(rechargeClickListener);
            webButton.setText("我要充值");
        }
        // 得到页面url
        String loadUrl = it.getStringExtra("url");
        AppLog.info("KcHtmlActivity", "url=" + loadUrl);
        // 初始化webview窗口.
        webView = (WebView) findViewById(ResourceLookup.getIdRes(mContext, "webview"));
        // JavaScript is turned on before loadUrl, so the first page can already run scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(loadUrl);
        webView.requestFocus(View.FOCUS_DOWN);
        // 设置文件下载监听函数.
        webView.setDownloadListener(new HtmlDownloadListener(this));
        // 设置WebView客户端
        webView.setWebViewClient(new HtmlWebViewClient(this, flag));
    }

    /**
     * 返回上一页.
     * 
     * @param keyCode 按键编码
     * @param event 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks back through the WebView history; only when no earlier page remains
        // does the key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();
    }

}
