/*
 * Shows the alarm history as a list and lets the user narrow it to a date range. On creation it
 * requests all records over a wide fixed range with isAll set, so the header shows a prompt
 * instead of dates. The date dialog later calls requestAlarmInfos with the range the user chose.
 * Each request shows a loading dialog, queues a five-second timeout message on handler and asks
 * SecurityRecordPresenter for records. An RST_GET_ALARM_HISTORY event from EventBus cancels the
 * timeout, hides the loading dialog and rebuilds the list from JSON.
 */
package com.jallevia.security.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.GsonUtil;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.home.model.AllNodeInfo;
import com.jallevia.security.adapter.AlarmInfosAdapter;
import com.jallevia.security.model.AllReacordInfo;
import com.jallevia.security.model.RecordInfo;
import com.jallevia.security.presenter.SecurityRecordPresenter;
import com.jallevia.security.view.SecurityRecordView;
import com.ixrovo.TSIResultSet;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityRecordActivity extends BaseActivity<SecurityRecordView, SecurityRecordPresenter> implements SecurityRecordView {
    private static final String TAG = "SecurityRecordActivity";
    private ListView mLV_alarmInfos;
    private RelativeLayout mRL_noAlarmInfos;
    private AlarmInfosAdapter alarmInfosAdapter;
    private LinearLayout mLL_DatePicker;
    private TextView mTV_SelectDateRange;
    private ImageView mIV_DatePicker;
    private SecurityRecordPresenter securityRecordPresenter;
    ProgressDialog dialog;
    private AllNodeInfo allNodeInfo;
    AlertDialog timeDialog;
    private ArrayList<RecordInfo> mAlarmInfos = new ArrayList<>();
    Calendar calendar;
    DatePicker startTime, endTime;
    /**
     * The start and end fields hold the last accepted range, with zero-based months as in
     * Calendar. They begin at today and change only when the date dialog's OK passes validation.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    /**
     * Records whether the latest request was the unfiltered one; it decides how an empty result is
     * shown.
     */
    private boolean isAll;
    private static final int MSG_GET_ALARM_LIST_TIMEOUT = 1;
    /**
     * Five seconds, in milliseconds, before a request counts as failed.
     */
    private static final int GET_ALARM_LIST_TIMEOUT = 5 * 1000;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_security_record, false, getString(R.string.alarm_log));
        EventBus.getDefault().register(this);
        securityRecordPresenter = new SecurityRecordPresenter();
        // Node info that the caller passes under the key "node" and that is handed to the adapter;
        // it is null if the extra is absent.
        allNodeInfo = (AllNodeInfo) getIntent().getSerializableExtra("node");
        mLL_DatePicker = findViewById(R.id.ll_select_date_range);
        mIV_DatePicker = findViewById(R.id.date_picker);
        mIV_DatePicker.setOnClickListener(this);
        mTV_SelectDateRange = findViewById(R.id.select_date_range);
        mTV_SelectDateRange.setOnClickListener(this);
        mRL_noAlarmInfos = findViewById(R.id.no_alarmInfos);
        mLV_alarmInfos = findViewById(R.id.alarm_infos_lv);
        alarmInfosAdapter = new AlarmInfosAdapter(this, mAlarmInfos, allNodeInfo);
        mLV_alarmInfos.setAdapter(alarmInfosAdapter);
        // Today's date prefills both pickers; the first request below does not use it.
        calendar = Calendar.getInstance();
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Month 1 is zero-based, so both ends are formatted with 02 as the month; isAll true keeps
        // the range out of the header.
        requestAlarmInfos(2010, 1, 1, 2099, 1, 1, true);
    }

    /**
     * Builds the query as start and end joined by one space, each as year.month.day. The month is
     * shifted to one-based, and month and day are padded to two digits. For example, month index 8
     * with day 7 gives .09.07 after the year, and month index 9 with day 15 gives .10.15.
     */
    private void requestAlarmInfos(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, boolean isAll) {
        // The header uses an unpadded slash form instead, so month index 8 and day 7 show as 9/7
        // after the year.
        String start = startYear + "/" + (startMonth + 1) + "/" + startDay;
        String end = endYear + "/" + (endMonth + 1) + "/" + endDay;
        this.isAll = isAll;
        if (isAll) {
            mTV_SelectDateRange.setText(getString(R.string.select_alarm_date));
        } else {
            mTV_SelectDateRange.setText(start + "-" + end);
        }
        String endDate = "";
        if (endMonth + 1 < 10) {
            endDate += endYear + "." + "0" + (endMonth + 1) + ".";
        } else {
            endDate += endYear + "." + (endMonth + 1) + ".";
        }
        if (endDay < 10) {
            endDate += "0" + endDay;
        } else {
            endDate += endDay;
        }
        String searchTime = "";
        if (startMonth + 1 < 10) {
            searchTime += startYear + "." + "0" + (startMonth + 1) + ".";
        } else {
            searchTime += startYear + "." + (startMonth + 1) + ".";
        }
        if (startDay < 10) {
            searchTime += "0" + startDay;
        } else {
            searchTime += startDay;
        }
        searchTime += " " + endDate;
        LogUtils.d(TAG, "searchTime = " + searchTime);
        showLoadingDialog();
        // Queued before the request so that a missing reply still closes the loading dialog.
        // onEvent removes every pending timeout when a history reply arrives.
        handler.sendEmptyMessageDelayed(MSG_GET_ALARM_LIST_TIMEOUT, GET_ALARM_LIST_TIMEOUT);
        securityRecordPresenter.getSecurityRecord(searchTime);
    }

    @Override
    protected SecurityRecordPresenter _onCreatePresenter() {
        return new SecurityRecordPresenter();
    }


    /**
     * Both the calendar icon and the range text open the date dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_picker:
            case R.id.select_date_range:
                showDailog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog once and keeps it. Later calls reset both pickers to the last accepted
     * range, which discards edits from a cancelled or rejected attempt.
     */
    private void showDailog() {
        if (null == timeDialog) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_date, null);
            startTime = (DatePicker) view1.findViewById(R.id.st);
            // Blocking descendant focus keeps the pickers' text fields from taking focus and
            // raising the keyboard.
            startTime.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            endTime = (DatePicker) view1.findViewById(R.id.et);
            endTime.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            startTime.updateDate(startYear, startMonth, startDay);
            endTime.updateDate(endYear, endMonth, endDay);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(CommonUtils.getString(R.string.diagnosis_report_manager_select_time));
            builder.setView(view1);
            builder.setPositiveButton(CommonUtils.getString(R.string.diagnosis_report_manager_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int startYear = startTime.getYear();
                    int startMonth = startTime.getMonth();
                    int startDay = startTime.getDayOfMonth();
                    int endYear = endTime.getYear();
                    int endMonth = endTime.getMonth();
                    int endDay = endTime.getDayOfMonth();
                    // Compares year, then month, then day. A start after the end shows a toast and
                    // leaves the stored range unchanged. For example, start month 5 day 1 against
                    // end month 4 day 30 in the same year fails on the month test.
                    if (startYear > endYear || (startYear == endYear && startMonth > endMonth) || (startYear == endYear && startMonth == endMonth && startDay > endDay)) {
                        _showToast(getString(R.string.date_error));
                        return;
                    }
                    // The locals above shadow the fields, so the fields are written through
                    // SecurityRecordActivity.this before the new request reads them.
                    SecurityRecordActivity.this.startYear = startTime.getYear();
                    SecurityRecordActivity.this.startMonth = startTime.getMonth();
                    SecurityRecordActivity.this.startDay = startTime.getDayOfMonth();
                    SecurityRecordActivity.this.endYear = endTime.getYear();
                    SecurityRecordActivity.this.endMonth = endTime.getMonth();
                    SecurityRecordActivity.this.endDay = endTime.getDayOfMonth();
                    requestAlarmInfos(SecurityRecordActivity.this.startYear, SecurityRecordActivity.this.startMonth, SecurityRecordActivity.this.startDay, SecurityRecordActivity.this.endYear, SecurityRecordActivity.this.endMonth, SecurityRecordActivity.this.endDay, false);
                }
            });
            builder.setNegativeButton(CommonUtils.getString(R.string.diagnosis_report_manager_cancle), null);
            timeDialog = builder.create();
            timeDialog.show();
            // Keeps the soft keyboard hidden when the dialog first opens.
            timeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            startTime.updateDate(startYear, startMonth, startDay);
            endTime.updateDate(endYear, endMonth, endDay);
            timeDialog.show();
        }
    }

    private void showDialog(String aDeviceName) {
        // Shows an indeterminate progress dialog with the given text that the user can cancel;
        // dissmissDialog closes it.
        dialog = ProgressDialog.show(this, getString(R.string.community_msg_network_connect_title), aDeviceName, true);
        dialog.setCancelable(true);
    }

    private void dissmissDialog() {
        // dismiss can throw IllegalArgumentException when the window is no longer attached. The
        // exception is caught, and the reference is cleared either way.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    /**
     * Built with the default constructor on the main thread, so timeout messages run on the main
     * looper and may touch views. A timeout hides the loading dialog and shows a failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_ALARM_LIST_TIMEOUT:
                    dismissLoadingDialog();
                    Toast.makeText(SecurityRecordActivity.this, getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the pending timeout keeps it from showing a toast after the activity is gone.
        handler.removeMessages(MSG_GET_ALARM_LIST_TIMEOUT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet aResultSet) {
        String mResultType = (String) aResultSet.getParameter("RESULT_TYPE");
        // Only alarm history replies are handled. Every pending timeout is cancelled first, so the
        // failure toast cannot follow a reply.
        if (mResultType.equals("RST_GET_ALARM_HISTORY")) {
            handler.removeMessages(MSG_GET_ALARM_LIST_TIMEOUT);
            dismissLoadingDialog();
            synCommunityAlarmLogListData(aResultSet);
        }
    }

    /**
     * Parses the ALL_ALARM_HISTORY JSON into AllReacordInfo and replaces mAlarmInfos with its
     * historys list. A missing string or any parse exception leaves the cleared list, which then
     * shows as the empty state.
     */
    private void synCommunityAlarmLogListData(TSIResultSet aResultSet) {
        mAlarmInfos.clear();
        try {
            String jsonString = (String) aResultSet.getParameter("ALL_ALARM_HISTORY");
            if (jsonString != null) {
                AllReacordInfo allReacordInfos = GsonUtil.toObj(AllReacordInfo.class, jsonString.getBytes());
                mAlarmInfos = allReacordInfos.historys;
            }
        } catch (Exception e) {
        }
        if (mAlarmInfos.size() == 0) {
            // With no records in the unfiltered request the date row is hidden, since there is
            // nothing to filter. After a filtered request it stays visible so that another range
            // can be chosen.
            if (isAll) {
                mLL_DatePicker.setVisibility(View.GONE);
            } else {
                mLL_DatePicker.setVisibility(View.VISIBLE);
            }
            mRL_noAlarmInfos.setVisibility(View.VISIBLE);
        } else {
            mRL_noAlarmInfos.setVisibility(View.GONE);
        }
        // Passes the current list object, since mAlarmInfos may have been reassigned above.
        alarmInfosAdapter.adapterChanged(mAlarmInfos);
    }
}
