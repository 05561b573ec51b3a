// Stand-in for liblinphone's org.linphone.core.TransportType (the SIP library is native and not served here).
package org.linphone.core;

public enum TransportType {
    Udp, Tcp, Tls, Dtls;

    /** The name used in a SIP URI's transport parameter. */
    String uriName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
