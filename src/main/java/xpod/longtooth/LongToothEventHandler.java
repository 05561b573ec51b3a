package xpod.longtooth;

/**
 * Receives the library's events: register and switch link changes, license accepted, peer
 * unreachable, service errors and timeouts, stream progress. attachment is the one given to the
 * call the event belongs to, else null.
 */
public interface LongToothEventHandler {

	void onEvent(int code, Object attachment, Arguments args);
}
