// Stand-in for liblinphone's org.linphone.core.Core (the SIP library is native and not served here).
// It keeps the SIP accounts (proxy configs and auth infos), the calls and the media settings, and calls
// its listeners on every call-state and registration-state change, on the thread that caused it. It
// carries no SIP over the network: a proxy config registers when credentials for its identity are
// present, and the far end of a call is played by receiveCall() and Call.remote*().
// setTecomid, setRequestLinePort, setLocalLtId, setLtSipPort, setRtpOutboundIp, setRtpOutboundPort and
// setRtcpOutboundPort stand for the intercom vendor's additions to its build of the library.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Core {
    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private ProxyConfig defaultProxyConfig;
    private Transports transports = new Transports(5060, 5060);
    private int audioPort = 7078;
    private Object videoWindow;
    private boolean micEnabled = true;
    private boolean networkReachable = true;
    private boolean started;
    private int incTimeout = 30;
    private String tecomid;
    private int requestLinePort;
    private String localLtId;
    private int ltSipPort;
    private String rtpOutboundIp;
    private int rtpOutboundPort;
    private int rtcpOutboundPort;

    Core() {
    }

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        started = true;
        refreshRegisters();
    }

    /** Ends every call and stops registering. */
    public void stop() {
        for (Call call : calls) {
            call.terminate();
        }
        synchronized (this) {
            started = false;
        }
    }

    /** The Core's heartbeat (the app calls it every 20 ms): ends incoming calls left unanswered past the incoming timeout. */
    public void iterate() {
        long limit;
        synchronized (this) {
            limit = incTimeout * 1000L;
        }
        long now = System.currentTimeMillis();
        for (Call call : calls) {
            if (call.getDir() == Call.Dir.Incoming && now - call.createdAt > limit) {
                call.notAnswered();
            }
        }
    }

    // ---- accounts ----

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig();
    }

    public void addProxyConfig(ProxyConfig config) {
        synchronized (this) {
            if (!proxyConfigs.contains(config)) {
                proxyConfigs.add(config);
            }
        }
        register(config);
    }

    public synchronized ProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new ProxyConfig[0]);
    }

    public synchronized ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public synchronized void setDefaultProxyConfig(ProxyConfig config) {
        defaultProxyConfig = config;
    }

    /** Removes every account; a registered one is unregistered first. */
    public void clearProxyConfig() {
        List<ProxyConfig> removed;
        synchronized (this) {
            removed = new ArrayList<>(proxyConfigs);
            proxyConfigs.clear();
            defaultProxyConfig = null;
        }
        for (ProxyConfig config : removed) {
            if (config.state == RegistrationState.Ok) {
                setRegistrationState(config, RegistrationState.Cleared, "Unregistration done");
            }
        }
    }

    public void addAuthInfo(AuthInfo info) {
        synchronized (this) {
            authInfos.add(info);
        }
        // accounts that were refused for want of credentials try again
        for (ProxyConfig config : getProxyConfigList()) {
            if (config.state == RegistrationState.Failed || config.state == RegistrationState.None) {
                register(config);
            }
        }
    }

    public synchronized AuthInfo[] getAuthInfoList() {
        return authInfos.toArray(new AuthInfo[0]);
    }

    public synchronized void clearAllAuthInfo() {
        authInfos.clear();
    }

    /** Registers every account again (as after a network change or a push). */
    public void refreshRegisters() {
        for (ProxyConfig config : getProxyConfigList()) {
            register(config);
        }
    }

    public void setNetworkReachable(boolean reachable) {
        synchronized (this) {
            networkReachable = reachable;
        }
        if (reachable) {
            refreshRegisters();
        } else {
            for (ProxyConfig config : getProxyConfigList()) {
                if (config.state != RegistrationState.None) {
                    setRegistrationState(config, RegistrationState.None, "Network unreachable");
                }
            }
        }
    }

    public synchronized boolean isNetworkReachable() {
        return networkReachable;
    }

    private void register(ProxyConfig config) {
        boolean canRegister;
        AuthInfo credentials = null;
        synchronized (this) {
            canRegister = started && networkReachable && config.registerEnabled() && config.getIdentityAddress() != null;
            for (AuthInfo info : authInfos) {
                if (info.matches(config.getIdentityAddress())) {
                    credentials = info;
                }
            }
        }
        if (!canRegister) {
            return;
        }
        setRegistrationState(config, RegistrationState.Progress, "Refreshing");
        if (credentials != null) {
            setRegistrationState(config, RegistrationState.Ok, "Registration successful");
        } else {
            setRegistrationState(config, RegistrationState.Failed, "Unauthorized");
        }
    }

    private void setRegistrationState(ProxyConfig config, RegistrationState state, String message) {
        config.state = state;
        for (CoreListener l : listeners) {
            l.onRegistrationStateChanged(this, config, state, message);
        }
    }

    // ---- calls ----

    /** Calls a number (at the default account's domain) or a SIP address; null when it cannot. */
    public Call invite(String to) {
        Address remote;
        synchronized (this) {
            if (to == null || to.isEmpty() || !started) {
                return null;
            }
            if (to.contains(":")) {
                remote = Address.parse(to);
            } else if (defaultProxyConfig != null && defaultProxyConfig.getIdentityAddress() != null) {
                String prefix = defaultProxyConfig.getDialPrefix() == null ? "" : defaultProxyConfig.getDialPrefix();
                remote = Address.parse("sip:" + prefix + to + "@" + defaultProxyConfig.getIdentityAddress().getDomain());
            } else {
                remote = null;
            }
        }
        if (remote == null) {
            return null;
        }
        Call call = new Call(this, Call.Dir.Outgoing, remote, null);
        calls.add(call);
        call.setState(Call.State.OutgoingInit, "Starting outgoing call");
        call.setState(Call.State.OutgoingProgress, "Outgoing call in progress");
        return call;
    }

    /**
     * The far end calls in (an INVITE arriving from the gateway): the call rings as IncomingReceived.
     * Stand-in only; headers are the custom SIP headers of the INVITE.
     */
    public Call receiveCall(String from, Map<String, String> headers) {
        Address remote = Address.parse(from);
        if (remote == null) {
            return null;
        }
        Call call = new Call(this, Call.Dir.Incoming, remote, headers);
        calls.add(call);
        call.setState(Call.State.IncomingReceived, "Incoming call");
        return call;
    }

    void onCallState(Call call, Call.State state, String message) {
        if (state == Call.State.Released) {
            calls.remove(call);
        }
        for (CoreListener l : listeners) {
            l.onCallStateChanged(this, call, state, message);
        }
    }

    public int getCallsNb() {
        return calls.size();
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    /** The call in progress: an answered one first, else the newest one. */
    public Call getCurrentCall() {
        Call current = null;
        for (Call call : calls) {
            if (call.getState() == Call.State.StreamsRunning || call.getState() == Call.State.Connected) {
                return call;
            }
            current = call;
        }
        return current;
    }

    // ---- media and transport settings ----

    public synchronized void enableMic(boolean enable) {
        micEnabled = enable;
    }

    public synchronized boolean micEnabled() {
        return micEnabled;
    }

    public synchronized void setIncTimeout(int seconds) {
        incTimeout = seconds;
    }

    public synchronized Transports getTransports() {
        return new Transports(transports.getUdpPort(), transports.getTcpPort());
    }

    public synchronized void setTransports(Transports t) {
        transports = new Transports(t.getUdpPort(), t.getTcpPort());
    }

    /** The view the call's video is drawn in (the stand-in carries no media, so nothing is drawn). */
    public synchronized void setNativeVideoWindowId(Object view) {
        videoWindow = view;
    }

    public synchronized void setAudioPort(int port) {
        audioPort = port;
    }

    // ---- the vendor's additions ----

    /** The MAC of the indoor unit this app pairs with, sent in the vendor's SIP header. */
    public synchronized void setTecomid(String mac) {
        tecomid = mac;
    }

    public synchronized void setRequestLinePort(int port) {
        requestLinePort = port;
    }

    public synchronized void setLocalLtId(String id) {
        localLtId = id;
    }

    public synchronized void setLtSipPort(int port) {
        ltSipPort = port;
    }

    public synchronized void setRtpOutboundIp(String ip) {
        rtpOutboundIp = ip;
    }

    public synchronized void setRtpOutboundPort(int port) {
        rtpOutboundPort = port;
    }

    public synchronized void setRtcpOutboundPort(int port) {
        rtcpOutboundPort = port;
    }
}
