package xpod.longtooth;

/**
 * Thrown by the LongTooth facade, e.g. when it is not started or a long tooth id is malformed.
 */
public class LongToothException extends Exception {

	private static final long serialVersionUID = 1L;

	public LongToothException(String msg) {
		super(msg);
	}
}
