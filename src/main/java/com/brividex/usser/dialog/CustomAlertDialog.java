/*
 * Non-cancelable alert with icon, title, message and OK: callers fill it with setData, show it,
 * then choose what OK does with setOk or exitOk. Until one of those is called, OK has no listener
 * and does nothing.
 */
package com.brividex.usser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brividex.usser.R;

public class CustomAlertDialog extends Dialog {

    private final ImageView iconIv;
    private final TextView titleTv, messageTv;
    private final Button okBtn;
    /**
     * Kept only so exitOk can finish the screen that opened the dialog.
     */
    private final Activity activity;

    public CustomAlertDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_alert);
        // Back and outside touches cannot close it, so OK is the only way out.
        setCancelable(false);
        iconIv = findViewById(R.id.iconIv);
        titleTv = findViewById(R.id.titleTv);
        messageTv = findViewById(R.id.messageTv);
        okBtn = findViewById(R.id.okBtn);
    }

    public void setData(int icon, String title, String message) {
        iconIv.setImageResource(icon);
        titleTv.setText(title);
        messageTv.setText(message);
    }

    // OK only closes the dialog
    public void setOk() {
        okBtn.setOnClickListener(v -> dismiss());
    }

    // OK closes the dialog and the screen that opened it
    public void exitOk() {
        okBtn.setOnClickListener(v -> {
            dismiss();
            activity.finish();
        });
    }
}
