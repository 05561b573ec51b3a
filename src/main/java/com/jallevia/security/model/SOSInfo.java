/*
 * Serializable pair of string fields, id and duration, both marked with Gson's Expose.
 */
package com.jallevia.security.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SOSInfo implements Serializable {
    @Expose
    public String id;
    @Expose
    public String duration;
}
