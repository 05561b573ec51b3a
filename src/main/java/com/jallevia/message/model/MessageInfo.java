package com.jallevia.message.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One community message of the ALL_COMMUNITY_MSG list (the JSON of
 * ObbefenPPResponse.CommunityMessageInfo). Every field is @Expose: GsonUtil drops the others.
 * Numbers of the JSON read into the String fields as their decimal text.
 */
public class MessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    public String messageIndex;
    @Expose
    public String messageType;
    /**
     * "1" unread, "2" read.
     */
    @Expose
    public String messageStatus;
    @Expose
    public String sender;
    @Expose
    public int year;
    @Expose
    public int month;
    @Expose
    public int day;
    @Expose
    public int hour;
    @Expose
    public int minute;
    @Expose
    public String messageTitle;
}
