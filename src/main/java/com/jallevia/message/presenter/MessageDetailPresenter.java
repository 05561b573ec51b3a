/*
 * Asks the gateway for one community message and hands the answer to MessageDetailView.
 * onActivityCreate sends CMD_GET_ONE_COMMUNITY_MESSAGE and arms a timeout; onEvent filters the
 * results, collects multi-package content and passes one joined result set to the view. The
 * waiting flag ties them together: set by the request, cleared by the answer, the timeout or the
 * destroy, so only the first of these takes effect.
 */
package com.jallevia.message.presenter;

import android.os.Message;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.message.model.MessageInfo;
import com.jallevia.message.view.MessageDetailView;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;
import com.ixrovo.TSIResultSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.TreeMap;

/**
 * Reads the content of the message passed as the "messageInfo" extra from the gateway. A long
 * content (an image) comes in several packages (READ_MSG_TOTAL, READ_MSG_PKG_INDEX); they are
 * joined in package order before the screen gets them. No complete answer within TIMEOUT ms gives
 * a toast.
 */
public class MessageDetailPresenter extends BasePresenter<MessageDetailView> {

    private static final String TAG = "MessageDetailPresenter";
    private static final long TIMEOUT = 10 * 1000;

    private String messageIndex;
    /**
     * Sorted by package index so that joining follows package order whatever order they arrive in;
     * a repeated package overwrites its entry and is not counted twice.
     */
    private final TreeMap<Integer, String> packages = new TreeMap<>();
    private boolean waiting = false;

    public MessageDetailPresenter() {
        super();
    }

    @Override
    public void onActivityCreate() {
        MessageInfo messageInfo = (MessageInfo) getExtraSerializable("messageInfo");
        // Without the extra nothing is requested and no progress dialog is shown.
        if (messageInfo == null) {
            return;
        }
        messageIndex = messageInfo.messageIndex;
        // EventBus rejects a second register of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getView() != null) {
            getView().showProgressDialog();
        }
        waiting = true;
        packages.clear();
        TSIParameterSet parameters = new TSIParameterSet();
        parameters.addParameter("COMMAND_TYPE", "CMD_GET_ONE_COMMUNITY_MESSAGE");
        parameters.addParameter("COMMUNITY_MSG_INDEX", messageIndex);
        TSIManager.Instance().sendCommand(parameters);
        getHandler().sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet resultSet) {
        if (!waiting || !"RST_GET_ONE_COMMUNITY_MESSAGE".equals(resultSet.getParameter("RESULT_TYPE"))) {
            return;
        }
        String index = (String) resultSet.getParameter("READ_MSG_INDEX");
        String result = (String) resultSet.getParameter("READ_MSG_RESULT");
        // A failed read carries no index, so it is taken as the answer to this request.
        if ("1".equals(result) && parseInt(index) != (byte) parseInt(messageIndex)) {
            return;
        }
        TSIResultSet answer = resultSet;
        if ("1".equals(result)) {
            int total = parseInt((String) resultSet.getParameter("READ_MSG_TOTAL"));
            // A total of 0 or 1, or one that does not parse, passes the result set on unchanged.
            if (total > 1) {
                packages.put(parseInt((String) resultSet.getParameter("READ_MSG_PKG_INDEX")),
                        (String) resultSet.getParameter("READ_MSG_CONTENT"));
                // Example: with total 3, the first two packages only fill the map; the third makes
                // the size 3 and the content is joined.
                if (packages.size() < total) {
                    return;
                }
                StringBuilder content = new StringBuilder();
                for (String part : packages.values()) {
                    content.append(part);
                }
                // The joined answer carries only these five parameters; anything else in the last
                // package is not passed on.
                answer = new TSIResultSet();
                answer.addParameter("RESULT_TYPE", resultSet.getParameter("RESULT_TYPE"));
                answer.addParameter("READ_MSG_RESULT", result);
                answer.addParameter("READ_MSG_INDEX", index);
                answer.addParameter("READ_MSG_TYPE", resultSet.getParameter("READ_MSG_TYPE"));
                answer.addParameter("READ_MSG_CONTENT", content.toString());
            }
        }
        waiting = false;
        getHandler().removeMessages(MSG_TIMEOUT);
        MessageDetailView view = getView();
        if (view != null) {
            view.dismissProgressDialog();
            view.updateUI(answer);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A timeout that arrives after the answer or the destroy finds waiting false and does
        // nothing.
        if (msg.what == MSG_TIMEOUT && waiting) {
            waiting = false;
            LogUtils.d(TAG, "no answer for message " + messageIndex);
            MessageDetailView view = getView();
            if (view != null) {
                view.dismissProgressDialog();
                view.toast(EhomeApplication.getAppContext().getString(R.string.get_data_fail));
            }
        }
    }

    @Override
    public void onActivityDestory() {
        // Clearing waiting makes a still pending timeout harmless without removing it from the
        // handler.
        waiting = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * null or non-numeric text reads as 0, since Integer.parseInt throws NumberFormatException for
     * both.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
