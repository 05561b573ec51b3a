// Stand-in for liblinphone's org.linphone.core.CoreException (the SIP library is native and not served here).
package org.linphone.core;

public class CoreException extends Exception {
    public CoreException(String message) {
        super(message);
    }
}
