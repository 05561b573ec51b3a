// Stand-in for the home gateway (indoor unit): the events it sends the registered apps unasked, each in the byte
// layout the app's ObbefenPPResponse parses; the state changes with them as the gateway's own would.
package com.jallevia.standin.gateway;

import com.jallevia.standin.gateway.GatewayState.Camera;
import com.jallevia.standin.gateway.GatewayState.Device;
import com.jallevia.standin.gateway.GatewayState.Message;
import com.jallevia.standin.gateway.GatewayState.Node;

/** Called by tests in-process (server.events.alarmRing(4) ...) and by the console lines. */
public class Events {
    public static final int ALERT_DETECT = 0x9001;
    public static final int SECURITY_PROFILE = 0x9002;
    public static final int ALARM_RING = 0x9007;
    public static final int DOOR_STATUS = 0x900A;
    public static final int CALL_TEST = 0x9010;
    public static final int ZWAVE_COMMAND = 0x9018;
    public static final int ZWAVE = 0x9019;
    public static final int CAMERA_ALARM = 0x9041;
    public static final int RESTART = 0x9200;
    public static final int NEW_MESSAGE = 0xB000;
    public static final int ENVIRONMENT_RING = 0xB001;
    public static final int DIAL_PLAN_CHANGED = 0xB002;
    public static final int COMMUNITY_CALL = 0xB00B;

    private final GatewayServer server;
    private final GatewayState state;

    Events(GatewayServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** A point alarms: it turns abnormal, the alarm is recorded, and the apps ring for the state's alarm duration. */
    public void alarmRing(int node) {
        synchronized (state) {
            Node n = state.node(node);
            if (n != null) n.alarmStatus = 2;
            state.addAlarm(node);
            server.sendEvent(ALARM_RING, new Pdu().b(node).s(state.alarmDuration).bytes());
        }
    }

    /** A point turns abnormal (or normal again); the apps refetch the points. */
    public void alertDetect(int node, boolean abnormal) {
        synchronized (state) {
            Node n = state.node(node);
            if (n != null) n.alarmStatus = abnormal ? 2 : 1;
            server.sendEvent(ALERT_DETECT, new Pdu().b(node).bytes());
        }
    }

    /** Tells the apps the current profile, with no entry delay. */
    public void profileChanged() {
        synchronized (state) {
            server.sendEvent(SECURITY_PROFILE, new Pdu().b(state.currentProfile).s(0).bytes());
        }
    }

    /** The profile is changed at the gateway itself (Clear ends the alarms), and the apps are told. */
    public void setProfile(int id) {
        synchronized (state) {
            state.currentProfile = id;
            if (id == 0) for (Node n : state.nodes) n.alarmStatus = 1;
            profileChanged();
        }
    }

    public void environmentRing() {
        server.sendEvent(ENVIRONMENT_RING, new Pdu().b(1).bytes());
    }

    /** A new community message (type 1 text, 2 image) arrives; returns it. */
    public Message newMessage(int type, String title, byte[] content) {
        synchronized (state) {
            Message m = state.addMessage(type, title, content);
            server.sendEvent(NEW_MESSAGE, new Pdu().b(m.index).bytes());
            return m;
        }
    }

    /**
     * The installer's automatic call test: call 1 starts it, 2 cancels it; the caller calls the callee every
     * interval seconds, each call lasting during seconds; closer tells who hangs up (1 the caller, 2 the callee).
     */
    public void callTest(int call, String caller, String callee, int interval, int closer, int during) {
        server.sendEvent(CALL_TEST, new Pdu().b(call).str(caller).str(callee).s(interval).b(closer).s(during).bytes());
    }

    /** An alarm linked to a camera: the apps show that camera. */
    public void cameraAlarm(int cameraId) {
        synchronized (state) {
            for (Camera c : state.cameras) {
                if (c.id == cameraId) {
                    server.sendEvent(CAMERA_ALARM, new Pdu().b(c.type).str(c.ip).str(c.port).str(c.user).str(c.password).str(c.url).bytes());
                }
            }
        }
    }

    /** A device's value changes at the gateway; the apps are told. */
    public void setDevice(String id, String value) {
        synchronized (state) {
            Device d = state.device(id);
            if (d == null) return;
            d.value = value;
            deviceChanged(d);
        }
    }

    void deviceChanged(Device d) {
        java.util.List<Device> one = new java.util.ArrayList<>();
        one.add(d);
        server.sendEvent(ZWAVE, Replies.devices(0xD001, 0, one));
    }

    /** A device reports a fault (fault code as the device gives it). */
    public void deviceFault(String id, int faultCode) {
        synchronized (state) {
            Device d = state.device(id);
            if (d == null) return;
            server.sendEvent(ZWAVE, new Pdu().s(0xD006).b(0).b(1).str(d.id).b(d.type).str(d.name).b(faultCode).bytes());
        }
    }

    /** Calls to other households are allowed or not from now on. */
    public void communityCall(boolean allowed) {
        synchronized (state) {
            state.communityCall = allowed;
            server.sendEvent(COMMUNITY_CALL, new Pdu().b(allowed ? 1 : 0).bytes());
        }
    }

    /** The dial plan changed; the apps ask for it again. */
    public void dialPlanChanged() {
        server.sendEvent(DIAL_PLAN_CHANGED, new Pdu().b(1).bytes());
    }

    /** A door station's door opens or closes. */
    public void doorStatus(int door, boolean open) {
        synchronized (state) {
            if (open && !state.openDoors.contains(door)) state.openDoors.add(door);
            if (!open) state.openDoors.remove(Integer.valueOf(door));
            server.sendEvent(DOOR_STATUS, new Pdu().b(door).b(open ? 1 : 2).bytes());
        }
    }

    /** The gateway restarts: the apps drop the connection and register again. */
    public void restart() {
        server.sendEvent(RESTART, new byte[0]);
    }
}
