/*
 * Builds a titled yes/no dialog from the dialog_text layout and wires its two buttons to
 * ConfirmListener. Each button first calls its listener method and then cancel(), so the dialog
 * closes after either choice.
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
 * Yes/no question with a title. The choice is reported through ConfirmListener, then the dialog
 * closes.
 */
public class TextDialog extends Dialog {

    public TextDialog(@NonNull Context context, String title, String message, final ConfirmListener mListener) {
        super(context, R.style.dialog);
        // Must come before setContentView: Android refuses a window feature once the content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        TextView tvTitle = (TextView) findViewById(R.id.text_dialog_title);
        TextView tvMessage = (TextView) findViewById(R.id.text_dialog_message);
        TextView confirm = (TextView) findViewById(R.id.text_dialog_confirm);
        TextView cancel = (TextView) findViewById(R.id.text_dialog_cancel);
        tvTitle.setText(title);
        tvMessage.setText(message);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a null listener throws on the
                // first tap, before cancel() runs.
                mListener.confirm();
                cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button reports through pwdCancel before the dialog closes.
                mListener.pwdCancel();
                cancel();
            }
        });
    }

    public interface ConfirmListener {
        void confirm();

        void pwdCancel();
    }
}
