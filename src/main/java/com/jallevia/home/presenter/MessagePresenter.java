/*
 * Sends community-message commands through the TSIManager singleton: fetch all messages, delete
 * one by index, or delete several at once. Each call builds a new TSIParameterSet and only sends
 * it. Replies are not handled in this class, and it does not extend BasePresenter.
 */
package com.jallevia.home.presenter;

import com.jallevia.common.utils.LogUtils;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;

public class MessagePresenter {

    public void getAllMessage(){
        TSIParameterSet getAllMsg = new TSIParameterSet();
        getAllMsg.addParameter("COMMAND_TYPE", "CMD_GET_ALL_COMMUNITY_MESSAGE");
        TSIManager.Instance().sendCommand(getAllMsg);
    }

    public void  delMessage(String index){
        TSIParameterSet delCommunityMsg= new TSIParameterSet();
        delCommunityMsg.addParameter("COMMAND_TYPE", "CMD_DELETE_ONE_COMMUNITY_MESSAGE");
        delCommunityMsg.addParameter("COMMUNITY_MSG_INDEX", index);
        TSIManager.Instance().sendCommand(delCommunityMsg);
    }

    /**
     * indexList goes out unchanged as a single COMMUNITY_MSG_INDEXS string; its list format is
     * left to the receiver.
     */
    public void delListMessage(String indexList){
        LogUtils.d("delListMessage","delListMessage****");
        TSIParameterSet delAllMag =  new TSIParameterSet();
        delAllMag.addParameter("COMMAND_TYPE", "CMD_DELETE_MULT_COMMUNITY_MESSAGE");
        delAllMag.addParameter("COMMUNITY_MSG_INDEXS", indexList);
        TSIManager.Instance().sendCommand(delAllMag);
    }
}
