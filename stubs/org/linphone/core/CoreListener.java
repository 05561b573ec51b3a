// Stand-in for liblinphone's org.linphone.core.CoreListener (only the callbacks this app uses).
package org.linphone.core;

public interface CoreListener {
    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message);
}
