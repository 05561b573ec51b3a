/*
 * Event flags for network state, both true unless set otherwise.
 */
package com.jallevia.common.utils.checknet;

public class NetChangeEvent {
    public boolean isWork=true;
    public boolean hasNet=true;
}
