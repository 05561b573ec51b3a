// Stand-in for the home gateway (indoor unit): answers each PP command with a reply in the byte layout the app's
// ObbefenPPResponse parses, made from GatewayState.
package com.jallevia.standin.gateway;

import com.jallevia.standin.gateway.GatewayState.Account;
import com.jallevia.standin.gateway.GatewayState.AlarmRecord;
import com.jallevia.standin.gateway.GatewayState.Camera;
import com.jallevia.standin.gateway.GatewayState.Device;
import com.jallevia.standin.gateway.GatewayState.Group;
import com.jallevia.standin.gateway.GatewayState.Message;
import com.jallevia.standin.gateway.GatewayState.Node;
import com.jallevia.standin.gateway.GatewayState.Profile;
import com.jallevia.standin.gateway.GatewayState.PushTarget;
import com.jallevia.standin.gateway.GatewayState.Unit;
import com.jallevia.standin.gateway.GatewayState.WeatherDay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

    /** The reply id of a command: 0x1xxx and 0x3xxx answer as 0x5xxx and 0x7xxx, Z-Wave 0x9018 as 0x9019. */
    static int ack(int command) {
        return command == Events.ZWAVE_COMMAND ? Events.ZWAVE : command + 0x4000;
    }

    void handle(GatewayServer.Session session, int type, byte[] payload) {
        Pdu in = new Pdu(payload);
        byte[] reply;
        Runnable then = null;
        synchronized (state) {
            switch (type) {
                case 0x1000: reply = register(session, in); break;
                case 0x100F: reply = new byte[0]; break;
                case 0x1010: reply = keepAliveTime(in); break;
                case 0x1028: reply = new Pdu().s(state.sipPort).bytes(); break;
                // security
                case 0x1015: reply = profiles(); break;
                case 0x101A: reply = new Pdu().b(pinMatches(in.text()) ? 1 : 2).bytes(); break;
                case 0x1008: {
                    int id = in.u8();
                    reply = setProfile(id, in.text());
                    if (reply[1] == 1) then = () -> server.events.profileChanged();
                    break;
                }
                case 0x1009: reply = nodes(); break;
                case 0x100E: reply = alarmHistory(in.text()); break;
                // versions, weather
                case 0x1035: reply = new Pdu().s(state.functionVersion).bytes(); break;
                case 0x1036: reply = new Pdu().s(state.egwVersion).bytes(); break;
                case 0x300B: reply = weatherToday(); break;
                case 0x3019: reply = weatherDays(in.u8()); break;
                // Z-Wave
                case 0x9018: {
                    int sub = in.u16();
                    if (sub == 0xA001) {
                        Device d = state.device(in.text());
                        String value = in.text();
                        if (d == null) return;
                        state.controls.add(d.id + " " + value);
                        d.value = value;
                        server.events.deviceChanged(d);
                        return;
                    }
                    reply = zwave(sub, in);
                    if (reply == null) {
                        GatewayServer.log(String.format("Z-Wave 0x%04X not answered", sub));
                        return;
                    }
                    break;
                }
                // community messages
                case 0x3000: reply = messages(); break;
                case 0x3002: reply = readMessage(in.u8()); break;
                case 0x3001: reply = deleteMessages(in.u8()); break;
                case 0x3018: {
                    in.u8();
                    int count = in.u8();
                    List<Integer> indexes = new ArrayList<>();
                    for (int i = 0; i < count; i++) indexes.add(in.u8());
                    reply = deleteMessages(indexes);
                    break;
                }
                // intercom
                case 0x1017: reply = units(); break;
                case 0x300A: reply = groups(); break;
                case 0x300E: reply = state.dialPlanResult == 1 ? new Pdu().b(1).b(state.phoneNumberType).bytes() : new Pdu().b(state.dialPlanResult).bytes(); break;
                case 0x3005: reply = dialPlan(); break;
                case 0x301A: reply = new Pdu().b(1).b(state.communityCall ? 1 : 0).bytes(); break;
                // doors
                case 0x1002: {
                    int door = in.u8();
                    reply = new Pdu().b(door).b(state.openDoors.contains(door) ? 1 : 2).bytes();
                    break;
                }
                case 0x1001: reply = openDoor(in); break;
                case 0x3003: reply = state.bodNumber.isEmpty() ? new Pdu().b(2).bytes() : new Pdu().b(1).str(state.bodNumber).bytes(); break;
                case 0x3004: reply = openBuildingDoor(in.rest()); break;
                case 0x300D: reply = buildingDoorStatus(in.rest()); break;
                // cameras
                case 0x1040: reply = cameras(); break;
                case 0x102C: reply = new Pdu().raw(payload).b(1).bytes(); break;
                // the app's push token: kept for the registered user, nothing is answered
                case 0x9021:
                case 0x904F:
                    keepPushTarget(session, type, in, payload);
                    return;
                default:
                    GatewayServer.log(String.format("0x%04X not answered", type));
                    return;
            }
        }
        session.send(ack(type), reply);
        if (then != null) then.run();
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

    /** 0x9021: [token][language], each after its one-byte length; 0x904F: JSON (registration_id, alias_id, ...). */
    private void keepPushTarget(GatewayServer.Session session, int type, Pdu in, byte[] payload) {
        if (session.user == null) {
            GatewayServer.log(String.format("0x%04X from an unregistered app, not kept", type));
            return;
        }
        PushTarget target = state.pushTargets.computeIfAbsent(session.user, u -> new PushTarget());
        if (type == 0x9021) {
            target.token = in.text();
            target.language = in.text();
        } else {
            JsonObject json = new JsonParser().parse(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
            target.token = text(json, "registration_id");
            target.alias = text(json, "alias_id");
            target.type = text(json, "push_type");
            target.bundle = text(json, "bundleID");
            target.language = text(json, "language");
        }
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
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

    private boolean pinMatches(String pin) {
        return state.securityPassword.equals(pin);
    }

    /**
     * [id][result]: 1 done, 2 no such profile, 3 wrong PIN, 4 a point armed by the profile is abnormal. Clear (0)
     * also ends the alarms: every point is normal again.
     */
    private byte[] setProfile(int id, String pin) {
        int result;
        if (state.profile(id) == null) {
            result = 2;
        } else if (!pinMatches(pin)) {
            result = 3;
        } else {
            result = 1;
            for (Node n : state.nodes) {
                if (id != 0 && n.activeIn.contains(id) && n.alarmStatus == 2) result = 4;
            }
        }
        if (result == 1) {
            state.currentProfile = id;
            if (id == 0) for (Node n : state.nodes) n.alarmStatus = 1;
        }
        return new Pdu().b(id).b(result).bytes();
    }

    /**
     * [count] points [id][name][type][delay][alarm status], then [profile count][current] and per profile
     * [id][name] with every point's [id][active status][attribute]; the active status is 1 for a point that is off in
     * that profile, 0 for one it arms.
     */
    byte[] nodes() {
        Pdu out = new Pdu().b(state.nodes.size());
        for (Node n : state.nodes) out.b(n.id).str(n.name).b(n.type).b(n.delayStatus).b(n.alarmStatus);
        out.b(state.profiles.size()).b(state.currentProfile);
        for (Profile p : state.profiles) {
            out.b(p.id).str(p.name);
            for (Node n : state.nodes) out.b(n.id).b(n.activeIn.contains(p.id) ? 0 : 1).b(n.attribute);
        }
        return out.bytes();
    }

    /** Query "yyyy.MM.dd yyyy.MM.dd": [query] [count 2B] then [index 2B][point][time][name] of the records in range. */
    private byte[] alarmHistory(String query) {
        String[] range = query.trim().split("\\s+");
        List<AlarmRecord> found = new ArrayList<>();
        for (AlarmRecord r : state.alarms) {
            String day = r.time.substring(0, 10).replace('-', '.');
            if (range.length < 2 || (day.compareTo(range[0]) >= 0 && day.compareTo(range[1]) <= 0)) found.add(r);
        }
        Pdu out = new Pdu().str(query).s(found.size());
        for (AlarmRecord r : found) out.s(r.index).b(r.node).str(r.time).str(r.name);
        return out.bytes();
    }

    // ---- weather ----

    /** [1][degree type][high][low][code] for today, or [4] when the gateway has no weather. */
    private byte[] weatherToday() {
        if (!state.weatherAvailable || state.weather.isEmpty()) return new Pdu().b(4).bytes();
        WeatherDay d = state.weather.get(0);
        return new Pdu().b(1).b(state.degreeType).b(d.high).b(d.low).str(d.code).bytes();
    }

    /** [1][days][city][degree type] then per day [high][low][code], or [4]. */
    private byte[] weatherDays(int asked) {
        if (!state.weatherAvailable || state.weather.isEmpty()) return new Pdu().b(4).bytes();
        int days = Math.min(Math.max(asked, 1), state.weather.size());
        Pdu out = new Pdu().b(1).b(days).str(state.city).b(state.degreeType);
        for (WeatherDay d : state.weather.subList(0, days)) out.b(d.high).b(d.low).str(d.code);
        return out.bytes();
    }

    // ---- Z-Wave ----

    private byte[] zwave(int sub, Pdu in) {
        if (sub == 0x0003) { // devices of an area, 0 for all
            int area = in.u8();
            return devices(0x5003, area, area == 0 ? state.devices : new ArrayList<>());
        }
        if (sub == 0x0012) { // fault status of a device
            return new Pdu().s(0x5012).str(in.text()).b(state.faultRefreshTime).bytes();
        }
        return null;
    }

    /** [sub type 2B][area][count] then per device [id][type][name][value]. */
    static byte[] devices(int sub, int area, List<Device> list) {
        Pdu out = new Pdu().s(sub).b(area).b(list.size());
        for (Device d : list) out.str(d.id).b(d.type).str(d.name).str(d.value);
        return out.bytes();
    }

    // ---- community messages ----

    /** [1][count] then per message [index][type][status][sender][year 2B][month][day][hour][minute][title]; [4] offline. */
    private byte[] messages() {
        if (!state.communityOnline) return new Pdu().b(4).bytes();
        Pdu out = new Pdu().b(1).b(state.messages.size());
        for (Message m : state.messages) {
            out.b(m.index).b(m.type).b(m.status).b(m.sender).s(m.year).b(m.month).b(m.day).b(m.hour).b(m.minute).str(m.title);
        }
        return out.bytes();
    }

    /** [1][index][type][packages 1][package 1] then the content; the message is read from now on. [2] no such message. */
    private byte[] readMessage(int index) {
        if (!state.communityOnline) return new Pdu().b(4).bytes();
        Message m = state.message(index);
        if (m == null) return new Pdu().b(2).bytes();
        m.status = 2;
        return new Pdu().b(1).b(m.index).b(m.type).b(1).b(1).raw(m.content).bytes();
    }

    /** Index 0 deletes all. [1][1] deleted, [1][2] no such message, [4] offline. */
    private byte[] deleteMessages(int index) {
        if (!state.communityOnline) return new Pdu().b(4).bytes();
        if (index == 0) {
            state.messages.clear();
            return new Pdu().b(1).b(1).bytes();
        }
        Message m = state.message(index);
        if (m == null) return new Pdu().b(1).b(2).bytes();
        state.messages.remove(m);
        return new Pdu().b(1).b(1).bytes();
    }

    private byte[] deleteMessages(List<Integer> indexes) {
        if (!state.communityOnline) return new Pdu().b(4).bytes();
        boolean all = true;
        for (int index : indexes) {
            Message m = state.message(index);
            if (m == null) all = false;
            else state.messages.remove(m);
        }
        return new Pdu().b(1).b(all ? 1 : 2).bytes();
    }

    // ---- intercom ----

    /** [type count] then per type [type][count] and its units [id][name][number][sub type][status][ip]. */
    private byte[] units() {
        List<Integer> types = new ArrayList<>();
        for (Unit u : state.units) if (!types.contains(u.type)) types.add(u.type);
        Pdu out = new Pdu().b(types.size());
        for (int type : types) {
            List<Unit> ofType = new ArrayList<>();
            for (Unit u : state.units) if (u.type == type) ofType.add(u);
            out.b(type).b(ofType.size());
            for (Unit u : ofType) out.b(u.id).str(u.name).str(u.number).b(u.subType).b(u.status).str(u.ip);
        }
        return out.bytes();
    }

    /** [count] then per group [index][number][name]. */
    private byte[] groups() {
        Pdu out = new Pdu().b(state.groups.size());
        for (Group g : state.groups) out.b(g.index).str(g.number).str(g.name);
        return out.bytes();
    }

    /** [result][plan type], then the normal plan's ranges or the user-defined range, then the community number. */
    private byte[] dialPlan() {
        if (state.dialPlanResult != 1) return new Pdu().b(state.dialPlanResult).bytes();
        Pdu out = new Pdu().b(1).b(state.dialPlanType);
        if (state.dialPlanType == 1) {
            out.b(state.building[0]).b(state.building[1]).b(state.building[2]);
            out.b(state.house[0]).s(state.house[1]).s(state.house[2]);
            for (int[] f : new int[][]{state.unit, state.floor, state.floorNo, state.room}) out.b(f[0]).b(f[1]).b(f[2]);
        } else {
            out.str(state.dialFrom).str(state.dialTo);
        }
        return out.str(state.communityNumber).bytes();
    }

    // ---- doors, cameras ----

    /** [door][status]: 1 opened, 2 no such door, 3 wrong PIN. */
    private byte[] openDoor(Pdu in) {
        int door = in.u8();
        boolean withPin = in.u8() == 1;
        String pin = in.text();
        boolean known = false;
        for (Unit u : state.units) if (u.type == 2 && u.subType == door) known = true;
        int status;
        if (!known) status = 2;
        else if (!pinMatches(withPin ? pin : "")) status = 3;
        else {
            status = 1;
            if (!state.openDoors.contains(door)) state.openDoors.add(door);
        }
        return new Pdu().b(door).b(status).bytes();
    }

    /** The number comes unprefixed, padded with zero bytes. [1][status 2 open], or [4] for another door. */
    private byte[] openBuildingDoor(String number) {
        if (state.bodNumber.isEmpty() || !number.trim().equals(state.bodNumber)) return new Pdu().b(4).bytes();
        state.bodStatus = 2;
        return new Pdu().b(1).b(state.bodStatus).bytes();
    }

    /** [1][number in 21 bytes][status 1 closed, 2 open], or [4] for another door. */
    private byte[] buildingDoorStatus(String number) {
        if (state.bodNumber.isEmpty() || !number.trim().equals(state.bodNumber)) return new Pdu().b(4).bytes();
        StringBuilder padded = new StringBuilder(state.bodNumber);
        while (padded.length() < 21) padded.append(' ');
        return new Pdu().b(1).raw(GatewayState.utf8(padded.toString())).b(state.bodStatus).bytes();
    }

    /** [count] then per camera [id][type][sub type][name][ip][port][user][password][url]. */
    private byte[] cameras() {
        Pdu out = new Pdu().b(state.cameras.size());
        for (Camera c : state.cameras) {
            out.b(c.id).b(c.type).b(c.subType).str(c.name).str(c.ip).str(c.port).str(c.user).str(c.password).str(c.url);
        }
        return out.bytes();
    }
}
