/*
 * Shows a password prompt whose layout depends on whether the device is a pad, prefilled from a
 * password saved in shared preferences. When isShow is true, a remember-password row is shown, and
 * its checkbox starts checked only if a saved password exists. Confirm passes the typed text and
 * checkbox state to the listener, cancel calls pwdCancel, and both then cancel the dialog.
 */
package com.jallevia.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevia.EhomeApplication;
import com.jallevia.R;

public class PasswordDialog extends Dialog {

    private final static String TAG = "PasswordDialog";
    private SPUtil spUtil;

    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (source.equals(" ") || source.toString().contentEquals("\n") || (dend > 15))
                return "";
            else
                return null;
        }
    };

    public PasswordDialog(@NonNull Context context, int layoutId,
                          final ConfirmListener mListener, boolean isShow) {
        super(context, R.style.dialog);
        // Requested before setContentView, which would otherwise make the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (CommonUtils.isPad()) {
            setContentView(R.layout.pad_dialog_password);
        } else {
            setContentView(R.layout.dialog_password);
        }
        // Preferences are opened under the calling context's package name and read from the key
        // "security password", with an empty string when it is absent.
        spUtil = new SPUtil(EhomeApplication.getAppContext(), context.getPackageName());
        String pwd = spUtil.getString("security password", "");
        // Only whether a password exists is logged, as *** or an empty string, never its text.
        LogUtils.d(TAG, "pwd = " + (TextUtils.isEmpty(pwd) ? "" : "***"));
        TextView confirm = (TextView) findViewById(R.id.confirm);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        final EditText pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        LinearLayout ll_remember = (LinearLayout) findViewById(R.id.ll_remember_pass);
        final CheckBox rem_passwd_cb = (CheckBox) findViewById(R.id.rem_password_cb);
        if (isShow) {
            if (!TextUtils.isEmpty(pwd)) {
                ll_remember.setVisibility(View.VISIBLE);
                pwdEdit.setText(pwd);
                rem_passwd_cb.setChecked(true);
            } else {
                ll_remember.setVisibility(View.VISIBLE);
                pwdEdit.setText(pwd);
                rem_passwd_cb.setChecked(false);
            }
        } else {
            // With isShow false the row is hidden and the edit box is not prefilled, yet confirm
            // still reports the checkbox's unchanged state.
            ll_remember.setVisibility(View.GONE);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener only shows up on the first click, since it is not used before
                // then.
                mListener.confirm(pwdEdit.getText().toString(), rem_passwd_cb.isChecked());
                cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.pwdCancel();
                cancel();
            }
        });
    }

    public interface ConfirmListener {
        void confirm(String pwd, boolean isRemember);

        void pwdCancel();
    }
}
