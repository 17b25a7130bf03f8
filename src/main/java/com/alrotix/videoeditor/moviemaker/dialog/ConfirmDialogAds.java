/*
 * A titleless, full-width confirm dialog with three buttons that passes the user's choice to an
 * IConfirm listener. Callers set the listener with setmIConfirm, may call isExit to pick exit or
 * save wording, and then show it. Every button click dismisses the dialog.
 */
package com.alrotix.videoeditor.moviemaker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alrotix.videoeditor.moviemaker.R;

public class ConfirmDialogAds extends Dialog implements View.OnClickListener {
    private IConfirm mIConfirm;
    private TextView txtTittle;

    public ConfirmDialogAds(Context context) {
        super(context);
        // This must run before setContentView, because Android rejects requestFeature once content
        // has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_ads);

        // Copies the current window attributes so only the size and gravity change: full screen
        // width, height fitted to the content, and centred.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
        txtTittle = findViewById(R.id.txtTittle);
    }

    /**
     * true shows the exit warning, relabels Save as Exit and hides No; false shows the save
     * warning and the Save label.
     */
    public void isExit(boolean isExit) {
        if (isExit) {

            txtTittle.setText(R.string.exit_warning);
            ((Button) findViewById(R.id.btnSave)).setText(R.string.strExit);
            findViewById(R.id.btnNo).setVisibility(View.GONE);
        } else {
            txtTittle.setText(R.string.save_warning);
            ((Button) findViewById(R.id.btnSave)).setText(R.string.strSave);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save and No call the listener without a null check, so setmIConfirm must come first;
        // Cancel only dismisses.
        if (id == R.id.btnSave) {
            mIConfirm.onDone();
            dismiss();

        } else if (id == R.id.btnCancel) {
            dismiss();


        } else if (id == R.id.btnNo) {
            mIConfirm.onFinish();
            dismiss();
        }
    }

    public ConfirmDialogAds setmIConfirm(IConfirm mIConfirm) {
        this.mIConfirm = mIConfirm;
        return this;
    }
}
