/*
 * Shows a web page under a title bar. The url and title arrive as intent extras, the page loads
 * into a WebView set up to fit the screen width, and the back image closes the activity.
 * RegistActivity opens it for its agreement page.
 */
package com.calsario.xiaoao.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsario.xiaoao.sdk.login.helper.ResourceUtil;
import com.calsario.xiaoao.sdk.login.helper.ResourceUtils;

public class WebViewActivity extends Activity {

    private WebView webView;
    private TextView txtTitle;
    private ImageView imgBack;

    private Context mContext;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(ResourceUtils.getLayoutResId(mContext, "activity_webview"));

        webView = (WebView) findViewById(ResourceUtil.getIdsResId(mContext, "webView"));
        txtTitle = (TextView) findViewById(ResourceUtil.getIdsResId(mContext, "txtTitle"));
        imgBack = (ImageView) findViewById(ResourceUtil.getIdsResId(mContext, "imgBack"));

        // A wide viewport combined with overview mode starts the page zoomed out to the screen
        // width, and zoom support lets the user zoom in from there.
        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小

        webSettings.setSupportZoom(true); // 支持缩放

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局

        webSettings.setLoadWithOverviewMode(true);   //缩放至屏幕的大小


        if (getIntent() != null){
            // Both extras come from the caller's intent; RegistActivity sets them when it opens
            // this screen.
            String url = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("title");
            txtTitle.setText(title);
            webView.loadUrl(url);
            webView.reload();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
