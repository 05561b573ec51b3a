package xpod.longtooth;

/**
 * Receives the LAN broadcasts of other peers sent under the message name it was added for.
 */
public interface LongToothBroadcastListener {

	void onBroadcast(String ltid, String msg, byte[] data);
}
