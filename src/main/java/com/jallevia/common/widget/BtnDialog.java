/*
 * Builds a titleless dialog with two buttons and hands each press to the listener passed in at
 * construction, so the caller decides what a retry or a cancel does.
 */
package com.jallevia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallevia.R;

/**
 * Shown when automatic registration failed: try again, or give up. Either button reports through
 * BtnListener and closes the dialog.
 */
public class BtnDialog extends Dialog {

    /**
     * Both click handlers capture mListener and call it without a check, so the caller must supply
     * a listener here.
     */
    public BtnDialog(@NonNull Context context, final BtnListener mListener) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_btn);
        TextView again = (TextView) findViewById(R.id.btn_dialog_again);
        TextView quit = (TextView) findViewById(R.id.btn_dialog_quit);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog is still showing while the
                // callback executes.
                mListener.registerAgain();
                dismiss();
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.registerCancel();
                dismiss();
            }
        });
    }

    public interface BtnListener {
        void registerAgain();

        void registerCancel();
    }
}
