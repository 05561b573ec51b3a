// Stand-in for liblinphone's org.linphone.core.CoreListenerStub: a CoreListener whose callbacks do nothing
// until overridden.
package org.linphone.core;

public class CoreListenerStub implements CoreListener {
    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
    }
}
