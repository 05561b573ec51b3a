/*
 * Builds and wires the client's networking core. The constructor binds a UDP peer-to-peer port,
 * creates the switch-port TCP state machine and schedules it on the thread pool, and starts the
 * register connection on its own thread. When the app holds ACCESS_NETWORK_STATE, it also
 * registers a connectivity receiver that feeds online and offline changes into the switch port.
 * All three links pass the bytes they receive to one shared decoder, together with the local peer.
 * Outgoing calls go to a peer object obtained from LTAsset, which is bound to the local peer and
 * the switch port.
 */
package xpod.longtooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.concurrent.ConcurrentLinkedQueue;

// logic implements
class LTImpl {

    static final int NETWORK_SHUTDOWN = -1;
    static final int NETWORK_INIT = 0;
    static final int NETWORK_UP = 1;

    /**
     * Switch-port states are ordered numerically, so isConnected() can test status >=
     * SWITCHPORT_DOCKED; that treats DOCKED, KEEPALIVE and KEEPALIVE_ACK as connected.
     */
    static final int SWITCHPORT_NOT_READY = 0;
    static final int SWITCHPORT_READY = 10;
    static final int SWITCHPORT_CLOSED = 15;
    static final int SWITCHPORT_DISCONNECTED = 20;
    static final int SWITCHPORT_CONNECTING = 30;
    static final int SWITCHPORT_CONNECTED = 40;
    static final int SWITCHPORT_DOCKING = 50;
    static final int SWITCHPORT_DOCKED = 60;
    static final int SWITCHPORT_KEEPALIVE = 70;
    static final int SWITCHPORT_KEEPALIVE_ACK = 80;

    private ConcurrentLinkedQueue<byte[]> bclist;
    private int devId;
    private int appId;
    /**
     * Holds the bytes decoded from the hex appKey string given to the constructor.
     */
    private byte[] appKey;
    private LongToothEventHandler handler;
    private LTP2PPort p2pport;
    private LTRegisterPeer reg;
    private LTSwitchPort switchport;
    private LTDecoderImpl dec;
    private LocalLTPeer localpeer;
    private LTBroadcastTask bctask;

    LTImpl(int devId, int appId, String appKey, LongToothEventHandler handler)
            throws Exception {
        // get threadpool size
        int psize = 32;
        // If the property is missing or not numeric, Integer.valueOf throws, the exception is only
        // logged, and the pool size stays at 32.
        try {
            psize = (Integer.valueOf(System.getProperty("longtooth.thread.pool")));
        } catch (Exception ex) {
            Logger.verbose(getClass().getName(), ex.getMessage());
        }
        LTAsset.init(psize, devId, appId, handler);
        Asset.init(devId, appId, appKey);
        bclist = new ConcurrentLinkedQueue<byte[]>();
        this.devId = devId;
        this.appId = appId;
        this.appKey = Util.hexStringToBytes(appKey);
        this.handler = handler;
        // The UDP port is bound before the switch port exists, because LTSwitchPort.send hands
        // every frame that carries an address to this port.
        this.p2pport = new LTP2PPort();
        this.p2pport.start();
        this.switchport = new LTSwitchPort();
        this.localpeer = new LocalLTPeer();
        this.bctask = new LTBroadcastTask(localpeer, switchport);
        // One random session id is shared by the decoder and the register peer, so directory
        // negotiation and decoding use the same id.
        long sessionId = Util.random();
        this.dec = new LTDecoderImpl(this, sessionId);
        this.reg = new LTRegisterPeer(sessionId);
        // The register connect runs on a separate thread rather than inside the constructor.
        new Thread() {
            public void run() {
                reg.start();
            }
        }.start();
        // Schedules the first switch-port tick after 1000; each run() then resubmits itself with
        // 10, which keeps the state machine looping.
        ThreadPool.submit(switchport, 1000);
        String pkgname = Asset.getContext().getPackageName();
        int nowperm = Asset.getContext().getPackageManager()
            .checkPermission(android.Manifest.permission.ACCESS_NETWORK_STATE, pkgname);
        boolean hasperm = nowperm == PackageManager.PERMISSION_GRANTED;
        // Without this permission no receiver is registered, so network_status stays 0 and the
        // forced close on going offline in LTSwitchPort.run never happens.
        if (hasperm) {
            NetWorkBroadCastReceiver rev = new NetWorkBroadCastReceiver() {
                void netWorkChanged(boolean isConnect) {
                    switchport.setNetWorkStatus(isConnect);
                }
            };
            //实例化过滤器并设置要过滤的广播   
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Asset.getContext().registerReceiver(rev, intentFilter);
        }
    }

    public void call(String ltid, String service, byte[] ltargs,
            InputStream src, Object srcarg, ServiceResponseHandler rev) throws LongToothException {
        // Converts the textual id through LTAsset and delegates to the LTID overload.
        this.call(LTAsset.createLTID(ltid), service, ltargs, src, srcarg, rev);
    }

    /*package*/ void call(LTID ltid, String service, byte[] ltargs,
            InputStream src, Object srcarg, ServiceResponseHandler rev) throws LongToothException {
        // A null argument array is replaced by an empty one, so the encoders below always get a
        // non-null array.
        byte[] args = ltargs;
        if (args == null) {
            args = new byte[0];
        }
        // Queues the request on the peer returned by LTAsset for this id. Sending happens later,
        // when that peer's execute() runs.
        LTAsset.createLTPeer(ltid, localpeer, switchport).call(service, args, src, srcarg, rev);
    }

    /*package*/void broadcast(String service, byte[] ltargs) {
        // Only stores the service and arguments in the broadcast task; this call sends nothing
        // itself.
        bctask.setArguments(service, ltargs);
    }

    LongToothEventHandler getLongToothEventHandler() {
        return handler;
    }

    String getLongToothId() {
        return LTAsset.getLTID().toString();
    }

    int getDeveloperId() {
        return devId;
    }

    int getApplicationId() {
        return appId;
    }

    byte[] getAppKey() {
        return appKey;
    }

    LTSwitchPort getLTSwitchPort() {
        return switchport;
    }

    LTRegisterPeer getLTRegisterPeer() {
        return reg;
    }

    LTBroadcastTask getLTBroadcastTask() {
        return bctask;
    }
    
    // local ltpeer
    private class LocalLTPeer implements LTPort {
        /**
         * The local endpoint passed as the source port to the encoders and the decoder. Its send
         * only logs, and it always reports itself connected.
         */
        public void send(LTPort srcport, byte[] frame, int len, int fromid, SocketAddress addr) {
            LTAsset.info("LocalPeer", "send", "%s", "local");
        }

        public boolean isConnected() {
            return true;
        }
    }
    // includes network status action
    abstract class NetWorkBroadCastReceiver extends BroadcastReceiver{    
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobNetInfo != null && mobNetInfo.isConnected())
                        || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    if (wifiNetInfo != null && wifiNetInfo.isConnected()) {// 连接到wifi网络
                        netWorkChanged(true);
                    } else if (mobNetInfo != null && mobNetInfo.isConnected()) {// 连接到2G/3G网络
                        netWorkChanged(true);
                    } else {
                        System.err.println("LongTooth: Without CONNECTIVITY_SERVICE, network listener does not work.");
                    }
                } else {// 网络已经断开连接
                    netWorkChanged(false);
                }
            } catch (Exception e) {// 异常
                System.err.println("LongTooth: [" + e.getMessage() + "], network listener does not work.");
            }
        }
        
        // Action by network status change
        abstract void netWorkChanged(boolean isConnect);
    }
    // ltp2p port
    class LTP2PPort extends UDPSocket {

        /**
         * Tries ports 30500 through 30599 in order and stops at the first bind that succeeds. For
         * example, if 30500 is taken, a failure is logged and 30501 is tried next.
         */
        void start() {
            for (int i = 0; i < 100; i++) {
                int port = (30500 + i);
                try {
                    bind(new InetSocketAddress(port));
                    break;
                } catch (SocketException ex) {
                    ex.printStackTrace();
                    Logger.verbose(getClass().getName() + ".LTP2PPort", ex.getMessage());
                }
            }
        }

        @Override
        public void received(byte[] data, int datalen, SocketAddress addr) {
            // The value at the start of the datagram is masked to its low 16 bits and taken as the
            // body length. The datagram is decoded only when that length plus 2 header bytes
            // equals datalen; for example, a length of 100 needs a 102-byte datagram. Any other
            // datagram is dropped without notice.
            int len = Util.bytesToInteger(data) & 65535;
            if (len + 2 == datalen) {
                dec.decode(data, datalen, localpeer, switchport, addr);
            }
        }
    }

    // longtooth swtich port
    class LTSwitchPort extends TCPSocket implements LTPort, Runnable {

        InetAddress ip;
        int port;
        int status;
        /**
         * Time of the latest state transition; every timeout in run() is measured from it.
         */
        long last;
        /**
         * Time of the last periodic status print.
         */
        long last_status;
        LTAddress addr;
        /**
         * Set to 1 for online and -1 for offline by setNetWorkStatus, and back to 0 by run() once
         * it has handled an offline report.
         */
        long network_status = 0;

        public LTSwitchPort() {
            addr = new LTAddress(0, 0);
            // Starting last at construction time makes the first timeouts count from object
            // creation.
            last = System.currentTimeMillis();
        }

        /**
         * run() connects to this ip and port when status is READY or DISCONNECTED, so the address
         * must be set before either of those states is reached.
         */
        void setIPAddress(InetAddress ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        void ready() {
            status = SWITCHPORT_READY;
        }

        void keepaliveAck() {
            status = SWITCHPORT_KEEPALIVE_ACK;
        }

        void docked() {
            status = SWITCHPORT_DOCKED;
        }

        void received(byte[] data, int datalen) {
            // Passes a null address, which marks the input as coming over the switch link rather
            // than from a UDP sender.
            dec.input(data, datalen, localpeer, this, null);
        }

        void connected() {
            status = SWITCHPORT_CONNECTED;
        }

        void disconnected(int error) {
            // Resetting the decoder drops any partial stream data, so the next connection starts
            // parsing cleanly. Setting last makes the reconnect in run() wait 3000 ms from this
            // moment.
            dec.reset();
            status = SWITCHPORT_DISCONNECTED;
            last = System.currentTimeMillis();
        }

        public boolean isConnected() {
            return status >= SWITCHPORT_DOCKED;
        }

        public void send(LTPort srcport, byte[] frame, int len, int fromid,
                SocketAddress addr) {
            // Routes by address: a null address writes to this TCP link, and any other address
            // goes out through the UDP peer-to-peer port.
            if (addr == null) {
                send(frame, len, fromid, addr);
            } else {
                p2pport.send(frame, len, fromid, addr);
            }
        }
        
        public void setNetWorkStatus(boolean n_isConnect){
        	if (n_isConnect) {
        		network_status = 1;
        		System.out.println("Network online");
        	}else{
        		network_status = -1;
        		System.out.println("Network offline");
        	}
            
        }

        public void run() {
            // Runs one tick of the state machine. READY and DISCONNECTED connect, CONNECTED sends
            // the dock request, and DOCKED sends a keepalive every 90 s. DOCKING and KEEPALIVE
            // close if no answer comes within 10 s. CLOSED waits 60 s before becoming
            // DISCONNECTED, and DISCONNECTED waits 3 s before reconnecting.
            long see = System.currentTimeMillis();
            // Going offline is acted on only while docked. The link closes, and network_status
            // returns to 0 so this branch runs once. Reconnecting then takes more than 60 s in
            // CLOSED plus 3 s in DISCONNECTED.
            if(network_status == -1 && status == SWITCHPORT_DOCKED){
            	network_status = 0;
            	status = SWITCHPORT_CLOSED;
                last = System.currentTimeMillis();
                close();
            }
            else if (status == SWITCHPORT_READY) {
                status = SWITCHPORT_CONNECTING;
                connect(new InetSocketAddress(ip, port));
                last = System.currentTimeMillis();
            } else if (status == SWITCHPORT_CLOSED) {
                if (see - last > (60 * 1000)) {
                    status = SWITCHPORT_DISCONNECTED;
                }
            } else if (status == SWITCHPORT_DISCONNECTED) {
                if (see - last > 3000) {
                    status = SWITCHPORT_CONNECTING;
                    connect(new InetSocketAddress(ip, port));
                    last = System.currentTimeMillis();
                    // Event 65536 fires only when connect has returned without the status
                    // advancing past CONNECTING.
                    if (status == SWITCHPORT_CONNECTING || status == SWITCHPORT_DISCONNECTED) {
                        LTAsset.fire(65536, null, Arguments.create().add(see));
                    }
                }
            } else if (status == SWITCHPORT_CONNECTED) {
                status = SWITCHPORT_DOCKING;
                LTAddress ltaddr = LTAsset.getLTAddress();
                // The dock request carries the port of the local LT address, or 0 when no address
                // is known yet.
                int p2pport = 0;
                if (ltaddr != null) {
                    p2pport = ltaddr.getPort();
                }
                LTAsset.info("LTSwitchPort", "connected", "%s", ltaddr);
                LTEncoder.switchDock(localpeer, this, LTAsset.isSwitchRedockKey(),
                        LTAsset.getSwitchDockKey(), p2pport,
                        LTAsset.getLTID(), LTAsset.getDESKey());
                last = System.currentTimeMillis();
            } else if (status == SWITCHPORT_DOCKING) {
                if (see - last > (10 * 1000)) {
                    status = SWITCHPORT_CLOSED;
                    last = System.currentTimeMillis();
                    close();
                }
            } else if (status == SWITCHPORT_DOCKED) {
                // While docked, the keepalive is sent only after 90 s with no transition.
                // keepaliveAck() sets KEEPALIVE_ACK, and the next tick turns that back into DOCKED
                // with a fresh last, which restarts the 90 s count.
                if (see - last > (90 * 1000)) {
                    LTEncoder.switchKeepalive(localpeer, this, LTAsset.getLTAddress(), see);
                    LTAsset.fire(131076, null, Arguments.create().add(see));
                    last = System.currentTimeMillis();
                    status = SWITCHPORT_KEEPALIVE;
                }
            } else if (status == SWITCHPORT_KEEPALIVE) {
                if (see - last > (10 * 1000)) {
                    status = SWITCHPORT_CLOSED;
                    last = System.currentTimeMillis();
                    close();
                }
            } else if (status == SWITCHPORT_KEEPALIVE_ACK) {
                status = SWITCHPORT_DOCKED;
                last = System.currentTimeMillis();
            }
            // Prints the status at most once every 60 s.
            if (see - last_status > (60 * 1000)) {
                last_status = System.currentTimeMillis();
                System.out.println("LTSwitchPort Status:" + status);
            }
            ThreadPool.submit(this, 10);
        }
    }

    // longtooth register peer
    class LTRegisterPeer extends TCPSocket implements LTPort, Runnable {

        private long sessionId;
        private boolean connected;

        public LTRegisterPeer(long sessionId) {
            this.sessionId = sessionId;
        }

        private void start() {
            connect(Asset.getRegisterHost());
        }

        public boolean isConnected() {
            return connected;
        }

        public void send(LTPort srcport, byte[] frame, int len, int fromid,
                SocketAddress addr) {
            send(frame, len, fromid, addr);
        }

        void connected() {
            connected = true;
            LTEncoder.directoryNegotiate(localpeer, this, sessionId, Asset.getDirectoryKey());
        }

        void received(byte[] data, int datalen) {
            dec.input(data, datalen, localpeer, this, null);
        }

        void disconnected(int error) {
            InetSocketAddress addr = Asset.getRegisterHost();
            int stype = 65536;
            Arguments args = Arguments.create();
            args.add(addr.getHostName());
            args.add(addr.getPort());
            // Chooses the event type from the error code: -65534 gives 65537, -65533 gives 65538,
            // and any other code gives 65536. The event carries the register host's name and port.
            if (error == -65534) {
                stype = 65537;
            } else if (error == -65533) {
                stype = 65538;
            }
            handler.onEvent(stype, null, args);
            // A retry after 10000 is scheduled only when this connection never reached connected.
            // Losing an established connection does not schedule a retry here.
            if (!connected) {
                ThreadPool.submit(this, 10000);
            }
            connected = false;
        }

        public void run() {
            // Retry entry point used by the scheduled resubmission in disconnected().
            connect(Asset.getRegisterHost());
        }
    }
}
