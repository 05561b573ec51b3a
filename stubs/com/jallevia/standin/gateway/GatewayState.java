// Stand-in for the home gateway (indoor unit): the in-memory state its replies are made from.
package com.jallevia.standin.gateway;

import java.util.ArrayList;
import java.util.List;

/**
 * What the gateway knows: accounts that may register, security profiles and detection points, and the
 * rest of the household's data. Fields are public so that tests and the console can shape it; replies
 * read it under the state's lock, and commands that change it change it for the next query.
 */
public class GatewayState {

    public static class Account {
        public String user;
        public String password;
        /** the SIP extension the app registers with (the app uses its user name as extension) */
        public String extension;

        public Account(String user, String password, String extension) {
            this.user = user;
            this.password = password;
            this.extension = extension;
        }
    }

    public static class Profile {
        public int id;
        public String name;

        public Profile(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A detection point (zone). */
    public static class Node {
        public int id;
        public String name;
        /** 1 urgency, 2 fire, 3 gas, 4 security, else other */
        public int type;
        public int delayStatus;
        /** 1 normal, 2 abnormal (alarming or open) */
        public int alarmStatus = 1;
        /** 1 normal, 2 always armed (24 h) */
        public int attribute;
        /** profile ids in which this point is armed */
        public List<Integer> activeIn = new ArrayList<>();

        public Node(int id, String name, int type, int attribute, Integer... activeIn) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.attribute = attribute;
            for (Integer p : activeIn) this.activeIn.add(p);
        }
    }

    // ---- registration ----
    public final List<Account> accounts = new ArrayList<>();
    /** broadcast number handed to a registered app */
    public String broadcastNumber = "8000";
    /** keep-alive timeout answered to 0x1010; 0 echoes the one the app asks for */
    public int keepAliveTimeout = 0;
    /** the gateway's SIP registrar port, answered to 0x1028 */
    public int sipPort = 5060;

    // ---- security ----
    public final List<Profile> profiles = new ArrayList<>();
    public int currentProfile = 0;
    /** PIN for arming/disarming and for door stations; empty means none is asked */
    public String securityPassword = "1234";
    public final List<Node> nodes = new ArrayList<>();

    /** A household with a few of everything. */
    public static GatewayState withDefaults() {
        GatewayState s = new GatewayState();
        s.accounts.add(new Account("101", "123456", "101"));
        s.accounts.add(new Account("102", "123456", "102"));
        s.profiles.add(new Profile(0, "Clear"));
        s.profiles.add(new Profile(1, "Away"));
        s.profiles.add(new Profile(2, "Home"));
        s.profiles.add(new Profile(3, "Profile 3"));
        s.profiles.add(new Profile(4, "Profile 4"));
        s.nodes.add(new Node(1, "Front Door", 4, 1, 1, 2, 3));
        s.nodes.add(new Node(2, "Back Door", 4, 1, 1, 2, 3));
        s.nodes.add(new Node(3, "Window", 4, 1, 1, 3));
        s.nodes.add(new Node(4, "Gas", 3, 2, 0, 1, 2, 3, 4));
        s.nodes.add(new Node(5, "Emergency", 1, 2, 0, 1, 2, 3, 4));
        return s;
    }

    public synchronized Account account(String user) {
        for (Account a : accounts) if (a.user.equals(user)) return a;
        return null;
    }

    public synchronized Profile profile(int id) {
        for (Profile p : profiles) if (p.id == id) return p;
        return null;
    }

    public synchronized Node node(int id) {
        for (Node n : nodes) if (n.id == id) return n;
        return null;
    }
}
