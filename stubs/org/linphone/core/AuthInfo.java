// Stand-in for liblinphone's org.linphone.core.AuthInfo: the credentials the Core answers a SIP challenge with.
package org.linphone.core;

public class AuthInfo {
    private final String username;
    private final String userid;
    private final String password;
    private final String ha1;
    private final String realm;
    private final String domain;

    AuthInfo(String username, String userid, String password, String ha1, String realm, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.ha1 = ha1;
        this.realm = realm;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getUserid() {
        return userid;
    }

    public String getPassword() {
        return password;
    }

    public String getHa1() {
        return ha1;
    }

    public String getRealm() {
        return realm;
    }

    public String getDomain() {
        return domain;
    }

    /** True when these credentials answer for the given identity (a null domain matches any). */
    boolean matches(Address identity) {
        return identity != null && username != null && username.equals(identity.getUsername())
                && (domain == null || domain.equalsIgnoreCase(identity.getDomain()))
                && (password != null || ha1 != null);
    }
}
