/*
 * Serializable wrapper around a list of RecordInfo entries, which starts empty rather than null.
 */
package com.jallevia.security.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class AllReacordInfo implements Serializable {
    @Expose
    public ArrayList<RecordInfo> historys = new ArrayList<>();
}
