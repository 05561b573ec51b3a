// Stand-in for liblinphone's org.linphone.core.Transports: the local SIP ports the Core listens on.
package org.linphone.core;

public class Transports {
    private int udpPort;
    private int tcpPort;

    Transports(int udpPort, int tcpPort) {
        this.udpPort = udpPort;
        this.tcpPort = tcpPort;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(int port) {
        udpPort = port;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int port) {
        tcpPort = port;
    }
}
