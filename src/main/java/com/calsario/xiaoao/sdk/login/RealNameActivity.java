/*
 * Screen where the user enters a real name and ID number and submits them through LoginPresenter;
 * results come back through the RealNameView methods. Submitting shows a waiting dialog that
 * success or fail dismisses. Success closes the screen, while failure keeps it open for another
 * try. A text link opens the explanation screen.
 */
package com.calsario.xiaoao.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsario.xiaoao.sdk.login.helper.ResourceUtil;
import com.calsario.xiaoao.sdk.login.helper.ResourceUtils;

public class RealNameActivity extends Activity implements RealNameView {
    private Context mContext;

    private EditText editName;                 //姓名
    private EditText editId;                   //身份证号
    private TextView txtDesc;                  //说明
    private ImageView imgBack;                 //返回
    private Button btnConfirm;                 //确认按钮

    private WaitingDialog waitingDialog;
    private ILoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // The layout and view ids are resolved by name at runtime through the helper classes.
        setContentView(ResourceUtils.getLayoutResId(mContext, "activity_realname"));

        editName = (EditText) findViewById(ResourceUtil.getIdsResId(mContext, "editName"));
        editId = (EditText) findViewById(ResourceUtil.getIdsResId(mContext, "editId"));
        txtDesc = (TextView) findViewById(ResourceUtil.getIdsResId(mContext, "txtDesc"));
        imgBack = (ImageView) findViewById(ResourceUtil.getIdsResId(mContext, "imgBack"));
        btnConfirm = (Button) findViewById(ResourceUtil.getIdsResId(mContext, "btnConfirm"));

        waitingDialog = new WaitingDialog(mContext);
        // Not cancelable, so the dialog stays up until success, fail or onDestroy dismisses it.
        waitingDialog.setCancelable(false);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = editName.getText().toString().trim();
                String id = editId.getText().toString().trim();

                // Values are trimmed before sending; the presenter exists by now because onResume
                // creates it before the user can tap.
                loginPresenter.saveRealName(realName, id);
                waitingDialog.show();
            }
        });

        txtDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RealNameDescActivity.class);
                mContext.startActivity(intent);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Created once and reused; the null check avoids building a new presenter each time the
        // screen returns to the foreground.
        if(loginPresenter == null) {
            loginPresenter = new LoginPresenter(mContext, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity window if the screen closes
        // while a request is pending.
        if(waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void success() {
        if(waitingDialog != null) {
            waitingDialog.dismiss();
        }
        Toast.makeText(mContext, "信息已保存", Toast.LENGTH_LONG).show();
        // Only success closes the screen; fail below leaves the inputs in place.
        finish();
    }

    @Override
    public void fail(String msg) {
        if(waitingDialog != null) {
            waitingDialog.dismiss();
        }
        // msg is the text passed to saveFail, which LoginModel fills with the failed request's
        // response.
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
