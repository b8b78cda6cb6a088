/*
 * Shows an explanation page for the real-name screen, with its layout inflated by name. The only
 * interaction is the back icon, which finishes the activity and returns to the previous screen.
 */
package com.calsario.xiaoao.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calsario.xiaoao.sdk.login.helper.ResourceUtil;
import com.calsario.xiaoao.sdk.login.helper.ResourceUtils;

public class RealNameDescActivity extends Activity {
    private Context mContext;

    private ImageView imgBack;                 //返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(ResourceUtils.getLayoutResId(mContext, "activity_realname_desc"));

        // Like the other screens here, the view id is found by name at runtime.
        imgBack = (ImageView) findViewById(ResourceUtil.getIdsResId(mContext, "imgBack"));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
