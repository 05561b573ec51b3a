/*
 * Binds community messages into swipeable list rows that show a title, a padded date and a status
 * icon, and offers two ways to delete. In delete mode each row shows a checkbox: isCheck records
 * checked state by position, messageInfos holds the selected MessageInfo objects, and every change
 * to that selection is reported whole to OnItemDelListener. Outside delete mode a row can slide
 * open a delete button, which asks for confirmation and then sends a single-message delete command
 * through TSIManager. MyOnStateChangeListener closes the previously opened row when another row
 * starts moving, and isOpen reports whether one is open.
 */
package com.jallevia.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.SlideLayout;
import com.jallevia.common.widget.TextDialog;
import com.jallevia.common.widget.TextDialogTwo;
import com.jallevia.message.model.MessageInfo;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommunityMsgAdapter extends RecyclerView.Adapter<CommunityMsgAdapter.ViewHolder> {

    private static final String TAG = "CommunityMsgAdapter";
    /**
     * The context this adapter was constructed with.
     */
    private Context mContext;
    private ArrayList<MessageInfo> mCommunityMsgInfo;
    /**
     * Checked state keyed by adapter position, not by message.
     */
    public Map<Integer, Boolean> isCheck = new HashMap<>();
    private boolean isShowDel;
    /**
     * Messages currently selected for deletion; this same list is passed to callBack on every
     * change.
     */
    private ArrayList<MessageInfo> messageInfos = new ArrayList<>();
    private boolean open = false;
    private boolean isCan = false;
    /**
     * Row whose slide menu is currently open, or null when none is.
     */
    public SlideLayout slideLayout = null;
    private OnItemDelListener callBack;

    public interface OnItemDelListener {
        void onDelMessageInfos(ArrayList<MessageInfo> msgInfo);
    }

    /**
     * Calls initCheck at once, so both the message list and the listener must already be non-null.
     */
    public CommunityMsgAdapter(Context mC, ArrayList<MessageInfo> messageInfo, OnItemDelListener onItemDelListener) {
        mContext = mC;
        callBack = onItemDelListener;
        mCommunityMsgInfo = messageInfo;
        initCheck(false);
    }

    /**
     * Replaces the data and switches delete mode; isCheck and the selection are left as they are,
     * so call initCheck to reset them.
     */
    public void adapterChanged(ArrayList<MessageInfo> messageInfo, boolean show) {
        mCommunityMsgInfo = messageInfo;
        isShowDel = show;
        notifyDataSetChanged();
    }

    /**
     * Sets every position to boo and rebuilds the selection to match, empty for false and the
     * whole list for true, then reports it.
     */
    public void initCheck(boolean boo) {
        messageInfos.clear();
        for (int i = 0; i < mCommunityMsgInfo.size(); i++) {
            isCheck.put(i, boo);
            if (boo) {
                messageInfos.add(mCommunityMsgInfo.get(i));
            }
        }
        LogUtils.d(TAG, "callBack = " + callBack);
        LogUtils.d(TAG, "messageInfos = " + messageInfos);
        callBack.onDelMessageInfos(messageInfos);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The item layout's root must be a SlideLayout; each row gets its own state listener, but
        // all of them write the adapter's shared open-row fields.
        SlideLayout slideLayout = (SlideLayout) view;
        slideLayout.setOnStateChangeListener(new MyOnStateChangeListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        if (isShowDel) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        SlideLayout slideLayout = (SlideLayout) holder.itemView;
        // Swiping is turned off while checkboxes are shown, and any menu left open on a recycled
        // row is closed.
        slideLayout.setTouchAble(!isShowDel);
        slideLayout.closeMenu();
        final MessageInfo msg = mCommunityMsgInfo.get(position);
        // The old listener is detached before restoring the stored state, so the recycled holder's
        // previous listener does not fire for this item.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (isCheck != null && isCheck.get(position) == null) {
            isCheck.put(position, false);
        }
        if (isCheck != null && isCheck.get(position) != null) {
            holder.checkBox.setChecked(isCheck.get(position));
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Below version 5.0 deletion is not allowed: a hint is shown and the box is set
                // back to its previous state.
                if (Constants.version < 5.0f) {
                    showCanNotDeleteHint();
                    holder.checkBox.setChecked(!isChecked);
                } else {
                    if (isChecked) {
                        // indexOf relies on MessageInfo equality, so a message is added only once
                        // and removed only when present.
                        int index = messageInfos.indexOf(msg);
                        LogUtils.d("onCheckedChanged", "index=" + index);
                        if (index == -1) {
                            messageInfos.add(msg);
                        }

                    } else {
                        int index = messageInfos.indexOf(msg);
                        LogUtils.d("onCheckedChanged", "index=" + index);
                        if (index != -1) {
                            messageInfos.remove(msg);
                        }
                    }
                    isCheck.put(position, isChecked);
                    callBack.onDelMessageInfos(messageInfos);
                }
            }
        });
        LogUtils.d(TAG, "ms.messageTitle = " + msg.messageTitle);
        LogUtils.d(TAG, "msg.messageStatus = " + msg.messageStatus);
        holder.tvMesTitle.setText(msg.messageTitle);
        String year;
        String month;
        String day;
        String hour;
        String minute;
        // Year is zero-padded to four digits and the other fields to two, e.g. year 24, month 3,
        // day 7, hour 9, minute 5 gives "0024/03/07 09:05".
        if (msg.year < 10) {
            year = "000" + msg.year;
        } else if (msg.year >= 10 && msg.year < 100) {
            year = "00" + msg.year;
        } else if (msg.year >= 100 && msg.year < 1000) {
            year = "0" + msg.year;
        } else {
            year = "" + msg.year;
        }

        if (msg.month < 10) {
            month = "0" + msg.month;
        } else {
            month = "" + msg.month;
        }

        if (msg.day < 10) {
            day = "0" + msg.day;
        } else {
            day = "" + msg.day;
        }

        if (msg.hour < 10) {
            hour = "0" + msg.hour;
        } else {
            hour = "" + msg.hour;
        }

        if (msg.minute < 10) {
            minute = "0" + msg.minute;
        } else {
            minute = "" + msg.minute;
        }

        holder.tvItemTime.setText(year + "/" +
                month + "/" + day + " " + hour + ":" + minute);

        // Status "2" gets the plain icon; any other status gets the red one.
        if (msg.messageStatus.equals("2")) {
            holder.ivMesType.setImageResource(R.drawable.txt_message_icon);
        } else {
            holder.ivMesType.setImageResource(R.drawable.txt_message_red_icon);
        }
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDelMessagesDialog(msg);
            }
        });

        // Same value as set before the listener was attached, so setChecked does not change the
        // state and the listener is not called.
        if (isCheck.get(position) == null) {
            isCheck.put(position, false);
        }
        holder.checkBox.setChecked(isCheck.get(position));
    }

    /**
     * Looks up each child view once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMesTitle;
        CheckBox checkBox;
        ImageView ivMesType;
        TextView tvItemTime;
        Button ivDel;

        public ViewHolder(View view) {
            super(view);
            tvMesTitle = view.findViewById(R.id.more_message_title);
            checkBox = view.findViewById(R.id.ck_box);
            ivMesType = view.findViewById(R.id.message_type);
            tvItemTime = view.findViewById(R.id.message_time);
            ivDel = view.findViewById(R.id.iv_left_delete);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty list.
        return mCommunityMsgInfo == null ? 0 : mCommunityMsgInfo.size();
    }

    //开启侧滑
    class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener {

        @Override
        public void onOpen(SlideLayout layout) {
            // Remembers the row that opened so a later move on another row can close it.
            slideLayout = layout;
            open = true;
        }

        @Override
        public void onMove(SlideLayout layout) {
            // Moving a different row closes the one left open.
            if (slideLayout != null && slideLayout != layout) {
                slideLayout.closeMenu();
                open = false;
            }
        }

        @Override
        public void onClose(SlideLayout layout) {
            // Only a close from the recorded row clears it, so closing some other row leaves the
            // open-row state alone.
            if (slideLayout == layout) {
                slideLayout = null;
                open = false;
            }
        }
    }

    //判断手指滑动的时候是否打开了层。
    public boolean isOpen() {
        return open;
    }

    /**
     * Sends one delete command carrying the message index; the local list and selection are not
     * changed here.
     */
    public void delMessage(String index) {
        TSIParameterSet setCheckAccount = new TSIParameterSet();
        setCheckAccount.addParameter("COMMAND_TYPE", "CMD_DELETE_ONE_COMMUNITY_MESSAGE");
        setCheckAccount.addParameter("COMMUNITY_MSG_INDEX", index);
        TSIManager.Instance().sendCommand(setCheckAccount);
    }

    public void showDelMessagesDialog(final MessageInfo messageInfo) {
        TextDialog textDialog = new TextDialog(mContext, mContext.getString(R.string.dialog_hint),
                mContext.getString(R.string.delete_message),
                new TextDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        // Confirming sends the delete; cancelling does nothing.
                        delMessage(messageInfo.messageIndex);
                    }

                    @Override
                    public void pwdCancel() {

                    }
                });
        // Fixed 800 px width; setCancelable(false) means only the dialog's own buttons dismiss it.
        textDialog.getWindow().setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.show();
        textDialog.setCancelable(false);
    }

    /**
     * Single-button notice shown when a checkbox is tapped below version 5.0; its confirm does
     * nothing beyond closing the dialog.
     */
    public void showCanNotDeleteHint() {
        TextDialogTwo textDialog = new TextDialogTwo(mContext, mContext.getString(R.string.message_version_tips),
                new TextDialogTwo.ConfirmListener() {
                    @Override
                    public void confirm() {

                    }
                });
        textDialog.getWindow().setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.show();
        textDialog.setCancelable(false);
    }

}
