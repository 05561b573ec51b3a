// Stand-in for liblinphone's org.linphone.core.Reason: why a call ended.
package org.linphone.core;

public enum Reason {
    None, Declined, Busy, NotAnswered
}
