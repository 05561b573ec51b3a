/*
 * Builds a custom dialog around a caller-supplied view: the constructor inflates a shared layout,
 * places the view in its content area and wraps the result in a Dialog with no window title. The
 * setters can be chained. Besides configuring their widgets, they record whether a title or button
 * row was asked for. show() uses those flags to drop the unused header and footer rows before
 * displaying, so the setters must be called before show(). dimiss() cancels the wrapped dialog.
 */
package com.jallevia.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevia.R;

public class EhomeDialog {

	private Dialog alertDialog = null;
	private LayoutInflater inflater = null;

	private LinearLayout dialog;
	private LinearLayout content;
	private LinearLayout bottom;
	private LinearLayout title;

	private Button mPositiveButton;

	private Button mNegativeButton;

	private ImageView iconView;

	private TextView titleView;

	/**
	 * Both flags start false. setIcon and either setTitle turn on hasTitle, and either click
	 * setter turns on hasButton.
	 */
	private boolean hasTitle = false;
	private boolean hasButton = false;
	// 构造函数
	public EhomeDialog(Context context, View view) {
		inflater = LayoutInflater.from(context);
		dialog = (LinearLayout) inflater.inflate(R.layout.dialog,
				null);
		content = (LinearLayout) dialog
				.findViewById(R.id.dialog_content);
		bottom = (LinearLayout) dialog.findViewById(R.id.ll_3);
		title = (LinearLayout) dialog.findViewById(R.id.ll_1);
		// The supplied view fills the content container; addView rejects a view that already has a
		// parent.
		content.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mPositiveButton = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		mNegativeButton = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		iconView = (ImageView) dialog.findViewById(R.id.dialog_icon);
		titleView = (TextView) dialog.findViewById(R.id.dialog_title);
		alertDialog = new Dialog(context, R.style.dialog);
		// Window features must be requested before setContentView, otherwise the framework throws.
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(dialog);
	}


    public EhomeDialog(Context context, View view,int width){
        inflater = LayoutInflater.from(context);
        dialog = (LinearLayout) inflater.inflate(R.layout.dialog,
                null);
        content = (LinearLayout) dialog
                .findViewById(R.id.dialog_content);
		// The content container's existing layout params are reused with only the width replaced,
		// so width is in pixels or is one of the MATCH_PARENT or WRAP_CONTENT constants.
		ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
		layoutParams.width = width;
		content.setLayoutParams(layoutParams);
        bottom = (LinearLayout) dialog.findViewById(R.id.ll_3);
        title = (LinearLayout) dialog.findViewById(R.id.ll_1);
        content.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPositiveButton = (Button) dialog.findViewById(R.id.btn_dialog_ok);
        mNegativeButton = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        iconView = (ImageView) dialog.findViewById(R.id.dialog_icon);
        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        alertDialog = new Dialog(context);
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(dialog);
    }

    /**设置dialog返回键监听**/
    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener){
        alertDialog.setOnKeyListener(keyListener);
    }

	// 显示
	public EhomeDialog show() {
		if (!hasButton) {
			// Removal takes the row out of the layout for good, so setting a title or click
			// listener after the first show() does not bring it back.
			dialog.removeView(bottom);
		}
		if (!hasTitle) {
			dialog.removeView(title);
		}
		alertDialog.show();
		return this;
	}

	public void dimiss() {
		if (alertDialog != null) {
			// cancel() also fires any cancel listener set on the dialog before dismissing it.
			alertDialog.cancel();
		}
	}

	public EhomeDialog setOnPositiveClickListener(View.OnClickListener listener) {
		hasButton = true;
		mPositiveButton.setOnClickListener(listener);
		return this;
	}


	public EhomeDialog setOnNegativeButtonClickListener(View.OnClickListener listener) {
		hasButton = true;
		mNegativeButton.setOnClickListener(listener);
		return this;
	}

	public EhomeDialog setIcon(int resId) {
		// The icon sits in the title row, so setting only an icon still keeps that row visible.
		hasTitle = true;
		iconView.setImageResource(resId);
		return this;
	}

	public EhomeDialog setTitle(int resId) {
		hasTitle = true;
		titleView.setText(resId);
		return this;
	}

	public EhomeDialog setTitle(String text) {
		hasTitle = true;
		titleView.setText(text);
		return this;
	}
}
