// Stand-in for liblinphone's org.linphone.core.Address: a parsed SIP address such as
// "Name <sip:user@host:port;transport=udp>".
package org.linphone.core;

import java.util.Locale;

public class Address {
    private String displayName;
    private String scheme;
    private String username;
    private String domain;
    private int port;
    private TransportType transport;

    private Address() {
    }

    /** Parses a SIP address; null when it is not one. */
    static Address parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        Address a = new Address();
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            if (gt < 0) {
                return null;
            }
            String name = s.substring(0, lt).trim();
            if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
                name = name.substring(1, name.length() - 1);
            }
            a.displayName = name.isEmpty() ? null : name;
            s = s.substring(lt + 1, gt).trim();
        }
        int colon = s.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        a.scheme = s.substring(0, colon).toLowerCase(Locale.ROOT);
        if (!a.scheme.equals("sip") && !a.scheme.equals("sips")) {
            return null;
        }
        String rest = s.substring(colon + 1);
        String params = "";
        int semi = rest.indexOf(';');
        if (semi >= 0) {
            params = rest.substring(semi + 1);
            rest = rest.substring(0, semi);
        }
        int at = rest.lastIndexOf('@');
        if (at >= 0) {
            a.username = rest.substring(0, at);
            rest = rest.substring(at + 1);
        }
        int portColon = rest.lastIndexOf(':');
        if (portColon >= 0) {
            try {
                a.port = Integer.parseInt(rest.substring(portColon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            rest = rest.substring(0, portColon);
        }
        if (rest.isEmpty()) {
            return null;
        }
        a.domain = rest;
        for (String p : params.split(";")) {
            if (p.toLowerCase(Locale.ROOT).startsWith("transport=")) {
                String t = p.substring("transport=".length());
                for (TransportType tt : TransportType.values()) {
                    if (tt.uriName().equalsIgnoreCase(t)) {
                        a.transport = tt;
                    }
                }
            }
        }
        return a;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    public TransportType getTransport() {
        return transport == null ? TransportType.Udp : transport;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    /** The URI alone, e.g. "sip:101@10.0.0.1:5070;transport=udp". */
    public String asStringUriOnly() {
        StringBuilder sb = new StringBuilder(scheme).append(':');
        if (username != null) {
            sb.append(username).append('@');
        }
        sb.append(domain);
        if (port > 0) {
            sb.append(':').append(port);
        }
        if (transport != null) {
            sb.append(";transport=").append(transport.uriName());
        }
        return sb.toString();
    }

    /** The display name (if any) and the URI, e.g. "\"Door\" <sip:8001@host>". */
    public String asString() {
        if (displayName == null) {
            return asStringUriOnly();
        }
        return "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }

    @Override
    public String toString() {
        return asString();
    }
}
