/*
 * Represents a service request received from a remote peer. onRequest() passes it to the target
 * Service, whose code answers through response(). response() registers a data source under the
 * response id and sends the first chunk of the answer.
 */
package xpod.longtooth;

import java.io.InputStream;
import java.net.SocketAddress;

class LTServiceRequest extends LTDataDestination implements ServiceRequest {

    private String name;
    private Service srv;
    private int respid;
    /**
     * Defaults to false and is changed only through setAsyncResponse.
     */
    private boolean async;
    private boolean responsed;

    LTServiceRequest(LTPeer peer, String name, Service service, int respid, byte srvflag) {
        super(peer);
        this.name = name;
        this.srv = service;
        this.respid = respid;
    }
    
    Service getService() {
        return srv;
    }

    void onRequest() {
        srv.onRequest(this);
    }
    
    void fire(int fid, Arguments args) {
        LTAsset.fire(fid, this, args);
    }
    
    boolean isAsync() {
        return async;
    }
    
    boolean isResponsed() {
        return responsed;
    }

    void ack(SocketAddress addr) {
        LTEncoder.serviceRequestAck(getLocalPort(), getRemotePort(),
                getRemoteAddress(), getLocalAddress(),
                getId(), addr);
    }

    /**
     * Registers the data source before sending, then sends the full length with at most 1024 data
     * bytes. Flag 32 marks that a stream follows. The destination is the peer's LAN socket
     * address, which is null when none is known.
     */
    public void response(byte[] args, InputStream src, Object srcarg) {
        responsed = true;
        byte[] data = args != null ? args : new byte[0];
        int len = data.length;
        LTDataSource entry = new LTDataSource(name, getLocalPort(), getRemotePort(), respid,
                1024, data, src, srcarg, getRemoteLTPeer());
        LTAsset.addDataSource(entry);
        if (len > 1024) {
            data = new byte[1024];
            Util.memcpy(data, 0, args, 0, 1024);
        }
        int flag = src != null ? 32 : 0;
        LTEncoder.serviceResponse(getLocalPort(), getRemotePort(),
                getRemoteAddress(), getLocalAddress(),
                respid, 0, len, data, (byte) flag, getRemoteLTPeer().getSocketAddress());
    }

    public boolean isAsyncResponse() {
        return async;
    }

    public void setAsyncResponse(boolean yesno) {
        this.async = yesno;
    }

    public String getServiceName() {
        return name;
    }

    public String getLocalLongTooth() {
        return LTAsset.getLTID().toString();
    }

    public String getRemoteLongTooth() {
        return getRemoteLTPeer().getLTID().toString();
    }

    public Session getSession() {
        return getRemoteLTPeer().getSession();
    }

    public String toString() {
        return "Service Request";
    }
}
