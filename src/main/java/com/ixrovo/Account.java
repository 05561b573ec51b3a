package com.ixrovo;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URI;

/**
 * The gateway account the core registers with: user (extension) and password, and where the gateway
 * is: its LAN IPv4 address, its WAN address (an IP or host name, possibly as a URL) and its LongTooth
 * id. It is stored as JSON in sdk.ini (so every field is @Expose) and posted on EventBus by PnP.
 * After the LAN address fails, switchServerIp() moves to the WAN address, resolved to an IPv4 there
 * because TcpClient takes only IPv4.
 */
public class Account {
    private static final String TAG = "Account";

    @Expose
    private String user;
    @Expose
    private String password;
    @Expose
    private String serverIp;
    @Expose
    private String longtoothId;
    @Expose
    private String url;
    @Expose
    public boolean isSwitched = false;
    @Expose
    private String wanIp;

    public Account() {
    }

    public Account(String user, String password, String serverIp, String longtoothId, String url) {
        this.user = user;
        this.password = password;
        this.serverIp = serverIp;
        this.longtoothId = longtoothId;
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The LAN address as given. */
    public String getServerIp() {
        return serverIp;
    }

    public String getLongtoothId() {
        return longtoothId;
    }

    public String getUrl() {
        return url;
    }

    /** The IPv4 address to connect to now: the LAN one, or after a switch the WAN one (null if it did not resolve). */
    public String getRealServerIp() {
        return isSwitched ? wanIp : serverIp;
    }

    public void setSwitched(boolean switched) {
        isSwitched = switched;
        if (!switched) {
            wanIp = null;
        }
    }

    /** Moves from the LAN address to the WAN address, resolving a host name to IPv4 (a blocking lookup). */
    public void switchServerIp() {
        isSwitched = true;
        wanIp = resolveIPv4(url);
        LogUtils.d(TAG, "switchServerIp " + url + " -> " + wanIp);
    }

    private static String resolveIPv4(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        String host = address.trim();
        if (host.contains("://")) {
            try {
                host = URI.create(host).getHost();
            } catch (IllegalArgumentException e) {
                LogUtils.w(TAG, "cannot parse " + host + ": " + e);
                return null;
            }
        } else if (host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        if (CommonUtils.checkIPV4Format(host)) {
            return host;
        }
        try {
            for (InetAddress a : InetAddress.getAllByName(host)) {
                if (a instanceof Inet4Address) {
                    return a.getHostAddress();
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "cannot resolve " + host + ": " + e);
        }
        return null;
    }

    /** Same gateway and credentials. */
    public boolean isEquals(Account other) {
        return other != null && TextUtils.equals(user, other.user) && TextUtils.equals(password, other.password)
                && TextUtils.equals(serverIp, other.serverIp) && TextUtils.equals(longtoothId, other.longtoothId)
                && TextUtils.equals(url, other.url);
    }

    /** A copy of this account as the given class (e.g. a subclass back to a plain Account); null if it cannot be made. */
    public <T extends Account> T switchType(Class<T> type) {
        try {
            T result = type.newInstance();
            Account copy = result;
            copy.user = user;
            copy.password = password;
            copy.serverIp = serverIp;
            copy.longtoothId = longtoothId;
            copy.url = url;
            copy.isSwitched = isSwitched;
            copy.wanIp = wanIp;
            return result;
        } catch (Exception e) {
            LogUtils.e(TAG, "switchType " + type + " failed: " + e);
            return null;
        }
    }
}
