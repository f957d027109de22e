/*
 * Non-cancelable dialog showing one message set with setMessage; since back cannot close it,
 * whoever shows it must dismiss it on every outcome, as login does in both Volley callbacks.
 */
package com.brividex.usser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brividex.usser.R;

public class CustomLoading extends Dialog {

    private final TextView messageTv;

    public CustomLoading(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        messageTv = findViewById(R.id.messageTv);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }
}
