/*
 * Shows a list of community messages that a presenter requests in the background and whose results
 * come back as EventBus events, and it supports opening, multi-selecting and deleting messages.
 * onStart shows a loading dialog, arms a five-second timeout on the handler and asks the presenter
 * for all messages; onEvent then cancels the timeout, parses the list and pushes it to the
 * adapter. The adapter reports the checked messages through onDelMessageInfos, and the bottom
 * delete bar uses that selection to delete either every message or a comma-joined list of indexes.
 * A successful delete triggers a new fetch, so the list is always rebuilt from the server's
 * answer. The host is told about an empty or non-empty list and about stopping through the
 * onListener callback, and the static isRunning flag records whether the fragment is started.
 */
package com.jallevia.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.GsonUtil;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.SettingsUtil;
import com.jallevia.common.utils.SlideLayout;
import com.jallevia.common.utils.UIUtils;
import com.jallevia.common.widget.TextDialog;
import com.jallevia.home.presenter.MessagePresenter;
import com.jallevia.message.activity.MessageDetailActivity;
import com.jallevia.message.adapter.CommunityMsgAdapter;
import com.jallevia.message.model.AllMessageInfo;
import com.jallevia.message.model.MessageInfo;
import com.jallevia.message.refresh.PullToRefreshRecycleView;
import com.ixrovo.TSIResultSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function: 跳转到小区消息相关页面
 */
public class MessageFragment extends Fragment implements CommunityMsgAdapter.OnItemDelListener,View.OnClickListener {

    private static final String TAG="MessageFragment";
    private PullToRefreshRecycleView       mRecyclerView;
    private RelativeLayout mRL_noMessage,mRL_messageDelete;
    private TextView txtDel;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list for the adapter and the source for item clicks; synCommunityMsgListData
     * replaces this reference with the parsed list rather than filling it, and then hands the new
     * list to the adapter.
     */
    private ArrayList<MessageInfo>             mCommunityMsgInfos    = new ArrayList<>();
    private CommunityMsgAdapter    mAdapter;
    private MessagePresenter messagePresenter;
    private static final int MSG_GET_MSG_LIST_TIMEOUT = 1;
    /**
     * Milliseconds the loading dialog may stay up before the handler dismisses it when no list
     * result has arrived.
     */
    private static final int GET_MSG_LIST_TIMEOUT = 5000;
    public AlertDialog mLoadingDialog;
    /**
     * True while the host has switched on delete mode; it decides whether the bottom delete bar is
     * shown after each reload and is passed to the adapter with the data.
     */
    private boolean flagShowDel = false;
    /**
     * Static, so it is shared by every instance; it is set only when onStart actually requests
     * messages, and cleared in onStop.
     */
    public static boolean isRunning;
    /**
     * Set only by a pull-down refresh, so that the result handler knows it must end the refresh
     * animation.
     */
    public boolean isRefreshing=false;

    public void setOnListener(onListener onListener) {
        this.onListener = onListener;
    }

    private onListener onListener;

    /**
     * Callbacks to the host: haveMsg reports whether the latest result held any messages, and
     * finishMsg is called from onStop.
     */
    public interface onListener {
        void haveMsg(boolean isMessage);
        void finishMsg();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_fragement, container, false);
        LogUtils.d(TAG,"onCreateView");
        // The guard avoids registering twice when the view is recreated; onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        messagePresenter=new MessagePresenter();
        mRecyclerView = (PullToRefreshRecycleView) rootView.findViewById(R.id.message_list);
        mRL_noMessage=(RelativeLayout) rootView.findViewById(R.id.no_mess);
        mRL_messageDelete=(RelativeLayout) rootView.findViewById(R.id.rl_bottom_delete);
        mRL_messageDelete.setOnClickListener(this);
        txtDel=(TextView) rootView.findViewById(R.id.txt_bottom_delete);
        mAdapter = new CommunityMsgAdapter(getActivity(), mCommunityMsgInfos,this);
        mRecyclerView.setAdapter(mAdapter);
        if (mRecyclerView.mRefreshView != null) {
            mRecyclerView.mRefreshView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),mRecyclerView.mRefreshView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {
                    // While the delete bar is visible the list is in selection mode, so taps
                    // select rows through the adapter instead of opening details.
                    if(mRL_messageDelete.getVisibility()==View.VISIBLE){
                        return;
                    }
                    LogUtils.d("onItemClick","**********");
                    Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                    // The adapter position indexes straight into mCommunityMsgInfos, which is the
                    // same list the adapter was last given.
                    intent.putExtra("messageInfo", (Serializable) mCommunityMsgInfos.get(position));
                    startActivity(intent);
                }

                }
            ));
        }
        // Refresh is wired only when the device is registered and connected to the community;
        // otherwise pulling down has no listener.
        if(RegisterService.getRegisterStatus()&&Constants.isConnectCommunity){
            mRecyclerView.setOnRefreshListener(new PullToRefreshRecycleView.OnRefreshListener() {
                @Override
                public void onPullDownRefresh() {
                    // The fetch starts two seconds after the pull; isRefreshing makes onEvent call
                    // completeRefresh when the answer comes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isRefreshing=true;
                            messagePresenter.getAllMessage();
                        }
                    }, 2000);


                }

                @Override
                public void onLoadMore() {

                }
            });
        }
        return rootView;
    }
    /**
     * 获取历史消息
     */
    @Override
    public void onStart() {
        super.onStart();
        // Nothing is requested and isRunning stays false when registration or the community
        // connection is missing.
        if(RegisterService.getRegisterStatus()&&Constants.isConnectCommunity){
            showLoadingDialog();
            // The timeout is removed in onEvent when the list result arrives; if it fires first,
            // the handler only dismisses the dialog.
            handler.sendEmptyMessageDelayed(MSG_GET_MSG_LIST_TIMEOUT, GET_MSG_LIST_TIMEOUT);
            messagePresenter.getAllMessage();
            isRunning=true;
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG,"onStop");
        // Leaving the screen clears every checkbox and turns delete mode off, so the next reload
        // starts without a selection.
        mAdapter.initCheck(false);
        flagShowDel=false;
        if(onListener!=null){
            onListener.finishMsg();
        }
        isRunning=false;
    }

    protected void showLoadingDialog() {
        // The dialog is built and given the loading layout only once; later calls just show it
        // again and reapply the full-screen window setting.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AlertDialog.Builder(getContext(), R.style.ReRegisterDialogStyle).create();

        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
        UIUtils.setWindowFullScreen(getContext(), mLoadingDialog);

            View view = UIUtils.inflate(R.layout.layout_loading_dialog, null);
            mLoadingDialog.setContentView(view);
        }else{
            mLoadingDialog.show();
            UIUtils.setWindowFullScreen(getContext(), mLoadingDialog);
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Runs on the main thread because every branch touches views or shows toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet event) {
        LogUtils.d(TAG,"event.getParameter(TSIKey.RESULT_TYPE) = " + event.getParameter("RESULT_TYPE"));
        // Results are told apart by RESULT_TYPE; types not listed here are ignored.
        if (event.getParameter("RESULT_TYPE").equals("RST_GET_ALL_COMMUNITY_MESSAGE")) {
            handler.removeMessages(MSG_GET_MSG_LIST_TIMEOUT);
            dismissLoadingDialog();
            String result=(String) event.getParameter("GET_ALL_COMMUNITY_MSG_RESULT");
            LogUtils.d(TAG,"result = " + (result));
            // On any result other than "1" the refresh is ended here, because
            // synCommunityMsgListData, which ends it on success, is not called.
            if(!result.equals("1")&&isRefreshing){
                mRecyclerView.completeRefresh();
                isRefreshing=false;
            }
            if(result.equals("1")){
                synCommunityMsgListData(event);
            }else if(result.equals("-6")){
                if(onListener!=null)
                    onListener.haveMsg(false);
            }else if(result.equals("-16")){
                if(onListener!=null)
                    onListener .haveMsg(false);
            }else{
                if(onListener!=null)
                    onListener .haveMsg(false);
            }

        } else if (event.getParameter("RESULT_TYPE").equals("RST_DELETE_ONE_COMMUNITY_MESSAGE")) {
            if (event != null) {
                if (event.getParameter("DELETE_MSG_RESULT").equals("1")) {
                    showToast(getString(R.string.delete_success));
                    // After a successful delete the whole list is fetched again rather than rows
                    // being removed locally.
                    messagePresenter.getAllMessage();
                } else {
                    showToast(getString(R.string.delete_failed));
                }
            }
        }else if (event.getParameter("RESULT_TYPE").equals("RST_DELETE_MULT_COMMUNITY_MESSAGE")) {
            if (event != null) {
                if (event.getParameter("DELETE_MSG_RESULT").equals("1")) {
                    showToast(getString(R.string.delete_success));
                    messagePresenter.getAllMessage();
                } else {
                    showToast(getString(R.string.delete_failed));
                }
            }
        } else if (event.getParameter("RESULT_TYPE").equals("RST_NOTIFY_REGISTER_STATUS_CHANGE")) {
            String s2 = (String) event.getParameter("REGISTER_STATUS");
            // When registration is reported as "1" the list is fetched again, without the loading
            // dialog or timeout.
            if ("1".equals(s2)) {
                messagePresenter.getAllMessage();
            }

        }
    }
    public void showToast(String message){
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }
    /**
     * Rebuilds the list from the JSON in ALL_COMMUNITY_MSG and updates the empty view, the delete
     * bar, the host callback and the stored new-message flag.
     */
    private void synCommunityMsgListData(TSIResultSet info) {
        // Clearing first means a missing JSON value or a parse failure leaves an empty list, which
        // takes the empty branch below.
        mCommunityMsgInfos.clear();
        AllMessageInfo allCommunityMessage=null;
        try {
            allCommunityMessage=null;
            String msgJson = (String) info.getParameter("ALL_COMMUNITY_MSG");
            if(msgJson!=null){
                allCommunityMessage=GsonUtil.toObj(AllMessageInfo.class,msgJson.getBytes());
                mCommunityMsgInfos = allCommunityMessage.CommunityMessageInfoList;
                LogUtils.d(TAG,"mCommunityMsgInfos.size() = " + mCommunityMsgInfos.size());
            }
        } catch (Exception e) {
            LogUtils.d(TAG,"parse community message list failed: " + e);
        }
        if(mCommunityMsgInfos.size()!=0) {
            mRL_noMessage.setVisibility(View.GONE);

            if(flagShowDel){
                mRL_messageDelete.setVisibility(View.VISIBLE);
            }else{
                mRL_messageDelete.setVisibility(View.GONE);
            }
            if(onListener!=null)
                onListener.haveMsg(true);
            // The new-message flag is reset and then set again only if some message has
            // messageStatus "1"; for statuses "0","1","0" the loop stops at the second entry with
            // the flag true.
            SettingsUtil.setNewMessage(false);
            for(int i=0;i<mCommunityMsgInfos.size();i++){
                if(mCommunityMsgInfos.get(i).messageStatus.equals("1")){
                    SettingsUtil.setNewMessage(true);
                    break;
                }
            }
        }else{
            dismissLoadingDialog();
            // An empty result also closes the loading dialog and shows a no-messages toast.
            Toast.makeText(getActivity(),getActivity().getString(R.string.community_msg_no_title),Toast.LENGTH_SHORT).show();
            SettingsUtil.setNewMessage(false);
            mRL_noMessage.setVisibility(View.VISIBLE);
            mRL_messageDelete.setVisibility(View.GONE);
            if(onListener!=null)
                onListener.haveMsg(false);
        }
        if(isRefreshing){
            mRecyclerView.completeRefresh();
            isRefreshing=false;
        }
        mAdapter.adapterChanged(mCommunityMsgInfos,flagShowDel);
        // Clears the notification with id 5000 once the list has been loaded.
        Constants.mNotificationManager.cancel(5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        handler.removeMessages(MSG_GET_MSG_LIST_TIMEOUT);
        dismissLoadingDialog();
    }

    /**
     * Turns taps on list rows into item clicks, but leaves touches near a row's delete button to
     * the button itself.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        public interface OnItemClickListener {
            public void onItemClick(View view, int position);
        }

        private OnItemClickListener mListener;

        GestureDetector             mGestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                         OnItemClickListener listener) {
            mListener=listener;
            mGestureDetector=new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true on tap-up is what makes onTouchEvent report a completed single
                // tap to onInterceptTouchEvent.
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                // Long press triggers no item action
                @Override public void onLongPress(MotionEvent e) {
                    recyclerView.findChildViewUnder(e.getX(),e.getY());
                }
            });
        }

        /**
         * Hit-tests a screen point against the view's on-screen bounds widened by 100 pixels on
         * each side; an invisible view never matches. For a button spanning x 900 to 1000, x =
         * 1050 still counts as inside because it is below 1100.
         */
        private boolean isTouchPointInView(View view,int x,int y){
            int [] location  =  new int[2];
            view.getLocationOnScreen(location);
            int left  =  location[0];
            int top  =  location[1];
            int right  =  left  +  view.getMeasuredWidth();
            int bottom  =  top  +  view.getMeasuredHeight();
            LogUtils.d("YAO","left = " +left + ",top = " + top + ",right = " + right + ",bottom = " + bottom);
            LogUtils.d("YAO","x = " +x + ",y = " + y);
            if(view.getVisibility() == View.VISIBLE) {
                if (y < top - 100 || y > bottom + 100|| x < left - 100 || x > right + 100) return false;
            }else {
                return false;
            }
            return true;
        }

        @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Child lookup uses the RecyclerView's local coordinates, while the button test below
            // uses raw screen coordinates with 20 pixels added to x.
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if(childView instanceof SlideLayout){
                LogUtils.d("YAO","You click SlideLayout!!!");
                SlideLayout slideLayout=(SlideLayout)childView;
                CheckBox check=(CheckBox) slideLayout.findViewById(R.id.ck_box);
                Button btn=(Button)slideLayout.findViewById(R.id.iv_left_delete);
                    if(isTouchPointInView(btn,(int)e.getRawX()+20,(int)e.getRawY())){
                        LogUtils.d("YAO","You click del!!!");
                    // Returning false lets the touch go on to the row's delete button instead of
                    // being taken as an item click.
                    return false;
                }
            }

            // An item click is raised only when the touch is over a row, a listener exists and the
            // gesture detector has seen a completed single tap.
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {

                mListener.onItemClick(childView,rv.getChildAdapterPosition(childView));
                return true;
            }

            return false;
        }

        @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_bottom_delete:
                // messageInfos holds the adapter's latest selection from onDelMessageInfos; before
                // any callback it is null, which gives the hint toast.
                if(messageInfos!=null&&messageInfos.size()>0){
                    showDelMessagesDialog(messageInfos);
                }else{
                    showToast(getString(R.string.select_at_least_message));
                }
                break;
        }
    }
    ArrayList<String> indexList;
    /**
     * Builds a fresh list holding the messageIndex of each selected message, in selection order.
     */
    public ArrayList<String> getSelectIndex(){
        indexList = new ArrayList<>();
        indexList.clear();
        for(int i=0;i<messageInfos.size();i++){
            LogUtils.d(TAG,"messageInfos.get(i).messageIndex = " + messageInfos.get(i).messageIndex);
            indexList.add(messageInfos.get(i).messageIndex);
        }
        return indexList;
    }
    /**
     * Joins the items with the separator and cuts the last character to drop the trailing
     * separator; for ["3","7"] and "," the builder holds "3,7," and the result is "3,7".
     */
    public String listToString(List list, String separator) {
        StringBuilder sb = new StringBuilder();
        String str=new String();
        for (int i=0;i<list.size();i++) {
            sb.append(list.get(i)).append(separator);
        }

        str=sb.toString();

        return str.substring(0, str.length() - 1);
    }
    public void showDelMessagesDialog(final ArrayList<MessageInfo> messageInfos) {
        TextDialog textDialog = new TextDialog(getActivity(), getString(R.string.dialog_hint), getString(R.string.delete_message), new TextDialog.ConfirmListener() {
            @Override
            public void confirm() {
                if(messageInfos!=null&&messageInfos.size()>0){
                    // When the selection is as long as the whole list, a single delMessage("0")
                    // call is made instead of sending every index.
                    if(messageInfos.size()==mCommunityMsgInfos.size()){
                        messagePresenter.delMessage("0");
                        mAdapter.initCheck(false);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        // Partial deletes send the selected messageIndex values joined by commas,
                        // for example "3,7".
                        String str = listToString(getSelectIndex(), ",");
                        LogUtils.d(TAG, "str = " + str);

                        messagePresenter.delListMessage(str);
                        // Checks are cleared right away; the list itself changes only when the
                        // delete result triggers a new fetch.
                        mAdapter.initCheck(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void pwdCancel() {

            }
        });
        Window dialogWindow = textDialog.getWindow();
        // The dialog is 80 percent of the window width, for example 864 pixels on a 1080-pixel
        // screen.
        dialogWindow.setLayout((int) (UIUtils.getWindowWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        textDialog.show();
        textDialog.setCancelable(false);

    }

    ArrayList<MessageInfo> messageInfos;
    @Override
    public void onDelMessageInfos(ArrayList<MessageInfo> messageInfos) {
        this.messageInfos=messageInfos;
        if(messageInfos!=null&&messageInfos.size()>0){
        txtDel.setEnabled(true);
        txtDel.setTextColor(CommonUtils.getColor(R.color.black));
        txtDel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.delete_black, 0, 0, 0);
        mRL_messageDelete.setBackgroundColor(CommonUtils.getColor(R.color.white));
        }else {
            txtDel.setEnabled(false);
            txtDel.setTextColor(CommonUtils.getColor(R.color.gray));
            txtDel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.delete_grey, 0, 0, 0);
            mRL_messageDelete.setBackgroundColor(CommonUtils.getColor(R.color.lightgray));
        }
    }

    /**
     * Checks or unchecks every row and redraws the list with the current delete-mode flag.
     */
    public void setAllSelect(boolean flag){
        mAdapter.initCheck(flag);
        mAdapter.adapterChanged(mCommunityMsgInfos,flagShowDel);
    }
    /**
     * Shows or hides the delete bar and redraws the rows so that they match the new mode.
     */
    public void setShowDel(boolean flag){
        flagShowDel=flag;
        if(flagShowDel){
            mRL_messageDelete.setVisibility(View.VISIBLE);
        }else{
            mRL_messageDelete.setVisibility(View.GONE);
        }
        mAdapter.adapterChanged(mCommunityMsgInfos,flagShowDel);
    }
    /**
     * Handles only the list-fetch timeout, dismissing the loading dialog; it is the same handler
     * that runs the delayed pull-down refresh.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GET_MSG_LIST_TIMEOUT) {
                dismissLoadingDialog();
            }
        }
    };
}
