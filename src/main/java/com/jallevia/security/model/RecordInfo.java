/*
 * Serializable data holder of four string fields and one boolean flag, each marked with Gson's
 * Expose.
 */
package com.jallevia.security.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RecordInfo implements Serializable {

    @Expose
    public String name;
    @Expose
    public String index;
    @Expose
    public String time;
    @Expose
    public String nodeindex;
    @Expose
    public boolean check;

}
