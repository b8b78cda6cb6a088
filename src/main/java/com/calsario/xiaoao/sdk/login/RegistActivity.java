/*
 * Drives a three-step account flow, used for both registration and password recovery depending on
 * the "operation" extra: enter a phone number or email, enter the code sent to it, then set a
 * password. The activity implements RegistView, so each request it hands to the presenter reports
 * back through success() or fail(), and the shared step field decides what each callback does
 * next. One EditText (editAccout) holds the account, then the code, then the password, which is
 * why the account is copied into a field at step 1. setEnableStep redraws the step indicator and
 * shows or hides inputs and buttons for the current step, and a countdown timer limits how often a
 * new code can be requested.
 */
package com.calsario.xiaoao.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsario.xiaoao.sdk.login.helper.PhoneUtil;
import com.calsario.xiaoao.sdk.login.helper.ResourceUtil;
import com.calsario.xiaoao.sdk.login.helper.ResourceUtils;

public class RegistActivity extends Activity implements RegistView {

    private ImageView imgBack;
    private TextView txtTitle;
    private TextView txtRealName;
    private TextView txtAgreement;
    private CheckBox chBoxRegist;

    private ImageView imgStep1;
    private ImageView imgStep2;
    private ImageView imgStep3;
    private TextView txtStep1;
    private TextView txtStep2;
    private TextView txtStep3;

    private View viewStep1Right;
    private View viewStep2Left;
    private View viewStep2Right;
    private View viewStep3Left;

    private LinearLayout layAgree;
    private EditText editAccout;
    private EditText editPwd;

    private Button btnSend;
    private Button btnRegist;

    private Context mContext;
    private ILoginPresenter loginPresenter;

    /**
     * Account captured from the field in step 1; steps 2 and 3 reuse it because the shared field
     * then holds the code or password.
     */
    private String account;

    // 1: 输入账号, 2: 输入验证码, 3: 设置密码
    private int step = 1;
    // Whether the last code was asked for again from step 2.
    private boolean resend = false;
    /**
     * Sent with each presenter call; onCreate replaces it with the intent's extra, which is null
     * when the extra is absent, so the send handler restores the default before use.
     */
    private String operation = "register";

    private WaitingDialog waitingDialog;

    private final int  COUNTTIME = 180000; // 单位：毫秒（3分钟等于180000）
    /**
     * Current cooldown timer; onDestroy cancels it so it stops updating the button once the
     * activity is gone.
     */
    private myCountDown myCount;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(ResourceUtils.getLayoutResId(mContext,"activity_regist"));

        imgBack = (ImageView) findViewById(ResourceUtil.getIdsResId(mContext,"imgBack"));
        txtTitle = (TextView) findViewById(ResourceUtil.getIdsResId(mContext,"txtTitle"));
        txtRealName = (TextView) findViewById(ResourceUtil.getIdsResId(mContext,"txtRealName"));
        txtAgreement = (TextView) findViewById(ResourceUtil.getIdsResId(mContext,"txtAgreement"));
        chBoxRegist = (CheckBox) findViewById(ResourceUtil.getIdsResId(mContext,"chBoxRegist"));

        imgStep1 = (ImageView) findViewById(ResourceUtil.getIdsResId(mContext,"imgStep1"));
        imgStep2 = (ImageView) findViewById(ResourceUtil.getIdsResId(mContext,"imgStep2"));
        imgStep3 = (ImageView) findViewById(ResourceUtil.getIdsResId(mContext,"imgStep3"));
        txtStep1 = (TextView) findViewById(ResourceUtil.getIdsResId(mContext,"txtStep1"));
        txtStep2 = (TextView) findViewById(ResourceUtil.getIdsResId(mContext,"txtStep2"));
        txtStep3 = (TextView) findViewById(ResourceUtil.getIdsResId(mContext,"txtStep3"));

        viewStep1Right = findViewById(ResourceUtil.getIdsResId(mContext,"viewStep1Right"));
        viewStep2Left = findViewById(ResourceUtil.getIdsResId(mContext,"viewStep2Left"));
        viewStep2Right = findViewById(ResourceUtil.getIdsResId(mContext,"viewStep2Right"));
        viewStep3Left = findViewById(ResourceUtil.getIdsResId(mContext,"viewStep3Left"));

        editAccout = (EditText) findViewById(ResourceUtil.getIdsResId(mContext,"editAccout"));
        editPwd = (EditText) findViewById(ResourceUtil.getIdsResId(mContext,"editPwd"));

        btnSend = (Button) findViewById(ResourceUtil.getIdsResId(mContext,"btnSend"));
        btnRegist = (Button) findViewById(ResourceUtil.getIdsResId(mContext,"btnRegist"));
        layAgree = (LinearLayout) findViewById(ResourceUtil.getIdsResId(mContext,"layAgree"));

        waitingDialog = new WaitingDialog(mContext);
        // Not cancelable, so the user cannot close it while a request is pending; success() and
        // fail() close it.
        waitingDialog.setCancelable(false);

        // Send button: in step 1 it requests the first code and in step 2 a new one; the agreement
        // box must be checked either time.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chBoxRegist.isChecked()){
                    // Only step 1 reads the field; in step 2 it holds the code, so the stored
                    // account is sent again.
                    if (step == 1){
                        account = editAccout.getText().toString().trim();
                    }
                    if (account.length() == 0){
                        Toast.makeText(mContext,"账号不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The input passes if either the phone check or the email check accepts it.
                    if ( !PhoneUtil.isMobileNO(account) && !PhoneUtil.isEmailVaild(account)){
                        Toast.makeText(mContext,"账号无效",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Reset to 1 so the presenter's success() runs the step-1 branch and moves to
                    // step 2 again, which also restarts the countdown; fail() goes back to step 2.
                    resend = step == 2;
                    step = 1;
                    //--- 默认是注册版本
                    if (operation == null){
                        operation = "register";
                    }
                    loginPresenter.sendVerifyCode(account,operation);
                    // The dialog stays up until the presenter calls success() or fail().
                    waitingDialog.show();
                }else {
                    Toast.makeText(mContext,"请认真阅读星河游戏用户协议",Toast.LENGTH_LONG).show();
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Submit button: in step 2 it checks the typed code, in step 3 it submits the password; in
        // step 1 it is hidden, so no branch handles that step.
        btnRegist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (step == 2){

                    // In step 2 the shared field holds the code, not the account.
                    String verifyCode = editAccout.getText().toString().trim();
                    if (verifyCode.length() == 0){
                        Toast.makeText(mContext,"验证码不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }

                    loginPresenter.checkVerifyCode(account,verifyCode,operation);

                }else if (step == 3){
                    // In step 3 the shared field holds the first password and editPwd the
                    // confirmation; both are trimmed, so leading and trailing spaces never reach
                    // the comparison or the request.
                    String password = editAccout.getText().toString().trim();
                    String confirmPassword = editPwd.getText().toString().trim();
                    if (password.length() == 0 || confirmPassword.length() == 0){
                        Toast.makeText(mContext,"密码不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if ( !password.equals(confirmPassword) ){
                        Toast.makeText(mContext,"两次输入密码不一致",Toast.LENGTH_LONG).show();
                        return;
                    }
                    loginPresenter.regist(account,password,operation);
                    waitingDialog.show();

                }
            }
        });

        txtAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the agreement page in WebViewActivity, which reads the url and title
                // extras.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url","http://community.example/GameServer/android_post/agreement.jsp");
                intent.putExtra("title","星河用户协议");
                mContext.startActivity(intent);
            }
        });

        txtRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, RealNameActivity.class);
                mContext.startActivity(intent);
            }
        });


        // An unknown or missing operation leaves the title as the layout defines it.
        if ( getIntent() != null ){
            operation = getIntent().getStringExtra("operation");
            if ( operation != null ){
                if ( operation.equals("register") ){
                    txtTitle.setText("账号注册");
                }else if (operation.equals("lookforPWD") ){
                    txtTitle.setText("找回密码");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is created on the first resume only, before any click handler can use it;
        // the step views for the starting step are drawn at the same time.
        if ( loginPresenter == null ){
            loginPresenter = new LoginPresenter(mContext,this);

            // Prefills the field on the first resume only, so a later resume keeps what was typed.
            editAccout.setText(PhoneUtil.getStringValue(mContext,"account",""));

            setEnableStep(step);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Canceling stops ticks from touching the button after destruction, and dismissing keeps
        // the dialog's window from outliving the activity.
        if(myCount!=null){
            myCount.cancel();
        }
        if (waitingDialog != null) waitingDialog.dismiss();
    }

    /**
     * The current step tells which request succeeded. Step 1 means the code was sent: move to step
     * 2 and start the cooldown. Step 2 means the code was accepted: move to step 3. Step 3 means
     * the account was created or the password was reset: show a message and close.
     */
    @Override
    public void success() {
        if (waitingDialog != null) waitingDialog.dismiss();

        if (step == 1){
            step = 2;
            setEnableStep(step);

            myCount = new myCountDown(COUNTTIME, 1000);
            myCount.start();
        }else if (step == 2){
            step = 3;
            setEnableStep(step);
            // Any running cooldown is canceled before a new timer replaces it.
            if (myCount!=null){
                myCount.cancel();
                myCount = null;
            }
            myCount = new myCountDown(COUNTTIME, 1000);
            myCount.start();

        }else if (step == 3){

            String s;
            // Only "lookforPWD" gets the reset message; any other operation, null included, counts
            // as registration.
            if (operation != null && operation.equals("lookforPWD") ){
                s = "重置密码成功";
            }else {
                s = "注册成功";
            }
            Toast.makeText(mContext,s,Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The step stays the same on failure, except after a resend, where step was set to 1 only to
     * route the callback.
     */
    @Override
    public void fail(String message) {
        if (waitingDialog != null) waitingDialog.dismiss();
        // In step 1 clears the account so it must be re-entered; a failed resend goes back to
        // step 2; in later steps the input stays.
        if (step == 1 && resend){
            // The screen was never redrawn for step 1 during the resend, so restoring the value is
            // enough to keep the step-2 view consistent.
            step = 2;
        }else if (step == 1){
            editAccout.setText("");
        }
        Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Colors the given step's icon and label green and the others gray; the two connector lines
     * after the current step are green (none in step 3), and all other lines are gray. It also
     * sets which inputs and buttons are shown. A value other than 1 to 3 changes nothing.
     */
    private void setEnableStep(int step){
        switch (step){
            case 1:
                imgStep1.setImageResource(ResourceUtil.getDrawableResId(mContext,"step1_selected"));
                txtStep1.setTextColor(getResources().getColor(ResourceUtil.getColorResId(mContext,"color_text_green")));
                viewStep1Right.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_green"));
                viewStep2Left.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_green"));

                imgStep2.setImageResource(ResourceUtil.getDrawableResId(mContext,"step2_noselected"));
                txtStep2.setTextColor(getResources().getColor(ResourceUtil.getColorResId(mContext,"color_text_gray")));
                viewStep2Right.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_gray"));
                viewStep3Left.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_gray"));

                imgStep3.setImageResource(ResourceUtil.getDrawableResId(mContext,"step3_noselected"));
                txtStep3.setTextColor(getResources().getColor(ResourceUtil.getColorResId(mContext,"color_text_gray")));

                editAccout.setHint("请输入手机号或邮箱");
                editPwd.setVisibility(View.GONE);
                btnSend.setVisibility(View.VISIBLE);
                btnRegist.setVisibility(View.GONE);
                layAgree.setVisibility(View.VISIBLE);
                break;
            case 2:
                imgStep1.setImageResource(ResourceUtil.getDrawableResId(mContext,"step1_noselected"));
                txtStep1.setTextColor(getResources().getColor(ResourceUtil.getColorResId(mContext,"color_text_gray")));
                viewStep1Right.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_gray"));
                viewStep2Left.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_gray"));

                imgStep2.setImageResource(ResourceUtil.getDrawableResId(mContext,"step2_selected"));
                txtStep2.setTextColor(getResources().getColor(ResourceUtil.getColorResId(mContext,"color_text_green")));
                viewStep2Right.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_green"));
                viewStep3Left.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_green"));

                imgStep3.setImageResource(ResourceUtil.getDrawableResId(mContext,"step3_noselected"));
                txtStep3.setTextColor(getResources().getColor(ResourceUtil.getColorResId(mContext,"color_text_gray")));

                // Empties the field that held the account so the code can be typed there.
                editAccout.setText("");
                editAccout.setHint("请输入验证码");
                editPwd.setVisibility(View.GONE);
                btnSend.setText("重新获取验证码");
                btnSend.setVisibility(View.VISIBLE);
                btnRegist.setVisibility(View.VISIBLE);
                layAgree.setVisibility(View.INVISIBLE);
                break;
            case 3:
                imgStep1.setImageResource(ResourceUtil.getDrawableResId(mContext,"step1_noselected"));
                txtStep1.setTextColor(getResources().getColor(ResourceUtil.getColorResId(mContext,"color_text_gray")));
                viewStep1Right.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_gray"));
                viewStep2Left.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_gray"));

                imgStep2.setImageResource(ResourceUtil.getDrawableResId(mContext,"step2_noselected"));
                txtStep2.setTextColor(getResources().getColor(ResourceUtil.getColorResId(mContext,"color_text_gray")));
                viewStep2Right.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_gray"));
                viewStep3Left.setBackgroundResource(ResourceUtil.getColorResId(mContext,"color_line_step_gray"));

                imgStep3.setImageResource(ResourceUtil.getDrawableResId(mContext,"step3_selected"));
                txtStep3.setTextColor(getResources().getColor(ResourceUtil.getColorResId(mContext,"color_text_green")));

                editAccout.setText("");
                editAccout.setHint("请输入密码");
                // Masks the shared field for the password; no other line changes its input type,
                // and the flow ends after step 3.
                editAccout.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editPwd.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.GONE);
                btnRegist.setText("设置密码");
                btnRegist.setVisibility(View.VISIBLE);
                layAgree.setVisibility(View.INVISIBLE);
                break;
        }

    }

    /**
     * Cooldown for the send button: each tick disables it and shows the seconds left, and when
     * time runs out it is enabled again with the send label.
     */
    public class myCountDown extends CountDownTimer {
        public myCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnSend.setEnabled(true);
            btnSend.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnSend.setEnabled(false); //设置不能点击
            // Integer division shows whole seconds, e.g. 179500 ms shows 179.
            btnSend.setText("重新获取(" + millisUntilFinished / 1000 + ")");//设置倒计时时间
        }

    }

}
