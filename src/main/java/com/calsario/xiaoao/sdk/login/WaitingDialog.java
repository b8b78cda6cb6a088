/*
 * Modal waiting dialog. The constructor picks a style resource by name, and onCreate inflates the
 * layout and makes the container's background partly transparent. RegistActivity shows it while
 * requests are pending.
 */
package com.calsario.xiaoao.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.calsario.xiaoao.sdk.login.helper.ResourceUtils;

public class WaitingDialog extends Dialog {

    private Context mContext;

    public WaitingDialog(Context context ){
        super(context, ResourceUtils.getStyleResId(context,"waitingDialogStyle"));
        this.mContext = context;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutResId(mContext,"dialog_waiting"));

        LinearLayout linearLayout = (LinearLayout) findViewById(
                ResourceUtils.getIdsResId(mContext,"linearLayout"));
        // Alpha runs from 0 (clear) to 255 (opaque), so 200 leaves the background about 78%
        // opaque.
        linearLayout.getBackground().setAlpha(200);
    }
}
