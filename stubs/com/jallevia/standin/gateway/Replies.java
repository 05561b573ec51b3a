// Stand-in for the home gateway (indoor unit): answers each PP command with a reply in the byte layout the app's
// ObbefenPPResponse parses, made from GatewayState.
package com.jallevia.standin.gateway;

import com.jallevia.standin.gateway.GatewayState.Account;
import com.jallevia.standin.gateway.GatewayState.Node;
import com.jallevia.standin.gateway.GatewayState.Profile;

class Replies {
    /** register failure codes the app tells apart */
    static final int REGISTER_WRONG_PASSWORD = 1;
    static final int REGISTER_UNKNOWN_USER = 2;

    private final GatewayServer server;
    private final GatewayState state;

    Replies(GatewayServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** The reply id of a command: 0x1xxx and 0x3xxx answer as 0x5xxx and 0x7xxx. */
    static int ack(int command) {
        return command + 0x4000;
    }

    void handle(GatewayServer.Session session, int type, byte[] payload) {
        Pdu in = new Pdu(payload);
        byte[] reply;
        synchronized (state) {
            switch (type) {
                case 0x1000: reply = register(session, in); break;
                case 0x100F: reply = new byte[0]; break;
                case 0x1010: reply = keepAliveTime(in); break;
                case 0x1028: reply = new Pdu().s(state.sipPort).bytes(); break;
                case 0x1015: reply = profiles(); break;
                default:
                    GatewayServer.log(String.format("0x%04X not answered", type));
                    return;
            }
        }
        session.send(ack(type), reply);
    }

    // ---- registration ----

    /** Payload: number, password, device type, firmware version, server ip. */
    private byte[] register(GatewayServer.Session session, Pdu in) {
        String user = in.text();
        String password = in.text();
        Account account = state.account(user);
        if (account == null) {
            session.user = null;
            return new Pdu().b(2).b(REGISTER_UNKNOWN_USER).bytes();
        }
        if (!account.password.equals(password)) {
            session.user = null;
            return new Pdu().b(2).b(REGISTER_WRONG_PASSWORD).bytes();
        }
        session.user = user;
        return new Pdu().b(1).str(state.broadcastNumber).str(session.localAddress()).bytes();
    }

    /** Answers the asked timeout (2 bytes), or the state's own. */
    private byte[] keepAliveTime(Pdu in) {
        int asked = in.u16();
        return new Pdu().s(state.keepAliveTimeout > 0 ? state.keepAliveTimeout : asked).bytes();
    }

    // ---- security ----

    /** [count][current] then per profile [id][name]. */
    byte[] profiles() {
        Pdu out = new Pdu().b(state.profiles.size()).b(state.currentProfile);
        for (Profile p : state.profiles) out.b(p.id).str(p.name);
        return out.bytes();
    }
}
