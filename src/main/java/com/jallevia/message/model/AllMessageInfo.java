package com.jallevia.message.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ALL_COMMUNITY_MSG reply: the list of community messages.
 */
public class AllMessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    public ArrayList<MessageInfo> CommunityMessageInfoList = new ArrayList<MessageInfo>();
}
