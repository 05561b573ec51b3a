package com.jallevia.settings.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.PermissionHelper;
import com.jallevia.common.utils.PermissionInterface;
import com.jallevia.settings.presenter.FeedBackPresenter;
import com.jallevia.settings.view.FeedBackView;

public class FeedBackActivity extends BaseActivity<FeedBackView, FeedBackPresenter> implements FeedBackView,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, PermissionInterface {
    //Declare some variables
    private static final String TAG = "FeedBackActivity";
    private EditText mET_InputContent;
    private CheckBox mCB_IncludeLog;
    private Button mBT_Submit;

    private PermissionHelper mPermissionHelper;
    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        //Set activity content
        setContentView(R.layout.activity_feedback, false, CommonUtils.getString(R.string.layout_main_menu_feedback));
        //Get edit text of input content
        mET_InputContent = (EditText) findViewById(R.id.feedback_input_content);
        //Get check box of include log
        mCB_IncludeLog = (CheckBox) findViewById(R.id.log_file_cb);
        //Get button of submit
        mBT_Submit = (Button) findViewById(R.id.submit);
        //Set mBT_Submit's on clicked listener
        mBT_Submit.setOnClickListener(this);
        //Set mCB_IncludeLog's on checked listener
        mCB_IncludeLog.setOnCheckedChangeListener(this);
        //Set back icon to back image
        setBackBtnImage(R.drawable.back);
        // Must exist before the user can tick the log box, because onCheckedChanged calls it.
        mPermissionHelper = new PermissionHelper(this, this);
    }
    /**
     * @return New FeedBackPresenter instance
     */
    @Override
    protected FeedBackPresenter _onCreatePresenter() {
        return new FeedBackPresenter();
    }
    /**
     * On clicked listener of button {@link FeedBackActivity#mBT_Submit}
     * @param v View instance
     */
    @Override
    public void onClick(View v) {
        //When mBT_Submit be clicked
        if (v.getId() == R.id.submit)
            //Send message to email by platform service
            mPresenter.sendEmail(this,
                    mET_InputContent.getText().toString(),
                    mCB_IncludeLog.isChecked());

    }
    /**
     * On checked listener of check box {@link FeedBackActivity#mCB_IncludeLog}
     * @param buttonView CompoundButton instance
     * @param isChecked Checked state of check box
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only ticking asks for storage permission; unticking does nothing. The log zip is built
        // only after the request is granted.
        if (buttonView == mCB_IncludeLog && isChecked) {
            mPermissionHelper.requestPermissions();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When the helper reports it handled the result, the superclass is skipped; otherwise the
        // result goes to the superclass as usual.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public String[] getPermissions() {
        // Storage permissions are asked for before the log zip is built.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }
    @Override
    public int getPermissionsRequestCode() {
        // This screen makes only one kind of permission request, so a fixed code is enough.
        return 0;
    }
    @Override
    public void requestPermissionsSuccess() {
        Log.d(TAG, "requestPermissionsSuccess");
        // Zipping starts only here, after a grant; if permission is refused, no zip is made.
        mPresenter.zipLogFile();
    }
    @Override
    public void requestPermissionsFail() {
        // Refusal is only logged; the box is left ticked.
        Log.d(TAG, "requestPermissionsFail");
    }
    /**
     * @see FeedBackView#showLoadingView()
     */
    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    /**
     * @see FeedBackView#dismissLoadingView()
     */
    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    /**
     * @see FeedBackView#toast(String)
     */
    @Override
    public void toast(String msg) {
        _showToast(msg);
    }

}
