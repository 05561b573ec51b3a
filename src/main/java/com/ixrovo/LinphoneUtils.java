package com.ixrovo;

import android.os.Handler;
import android.os.Looper;

import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;

/**
 * Small helpers around the SIP library.
 */
class LinphoneUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LinphoneUtils() {
    }

    static void dispatchOnUIThread(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * The user part to show for a SIP address: the "sip:"/"sips:" scheme and any URI parameters are
     * dropped, and so is "@domain" when the domain is the default account's. "sip:101@gw;transport=udp"
     * gives "101" under an account at gw, and "101@other" elsewhere. Text that is not an address
     * (a bare number or host) comes back as it is.
     */
    static String getDisplayableUsernameFromAddress(String address) {
        if (address == null) {
            return null;
        }
        String s = address.trim();
        if (s.startsWith("<") && s.endsWith(">")) {
            s = s.substring(1, s.length() - 1);
        }
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        } else if (s.startsWith("sips:")) {
            s = s.substring(5);
        }
        int semi = s.indexOf(';');
        if (semi >= 0) {
            s = s.substring(0, semi);
        }
        int at = s.indexOf('@');
        if (at >= 0) {
            Core lc = LinphoneManager.getLc();
            ProxyConfig cfg = lc == null ? null : lc.getDefaultProxyConfig();
            if (cfg != null && cfg.getIdentityAddress() != null
                    && s.substring(at + 1).equalsIgnoreCase(cfg.getIdentityAddress().getDomain())) {
                s = s.substring(0, at);
            }
        }
        return s;
    }
}
