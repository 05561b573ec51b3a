/*
 * Represents one remote peer and the outgoing service calls queued for it. call() only queues
 * work. Each execute() pass asks the switch to find the peer's LT address when needed,
 * renegotiates a LAN link, and sends each pending request directly over the LAN or through the
 * switch. lanlinkNegotiateAck() and setLTAddress() supply the two destinations that the send path
 * checks.
 */
package xpod.longtooth;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

class LTPeer {

    private LTID ltid;
    private LTPort localpeer;
    private LTPort dest;
    /**
     * Pending calls. An entry is removed on the first pass that finds its source acknowledged.
     */
    private ConcurrentLinkedQueue<Entry> list;
    private LTSession session;
    private SocketAddress remote_addr;
    private LTAddress ltaddr;
    /**
     * Time of the last find request or the last address update; it starts at 0.
     */
    private long finding;
    private long remote_addr_last;
    private boolean _refind;

    LTPeer(LTID ltid, LTPort localpeer, LTPort dest) {
        this.ltid = ltid;
        this.localpeer = localpeer;
        this.dest = dest;
        this.list = new ConcurrentLinkedQueue<Entry>();
        this.session = new LTSession();
        this.ltaddr = new LTAddress(0, 0);
    }

    LTPeer(String ltid, LTPort localpeer, LTPort dest) {
        this(new LTID(ltid), localpeer, dest);
    }

    LTSession getSession() {
        return session;
    }

    LTID getLTID() {
        return ltid;
    }

    void setLANSocketAddress(SocketAddress addr) {
        this.remote_addr = addr;
    }

    SocketAddress getSocketAddress() {
        return remote_addr;
    }

    LTAddress getLTAddress() {
        return ltaddr;
    }

    /**
     * A null address is replaced by an invalid placeholder without touching finding. A real
     * address restarts finding, so the next find comes only after an hour.
     */
    void setLTAddress(LTAddress addr) {
        this.ltaddr = addr;
        if (addr != null) {
            finding = System.currentTimeMillis();
        } else {
            ltaddr = new LTAddress(0, 0);
        }
    }

    void fireUnreachable() {
        // Drains the whole queue and fires event 163843 for each entry with its attachment and
        // this peer's id, which leaves the queue empty.
        while(true) {
            Entry entry = list.poll();
            if(entry == null) {
                break;
            }
            LTAsset.fire(163843, entry.src.getAttachment(), Arguments.create().add(ltid.toString()));
        }
    }

    private void call(long see, LTPort localpeer, LTPort dest) {
        Iterator<Entry> it = list.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (entry.src.acked) {
                it.remove();
            } else {
                // An idle request enters LAN status stamped with this pass's time.
                if (entry.src.isIdleStatus()) {
                    entry.src.setLANStatus(see);
                }
                long ss = see - entry.src.getIdle();
                // When a LAN address is known, the first 1024 bytes are sent straight to it while
                // len stays the full length. For example, 3000-byte arguments send len 3000 with
                // 1024 data bytes. The request then moves to LTX status.
                if (entry.src.isLANStatus() && remote_addr != null) {
                    byte[] data = entry.src.getArguments();
                    int len = data.length;
                    if (len > 1024) {
                        data = new byte[1024];
                        Util.memcpy(data, 0, entry.src.getArguments(), 0, 1024);
                    }
                    LTEncoder.serviceRequest(localpeer, dest,
                            ltid, ltaddr, LTAsset.getLTID(), LTAsset.getLTAddress(),
                            entry.src.getId(), entry.resp.getId(), session.hashCode(),
                            entry.src.getService(), len, data,
                            entry.src.getWindowSize(), remote_addr);
                    entry.src.setLTXStatus(see);
                } else if (entry.src.isLANStatus() && ss > 200) {
                    entry.src.setLTXStatus(see - 200);
                }
                // The switch send needs a valid LT address and more than 200 ms idle. It passes a
                // null address, so the switch port uses its TCP link, and the request then moves
                // to wait status.
                if (entry.src.isLTXStatus() && ltaddr.isValid()) {
                    if (ss > 200) {
                        byte[] data = entry.src.getArguments();
                        int len = data.length;
                        if (len > 1024) {
                            data = new byte[1024];
                            Util.memcpy(data, 0, entry.src.getArguments(), 0, 1024);
                        }
                        LTEncoder.serviceRequest(localpeer, dest,
                                ltid, ltaddr, LTAsset.getLTID(), LTAsset.getLTAddress(),
                                entry.src.getId(), entry.resp.getId(), session.hashCode(),
                                entry.src.getService(), len, data,
                                entry.src.getWindowSize(), null);
                        entry.src.setWaitStatus(see);
                    }
                }
            }
        }
    }

    void call(String service, byte[] args, InputStream src, Object srcarg, ServiceResponseHandler rev) {
        byte[] data = args != null ? args : new byte[0];
        list.add(new Entry(service, data, src, srcarg, rev));
    }

    void refind() {
        // Makes the next execute() run a full pass even when no calls are queued.
        _refind = true;
    }

    void execute() {
        long see = System.currentTimeMillis();
        if (list.size() > 0 || _refind) {
            _refind = false;
            long ss = see - finding;
            // A find is sent when the address is invalid or older than an hour, but only when more
            // than 60 s have passed since the last find and the switch is connected. Since finding
            // starts at 0, the first pass with a connected switch sends a find at once.
            if (!ltaddr.isValid() || ss > (1000 * 60 * 60)) {
                if (ss > (60 * 1000) && dest.isConnected()) {
                    ltaddr = new LTAddress(0, 0);
                    finding = see;
                    LTEncoder.switchFind(localpeer, dest, ltid);
                }
            }
            // At most once a second, a known LAN address is cleared and renegotiated. Until
            // lanlinkNegotiateAck() restores it, requests take the switch path.
            if (see - remote_addr_last > 1000) {
                if (remote_addr != null) {
                    SocketAddress addr = remote_addr;
                    remote_addr = null;
                    LTEncoder.lanLinkNegotiate(localpeer, dest, ltid, see, ltid.hashCode(), addr);
                }
                remote_addr_last = see;
            }
            call(see, localpeer, dest);
        }
    }

    void lanlinkNegotiateAck(LTPort localpeer, LTPort dest, SocketAddress addr) {
        if (addr != null) {
            remote_addr = addr;
            remote_addr_last = System.currentTimeMillis();
            LTAsset.info("LTPeer", "lanLinkNegotiateAck", "remote ltid %s[%s]", ltid, addr);
        }
    }
    
    // All of broadcast addresses
    static List<InetAddress> getBroadcastAddress() {
        InetAddress bcaddr;
        
        List<InetAddress> result = new ArrayList<>();
        
        try {
            for (Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces(); nics.hasMoreElements();) {
                NetworkInterface ni = nics.nextElement();
                
                if (ni.isLoopback() || ni.isPointToPoint() || ni.isVirtual() || !ni.isUp() || !ni.supportsMulticast())
                    continue;
                
                for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                    bcaddr = ia.getBroadcast();
                    if (bcaddr == null)
                        continue;
                    
                    result.add(bcaddr);
                }
            }
            result.add(InetAddress.getLoopbackAddress());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Pairs the outgoing data source with its response tracker under one random int id. Both are
     * registered with LTAsset when the entry is created, before anything is sent.
     */
    private class Entry {

        LTDataSource src;
        LTServiceResponse resp;

        public Entry(String service, byte[] args, InputStream src, Object srcarg, ServiceResponseHandler rev) {
            int id = (int) Util.random();
            this.src = new LTDataSource(service, localpeer, dest, id, 1024, args, src, srcarg, LTPeer.this);
            this.resp = new LTServiceResponse(LTPeer.this, service, srcarg, rev, this.src);
            LTAsset.addDataSource(this.src);
            LTAsset.addServiceResponse(this.resp);
        }
    }
}
