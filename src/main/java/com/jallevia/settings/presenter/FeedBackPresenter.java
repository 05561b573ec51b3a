package com.jallevia.settings.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.text.TextUtils;

import com.obbefen.compat.fileproviderutil.FileProviderHelper;
import com.jallevia.R;
import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.settings.view.FeedBackView;

import java.io.File;

public class FeedBackPresenter extends BasePresenter<FeedBackView> {

    public static final String TAG = "FeedBackPresenter";
    public static final int MSG_ZIPLOG_FINISH = 0;


    @Override
    public void handleMessage(Message msg) {
        // Sent by the zip thread when it ends, whether zipping succeeded or threw.
        if (msg.what == MSG_ZIPLOG_FINISH) {
            // The view may be gone by then, so the dialog is dismissed only if it still exists.
            FeedBackView feedBackView = mRefer.get();
            if (feedBackView != null) {
                feedBackView.dismissLoadingView();
            }

        }
    }

    /**
     * Try to zip log file
     */
    public void zipLogFile() {
        // Without a live view, nothing is zipped and no dialog is shown.
        FeedBackView feedBackView = mRefer.get();
        if (feedBackView != null) {
            feedBackView.showLoadingView();
            // Zipping runs off the calling thread; the view is only touched again in
            // handleMessage.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Try to zip log file immediately; a failed zip drops the old archive, so
                        // no stale log is attached.
                        if (!LogUtils.zipLogFile()) {
                            Log.e(TAG, "Failed to zip log file");
                            new File(Constants.LOG_ZIP_FILE_PATH).delete();
                        }
                    } catch (Exception e) {
                        // Failures are logged; the loading view is dismissed either way
                        Log.e(TAG, "Failed to zip log file", e);
                    } finally {
                        // In finally so the loading dialog is always dismissed, even after a
                        // failed zip.
                        getHandler().send_EmptyMessage(MSG_ZIPLOG_FINISH);
                    }
                }
            }).start();
        }
    }

    /**
     * Send message to email by platform service
     * @param context Context used to start the chooser
     * @param content Feedback text entered by the user
     * @param includeLogFile A flag indicates whether zipped log file should be attached
     */
    public void sendEmail(Context context, String content, boolean includeLogFile) {
        LogUtils.d(TAG, "mRefer = " + mRefer);
        FeedBackView feedBackView = mRefer.get();
        if (feedBackView != null) {
            // Empty content stops here with a toast, and no chooser is opened.
            if (TextUtils.isEmpty(content)) {
                feedBackView.toast(CommonUtils.getString(R.string.feedback_ui_input_content_empty));
            } else {
                //Create an intent to send action
                Intent intent = new Intent(Intent.ACTION_SEND);
                //Add intent type
                intent.setType("application/octet-stream");
                //Add mail receiver email  address
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                //Add email's subject
                intent.putExtra(Intent.EXTRA_SUBJECT, CommonUtils.getString(R.string.suggest_report_subject));
                //Add email's extend text
                intent.putExtra(Intent.EXTRA_TEXT, String.format(CommonUtils.getString(R.string.suggest_report_text),
                        Build.MODEL, Build.VERSION.RELEASE, CommonUtils.getAppVersion(), content));

                // The log is attached as a content URI from the file provider, not as a raw file
                // path.
                if (includeLogFile && new File(Constants.LOG_ZIP_FILE_PATH).exists()) {
                    //Add log file to this email
                    intent.putExtra(Intent.EXTRA_STREAM, FileProviderHelper.getUriForFile(context, new File(Constants.LOG_ZIP_FILE_PATH)));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                try {
                    //Start email activity
                    context.startActivity(Intent.createChooser(intent,
                            CommonUtils.getString(R.string.suggest_report_title)));
                } catch (ClassCastException e) {
                    // No need to handle ClassCastException
                }
            }
        }
    }
}
