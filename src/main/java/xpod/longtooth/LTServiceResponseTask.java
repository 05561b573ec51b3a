package xpod.longtooth;

import java.net.SocketAddress;

/**
 * Hands a response whose arguments are in to the caller's handler, after acking it.
 */
class LTServiceResponseTask implements Runnable
{
	private final LTServiceResponse sr;
	private final SocketAddress addr;

	LTServiceResponseTask(LTServiceResponse sr, SocketAddress addr)
	{
		this.sr = sr;
		this.addr = addr;
	}

	public void run()
	{
		sr.ack(addr);
		ServiceResponseHandler handler = sr.getHandler();
		if (handler != null)
			handler.handleServiceResponse(sr.getRemoteLTPeer().getLTID().toString(), sr.getService(),
					sr.getArguments(), sr.getInputStream(), sr.getAttachment());
	}
}
