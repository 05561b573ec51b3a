// Stand-in for the home gateway (indoor unit): the in-memory state its replies are made from.
package com.jallevia.standin.gateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    public static class AlarmRecord {
        public int index;
        /** the detection point that alarmed, 0 for SOS */
        public int node;
        /** yyyy-MM-dd HH:mm:ss */
        public String time;
        public String name;

        public AlarmRecord(int index, int node, String time, String name) {
            this.index = index;
            this.node = node;
            this.time = time;
            this.name = name;
        }
    }

    public static class WeatherDay {
        public int high;
        public int low;
        /** weather code, e.g. 1000 sunny, 2100 cloudy, 1400 shower */
        public String code;

        public WeatherDay(int high, int low, String code) {
            this.high = high;
            this.low = low;
            this.code = code;
        }
    }

    /** A Z-Wave device: type 9 switch (value on/off), 10 input ("state,always,enable"), 15 air sensor ("t,h,pm2.5,co2"). */
    public static class Device {
        public String id;
        public int type;
        public String name;
        public String value;

        public Device(String id, int type, String name, String value) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.value = value;
        }
    }

    public static class Message {
        public int index;
        /** 1 text, 2 image */
        public int type;
        /** 1 unread, 2 read */
        public int status = 1;
        public int sender = 1;
        public int year, month, day, hour, minute;
        public String title;
        /** UTF-8 text, or the image file's bytes */
        public byte[] content;

        public Message(int index, int type, String title, byte[] content, int year, int month, int day, int hour, int minute) {
            this.index = index;
            this.type = type;
            this.title = title;
            this.content = content;
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
        }
    }

    /** A unit of the building's intercom: type 1 indoor extension, 2 door station, 3 management centre, 4 guard phone. */
    public static class Unit {
        public int type;
        public int id;
        public String name;
        public String number;
        /** sub type; for a door station its door (ODP) type, the id its door is opened by */
        public int subType;
        /** 1 online */
        public int status = 1;
        public String ip;

        public Unit(int type, int id, String name, String number, int subType, String ip) {
            this.type = type;
            this.id = id;
            this.name = name;
            this.number = number;
            this.subType = subType;
            this.ip = ip;
        }
    }

    /** A management-centre group (SGP). */
    public static class Group {
        public int index;
        public String number;
        public String name;

        public Group(int index, String number, String name) {
            this.index = index;
            this.number = number;
            this.name = name;
        }
    }

    public static class Camera {
        public int id;
        /** above 1 a camera the app shows itself, else a web camera shown through its page */
        public int type;
        public int subType;
        public String name, ip, port, user, password, url;

        public Camera(int id, int type, String name, String ip, String port, String user, String password, String url) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.ip = ip;
            this.port = port;
            this.user = user;
            this.password = password;
            this.url = url;
        }
    }

    // ---- registration ----
    public final List<Account> accounts = new ArrayList<>();
    /** the account handed to a phone that discovers the gateway on its LAN (PnP); null: discovery is not answered */
    public Account lanAccount;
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
    public final List<AlarmRecord> alarms = new ArrayList<>();
    /** how long an alarm rings, in minutes (the app rings for this times 60 s), told with the alarm-ring event */
    public int alarmDuration = 3;

    // ---- versions, weather ----
    public int functionVersion = 5;
    /** 2 is the model the app hides the Z-Wave tab for */
    public int egwVersion = 1;
    /** false: the weather query fails (result 4) */
    public boolean weatherAvailable = true;
    public String city = "Taipei";
    /** 0 Celsius */
    public int degreeType = 0;
    public final List<WeatherDay> weather = new ArrayList<>();

    // ---- Z-Wave ----
    public final List<Device> devices = new ArrayList<>();
    /** seconds told in the reply to a device fault-status check */
    public int faultRefreshTime = 30;
    /** the device controls the apps sent, "id value", in the order they came */
    public final List<String> controls = new ArrayList<>();

    // ---- community messages ----
    public final List<Message> messages = new ArrayList<>();
    /** false: the community is offline and message queries fail (result 4) */
    public boolean communityOnline = true;

    // ---- intercom ----
    public final List<Unit> units = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    /** 1 when the dial plan can be had; 2..4 are the failures the app knows */
    public int dialPlanResult = 1;
    /** the phone number type; 1 is the TW address layout */
    public int phoneNumberType = 0;
    /** 1 normal plan (the fields below), 2 user-defined range (dialFrom..dialTo) */
    public int dialPlanType = 1;
    /** {enabled, from, to} for building (A), house number (B), unit (U), floor (F), floor number (N), room (T) */
    public int[] building = {1, 1, 12}, house = {1, 1, 9999}, unit = {1, 1, 9}, floor = {1, 1, 30}, floorNo = {0, 0, 0}, room = {1, 1, 120};
    public String dialFrom = "500", dialTo = "100";
    /** this household's number: H + A3 + B5 + U3 + F3 + N3 + T3 */
    public String communityNumber = "H00100001001005001101";
    /** whether calls to other households are allowed */
    public boolean communityCall = true;

    // ---- doors, cameras ----
    /** the building door (BOD/BOP) number, empty when there is none */
    public String bodNumber = "B00100001";
    /** 1 closed, 2 open (as the building door's replies say) */
    public int bodStatus = 1;
    /** door-station door ids that stand open */
    public final List<Integer> openDoors = new ArrayList<>();
    public final List<Camera> cameras = new ArrayList<>();

    // ---- push ----
    /** Where a phone wants its pushes: the token it reported (0x9021 token and language; 0x904F all of it). */
    public static class PushTarget {
        public String token, language, alias, type, bundle;
    }

    /** push targets by the registered user whose app reported them */
    public final Map<String, PushTarget> pushTargets = new HashMap<>();

    /** A household with a few of everything. */
    public static GatewayState withDefaults() {
        GatewayState s = new GatewayState();
        s.accounts.add(new Account("101", "123456", "101"));
        s.accounts.add(new Account("102", "123456", "102"));
        s.lanAccount = s.accounts.get(0);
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
        s.alarms.add(new AlarmRecord(1, 1, "2024-03-02 08:15:00", "Front Door"));
        s.alarms.add(new AlarmRecord(2, 4, "2024-05-20 22:40:10", "Gas"));
        s.weather.add(new WeatherDay(28, 21, "1000"));
        s.weather.add(new WeatherDay(26, 20, "2100"));
        s.devices.add(new Device("0001", 9, "Living Light", "off"));
        s.devices.add(new Device("0002", 9, "Porch Light", "on"));
        s.devices.add(new Device("0003", 10, "Front Door", "normal,disable,enable"));
        s.devices.add(new Device("0004", 10, "Gas", "normal,enable,enable"));
        s.devices.add(new Device("0005", 15, "Living Room", "25,60,35,800"));
        s.messages.add(new Message(1, 1, "Water off on Friday", utf8("The water is off on Friday from 9:00 to 12:00."), 2024, 6, 3, 9, 30));
        s.messages.add(new Message(2, 2, "Parking plan", Images.png(64, 48), 2024, 6, 5, 18, 5));
        s.units.add(new Unit(1, 1, "Kitchen", "102", 0, "127.0.0.1"));
        s.units.add(new Unit(2, 1, "Door Station", "1001", 1, "127.0.0.1"));
        s.units.add(new Unit(3, 1, "Management", "9001", 0, "127.0.0.1"));
        s.units.add(new Unit(4, 1, "Guard", "9101", 0, "127.0.0.1"));
        s.groups.add(new Group(1, "8001", "Management Centre"));
        s.groups.add(new Group(2, "8002", "Guard Room"));
        s.cameras.add(new Camera(1, 2, "Garden", "127.0.0.1", "8081", "admin", "admin", ""));
        s.cameras.add(new Camera(2, 1, "Lobby", "127.0.0.1", "8081", "admin", "admin", "http://127.0.0.1:8081/"));
        return s;
    }

    public static byte[] utf8(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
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

    public synchronized Device device(String id) {
        for (Device d : devices) if (d.id.equals(id)) return d;
        return null;
    }

    public synchronized Message message(int index) {
        for (Message m : messages) if (m.index == index) return m;
        return null;
    }

    /** A new message, numbered after the last one; returns it. */
    public synchronized Message addMessage(int type, String title, byte[] content) {
        int index = 1;
        for (Message m : messages) index = Math.max(index, m.index + 1);
        java.util.Calendar c = java.util.Calendar.getInstance();
        Message m = new Message(index, type, title, content, c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH), c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE));
        messages.add(m);
        return m;
    }

    /** Records an alarm of a point (0 for SOS) now; returns it. */
    public synchronized AlarmRecord addAlarm(int node) {
        Node n = node(node);
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        AlarmRecord r = new AlarmRecord(alarms.size() + 1, node, time, n != null ? n.name : "SOS");
        alarms.add(r);
        return r;
    }
}
