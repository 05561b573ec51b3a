/*
 * Empty event posted on EventBus to ask a subscriber to start a call.
 */
package com.jallevia.intercom.event;

public class MakeCallEvent {

    public MakeCallEvent() {
    }
}
