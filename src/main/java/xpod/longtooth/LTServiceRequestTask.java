package xpod.longtooth;

import java.net.SocketAddress;

/**
 * Runs a received request once its arguments are in: acks it, calls the service, and sends an
 * empty response when the service neither answered nor chose to answer later.
 */
class LTServiceRequestTask implements Runnable
{
	private final LTServiceRequest sr;
	private final SocketAddress addr;

	LTServiceRequestTask(LTServiceRequest sr, SocketAddress addr)
	{
		this.sr = sr;
		this.addr = addr;
	}

	public void run()
	{
		sr.ack(addr);
		try
		{
			sr.onRequest();
		}
		catch (Exception e)
		{
			LTAsset.error("LTServiceRequestTask", "run", "service %s: %s", sr.getServiceName(), e);
		}
		if (!sr.isAsync() && !sr.isResponsed())
			sr.response(null, null, null);
	}
}
