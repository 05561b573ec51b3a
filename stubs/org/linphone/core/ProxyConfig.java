// Stand-in for liblinphone's org.linphone.core.ProxyConfig: one SIP account (identity, registrar, route,
// expiry) and its registration state.
package org.linphone.core;

/**
 * Holds one SIP account's settings and its registration state, which Core writes through the
 * package-private state field.
 */
public class ProxyConfig {
    private Address identityAddress;
    private String serverAddr;
    private String route;
    private boolean registerEnabled = true;
    private String contactUriParameters;
    private int expires = 3600;
    private boolean qualityReporting;
    private String qualityReportingCollector;
    private int qualityReportingInterval;
    private String dialPrefix;
    private String realm;
    RegistrationState state = RegistrationState.None;

    ProxyConfig() {
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public void setIdentityAddress(Address identityAddress) {
        this.identityAddress = identityAddress;
    }

    /**
     * Server address, route, contact parameters, realm and quality-reporting settings are only
     * stored, and no code here reads them, unlike liblinphone, which sends its REGISTERs to the
     * server address.
     */
    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    public void enableRegister(boolean enable) {
        registerEnabled = enable;
    }

    public void setContactUriParameters(String params) {
        contactUriParameters = params;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void enableQualityReporting(boolean enable) {
        qualityReporting = enable;
    }

    public void setQualityReportingCollector(String collector) {
        qualityReportingCollector = collector;
    }

    public void setQualityReportingInterval(int interval) {
        qualityReportingInterval = interval;
    }

    public String getDialPrefix() {
        return dialPrefix;
    }

    public void setDialPrefix(String prefix) {
        dialPrefix = prefix;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public RegistrationState getState() {
        return state;
    }
}
