// Stand-in for liblinphone's org.linphone.core.Factory: makes Cores, addresses and credentials.
package org.linphone.core;

public class Factory {
    private static final Factory INSTANCE = new Factory();

    private Factory() {
    }

    public static Factory instance() {
        return INSTANCE;
    }

    /** A Core; the stand-in keeps no configuration files, so both paths may be null. */
    public Core createCore(String configPath, String factoryConfigPath, Object context) {
        return new Core();
    }

    /** Parses a SIP address, or returns null when the text is not one. */
    public Address createAddress(String address) {
        return Address.parse(address);
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo(username, userid, passwd, ha1, realm, domain);
    }
}
