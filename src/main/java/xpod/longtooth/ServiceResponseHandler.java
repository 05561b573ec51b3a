package xpod.longtooth;

import java.io.InputStream;

/**
 * Receives the response to a call: the remote id, the service called, the response's arguments, the
 * stream that follows it (null when none) and the attachment given to the call.
 */
public interface ServiceResponseHandler {

	void handleServiceResponse(String ltid, String service, byte[] args, InputStream stream, Object attachment);
}
