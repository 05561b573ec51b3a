package xpod.longtooth;

import java.io.InputStream;

/**
 * A call received by a local service: its arguments, the caller's stream if any, and the way to
 * answer it.
 */
public interface ServiceRequest {

	void response(byte[] args, InputStream src, Object srcarg);

	boolean isAsyncResponse();

	void setAsyncResponse(boolean yesno);

	String getServiceName();

	String getLocalLongTooth();

	String getRemoteLongTooth();

	Session getSession();

	byte[] getArguments();

	InputStream getInputStream();
}
