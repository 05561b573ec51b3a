/*
 * Shows a one-button notice from the dialog_text_two layout; the button calls
 * ConfirmListener.confirm and then cancel(), which closes the dialog.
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
 * A notice with one button. The button reports through ConfirmListener and closes the dialog.
 */
public class TextDialogTwo extends Dialog {

    public TextDialogTwo(@NonNull Context context, String message, final ConfirmListener mListener) {
        super(context, R.style.dialog);
        // Requested before setContentView, since the window feature cannot be changed once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text_two);
        TextView tvMessage = (TextView) findViewById(R.id.text_dialog_two_message);
        TextView confirm = (TextView) findViewById(R.id.text_dialog_two_confirm);
        tvMessage.setText(message);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is used unchecked: a null listener throws on the tap, before cancel()
                // runs.
                mListener.confirm();
                cancel();
            }
        });
    }

    public interface ConfirmListener {
        void confirm();
    }
}
