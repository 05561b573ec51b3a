/*
 * One visitor photo's file path, time label and checkbox state.
 */
package com.jallevia.monitor.model;

public class VisitorPicModel {
    public String path;
    public String time;
    public boolean check = false;
}
