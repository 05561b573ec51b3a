/*
 * Shows the call history in a vertical list and lets the user either redial an entry or switch
 * into an edit mode to pick entries and delete them. LogListAdapter supplies the rows and their
 * checked state, and hands a selection list back through onDelCallLog. Item taps arrive through
 * the nested RecyclerItemClickListener, which lets touches near a row's delete button pass through
 * to that button. The header's right text toggles edit mode, the left text toggles select-all, and
 * the bottom bar asks for confirmation before the selected logs are removed from
 * CallLogDataSource. The activity listens to CallLogDataSource only between onStart and onStop,
 * and dataChanged then switches between the list and the empty placeholder.
 */
package com.jallevia.intercom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.common.utils.SlideLayout;
import com.jallevia.common.widget.TextDialog;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.home.fragment.IntercomFragment;
import com.jallevia.intercom.adapter.LogListAdapter;
import com.jallevia.intercom.db.CallLog;
import com.jallevia.intercom.db.CallLogDataSource;
import com.jallevia.monitor.activity.MonitorHomegatePortraitActivity;

import java.util.ArrayList;

public class IntercomRecordActivity extends Activity implements View.OnClickListener,CallLogDataSource.ChangeListener, LogListAdapter.OnItemClickAndDelListener{

    private TextView title;
    private ImageButton headerRightBtn;
    private TextView headerLeftTxt;
    private TextView headerRightTxt;
    private ImageButton back;
    private RelativeLayout rlDelete;
    private LinearLayout llNoRecord;
    private RecyclerView myRecyclerview;
    private RecyclerView.LayoutManager mLayoutManager;
    private LogListAdapter callLogListAdapter;
    private LinearLayout disConnectNotify;
    /**
     * Holds the list reference last passed to onDelCallLog. Item taps in edit mode add entries to
     * it and remove them, the delete bar checks that it is non-empty, and confirmDialog deletes
     * whatever it contains.
     */
    ArrayList<CallLog> callLogs;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercom_record);
        // initUI has to run first because initData reads headerRightTxt, llNoRecord, back and
        // myRecyclerview.
        initUI();
        initData();
    }
    private void initUI()
    {
        headerRightBtn = (ImageButton) findViewById(R.id.layout_header_right_btn);
        // The header shows a text button ("edit"/"cancel") in place of the image button on the
        // right.
        headerRightBtn.setVisibility(View.GONE);
        headerRightTxt = (TextView) findViewById(R.id.layout_header_right_txt);
        headerRightTxt.setVisibility(View.VISIBLE);
        headerRightTxt.setText(getText(R.string.edit));
        headerLeftTxt = (TextView)findViewById(R.id.layout_header_left_txt);
        title = (TextView)findViewById(R.id.layout_header_center_tv);
        title.setText(getText(R.string.intercom_record));
        rlDelete = (RelativeLayout)findViewById(R.id.rl_bottom_delete);
        myRecyclerview = (RecyclerView)findViewById(R.id.intercom_record_recyclerview);
        llNoRecord = (LinearLayout)findViewById(R.id.ll_no_intercom_record);
        back = (ImageButton) findViewById(R.id.layout_header_left_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back by starting MainActivity with the current fragment index under
                // "newMessage" and finishing, the same path as the hardware back key in onKeyDown.
                Intent i = new Intent(IntercomRecordActivity.this,
                        MainActivity.class);
                i.putExtra("newMessage", MainActivity.fragmentIndex);
                startActivity(i);
                finish();
            }
        });
        headerRightTxt.setOnClickListener(this);
        rlDelete.setOnClickListener(this);
        headerLeftTxt.setOnClickListener(this);
        disConnectNotify = (LinearLayout) findViewById(R.id.disconnect_notify);
    }
    private void initData()
    {
        // The adapter is created only once, so a second call reuses it and only refreshes its
        // data.
        if(callLogListAdapter == null)
        {
            callLogListAdapter = new LogListAdapter(this,this);
        }
        callLogListAdapter.updateView();
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myRecyclerview.setLayoutManager(mLayoutManager);
        myRecyclerview.setAdapter(callLogListAdapter);
        // With no rows there is nothing to select, so the edit toggle is hidden and the empty
        // placeholder is shown instead of the list.
        if(callLogListAdapter.getItemCount() <= 0)
        {
            headerRightTxt.setVisibility(View.GONE);
            llNoRecord.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
        }else {
            headerRightTxt.setVisibility(View.VISIBLE);
            llNoRecord.setVisibility(View.GONE);
        }

        myRecyclerview.addOnItemTouchListener(new RecyclerItemClickListener(this, myRecyclerview, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.d("onItemClick","**********");
              // The visibility of the bottom delete bar serves as the edit-mode flag, so one tap
              // either toggles a row's selection or dials that row.
              if(rlDelete.getVisibility() == View.VISIBLE)
              {
                  // Flips the row's check flag, redraws the list, then mirrors the change in
                  // callLogs. For example, tapping an unchecked row at position 2 sets isCheck[2]
                  // to true and appends that row's CallLog. Tapping it again sets the flag to
                  // false and removes the entry from callLogs.
                  boolean isChecked = !callLogListAdapter.isCheck.get(position);
                  callLogListAdapter.isCheck.put(position,isChecked);
                  callLogListAdapter.notifyDataSetChanged();
                  if(isChecked)
                  {
                      callLogs.add(callLogListAdapter.ds.getCallLog(position));
                  }else {
                      callLogs.remove(callLogListAdapter.ds.getCallLog(position));
                  }
              }else
              {
                  if (!Constants.netIsOK)//没网络
                  {
                      CommonUtils.showShortToast(getString(R.string.net_error));
                      return;
                  }
              // A call is placed only when phoneState is 0 and RegisterService reports that
              // registration is done. Otherwise a "service not ready" toast is shown.
              if (Constants.phoneState == 0) {
                  if (RegisterService.getRegisterStatus()) {
                      String phoneNumber = callLogListAdapter.ds.getCallLog(position).getPhoneNumber();
                      String name = callLogListAdapter.ds.getCallLog(position).getPhoneName();
                      SPUtil spUtil = new SPUtil(EhomeApplication.getAppContext(), EhomeApplication.getAppContext().getPackageName());
                      // Numbers beginning with "H" are blocked unless the stored
                      // "isCommunityCallOK" flag is true. For example, "H101" with no stored flag
                      // shows a toast and returns without dialing.
                      if (!spUtil.getBoolean("isCommunityCallOK", false) && phoneNumber.startsWith("H")) {
                          Log.i("call_type", "record**********不可拨打");
                          CommonUtils.showLongToast(EhomeApplication.getAppContext(), getString(R.string.call_community_not_supported));
                          return;
                      } else {
                          Log.i("call_type", "record**********可拨打");
                          // Numbers listed in ODPList, or beginning with "B", open the monitor
                          // screen as an outgoing call. Any other number goes to
                          // IncallScreenActivity together with its stored name. For example, "B12"
                          // opens the monitor screen, while "1203" that is not in ODPList opens
                          // the in-call screen.
                          if ((RegisterService.ODPList != null && RegisterService.ODPList.contains(phoneNumber)) || phoneNumber.startsWith("B") ) {
                              Intent monitorIntent = new Intent(EhomeApplication.getAppContext(), MonitorHomegatePortraitActivity.class)
                                      .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.OUTGOINGCALL)
                                      .putExtra(MonitorHomegatePortraitActivity.OUTCALL_NUMBER, phoneNumber);
                              LogUtils.d("intercom_call", "*************Communitycall:**********setFullNumber number is " + phoneNumber);
                              startActivity(monitorIntent);
                              // Clears the shared IntercomFragment.isCallODP flag once the monitor
                              // call has been started.
                              IntercomFragment.isCallODP = false;
                          } else {
                              Intent intent = new Intent(EhomeApplication.getAppContext(), IncallScreenActivity.class)
                                      .putExtra(IncallScreenActivity.CALL_TYPE, IncallScreenActivity.OUTGOINGCALL)
                                      .putExtra(IncallScreenActivity.OUTCALL_NUMBER, phoneNumber)
                                      .putExtra(IncallScreenActivity.OUTCALL_NAME, name);
                              startActivity(intent);
                          }
                      }
                  } else {
                      Toast.makeText(EhomeApplication.getAppContext(), EhomeApplication.getAppContext().getString(R.string.phone_service_not_ready), Toast.LENGTH_SHORT).show();
                      return;
                  }
              }

              }
            }
        }));
    }
    @Override
    public void dataChanged() {
        // Runs after CallLogDataSource changes. When the list becomes empty it also hides the
        // delete bar and the select-all text and brings back the back button.
        if(callLogListAdapter.getItemCount() <= 0)
        {
            headerRightTxt.setVisibility(View.GONE);
            rlDelete.setVisibility(View.GONE);
            headerLeftTxt.setVisibility(View.GONE);
            llNoRecord.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
        }else {
            headerRightTxt.setVisibility(View.VISIBLE);
            llNoRecord.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDelCallLog(ArrayList<CallLog> callLogs) {
        this.callLogs = callLogs;
    }

    /**
     * Turns raw touches on the RecyclerView into onItemClick calls that carry the adapter position
     * of the row under the finger.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener mListener;
        GestureDetector mGestureDetector;

        public interface OnItemClickListener {
            void onItemClick(View view, int position);

        }

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            mListener = listener;
            // onSingleTapUp returns true, so mGestureDetector.onTouchEvent is true only on the up
            // event that ends a single tap. The onLongPress override triggers no action.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
                @Override
                public void onLongPress(MotionEvent e) {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && mListener != null) {
                    }
                }
            });
        }
        /**
         * Tests a screen point against the view's on-screen bounds taken from its measured size,
         * and an invisible view never counts as hit. For example, a view at left 500 with width
         * 120 spans 400..720 horizontally after the margin, so x = 430 is inside.
         */
        private boolean isTouchPointInView(View view, int x, int y){
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            LogUtils.d("YAO","left = " + left + ",top = " + top + ",right = " + right + ",bottom = " + bottom);
            LogUtils.d("YAO","x = " + x + ",y = " + y);
            // the hit area extends 100px beyond each edge of the view
            if (view.getVisibility() == View.VISIBLE) {
                if(y >= top - 100 && y <= bottom + 100 && x >= left - 100 && x <= right + 100){
                    return true;
                }
            }
            return false;
        }
        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // Only SlideLayout rows are checked for a touch on their delete button.
            if(childView instanceof SlideLayout){
                LogUtils.d("YAO","You click SlideLayout!!!");
                CheckBox ibCall = (CheckBox) childView.findViewById(R.id.ck_box);
                Button delete = (Button) childView.findViewById(R.id.iv_left_delete);

                // The raw x is shifted 20 px to the right before the hit test. Returning false
                // leaves the event with the row, so the delete button gets the touch instead of
                // triggering the item tap.
                if(isTouchPointInView(delete,(int)e.getRawX() + 20,(int)e.getRawY())){
                    LogUtils.d("YAO","You click del!!!");
                    return false;
                }
            }

            // Every event goes through the gesture detector, but a tap is reported and the event
            // intercepted only on the completing up event of a single tap over a row.
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
                return true;
            }
           return false;
        }

        /**
         * Nothing is done here because taps are fully handled in onInterceptTouchEvent.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {
        }

    }
    /**
     * Asks for confirmation before deleting every log in callLogs. Cancelling leaves the selection
     * as it is.
     */
    private void confirmDialog() {
        final TextDialog dialog =
                new TextDialog(this, getString(R.string.dialog_hint),
                        getString(R.string.delete_dialog_title), new TextDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        //删除选中的
                        CallLogDataSource.getInstance(EhomeApplication.getAppContext()).deleteNumbersCallLog(callLogs);
                        // Clears all row checks after the deletion has been requested.
                        callLogListAdapter.initCheck(false);
                    }

                    @Override
                    public void pwdCancel() {

                    }
                });
        // Width is 270dp, replaced by 410dp on tablets. The height wraps the dialog content.
        dialog.getWindow().setLayout(CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 270), LinearLayout.LayoutParams.WRAP_CONTENT);
        if (CommonUtils.isPad()) {
            dialog.getWindow().setLayout(CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 410), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        // The user has to choose one of the buttons to close the dialog.
        dialog.setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.layout_header_left_txt:
                // The current select-all state is read from the label text, and the label and
                // adapter checks flip together.
                if(headerLeftTxt.getText().equals(getString(R.string.all_check)))
                {
                    headerLeftTxt.setText(R.string.all_not_check);
                    callLogListAdapter.initCheck(true);
                }else {
                    headerLeftTxt.setText(R.string.all_check);
                    callLogListAdapter.initCheck(false);
                }
                break;
            case R.id.layout_header_right_txt:
                // The current edit state is read from the label text ("edit" means not yet
                // editing).
                if(headerRightTxt.getText().equals(getString(R.string.edit)))//编辑
                {
                    headerRightTxt.setText(R.string.cancel);
                    // Bottom padding of 60dp keeps the last rows from being hidden behind the
                    // delete bar.
                    myRecyclerview.setPadding(0,0,0,CommonUtils.Dp2Px(this,60));
                    rlDelete.setVisibility(View.VISIBLE);
                    headerLeftTxt.setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);
                }else//取消
                {
                    headerRightTxt.setText(R.string.edit);
                    rlDelete.setVisibility(View.GONE);
                    myRecyclerview.setPadding(0,0,0,0);
                    headerLeftTxt.setVisibility(View.GONE);
                    back.setVisibility(View.VISIBLE);
                }
                // Called on both entering and leaving edit mode, so the adapter's select state
                // changes along with the header.
                callLogListAdapter.toogleSelect();
                break;
            case R.id.rl_bottom_delete:
                // Deleting needs a non-empty selection; otherwise the user is told to select a
                // record.
                if(callLogs != null && callLogs.size() > 0)
                {
                    confirmDialog();
                }else {
                    CommonUtils.showShortToast(getString(R.string.please_select_call_record));
                }
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Subscribes so that dataChanged runs on each data change, and reloads the rows every time
        // the activity becomes visible.
        CallLogDataSource.getInstance(EhomeApplication.getAppContext()).addListener(this);
        callLogListAdapter.updateView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unsubscribes so that no dataChanged callbacks reach the activity while it is stopped.
        CallLogDataSource.getInstance(EhomeApplication.getAppContext()).removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is handled like the header back button: it returns to MainActivity and
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent i = new Intent(IntercomRecordActivity.this, MainActivity.class);
            i.putExtra("newMessage",MainActivity.fragmentIndex);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
