package xpod.longtooth;

import java.net.SocketAddress;

/**
 * The answer awaited for one call. Its id goes with the request, so the response, its argument
 * data and its stream come back under it.
 */
class LTServiceResponse extends LTDataDestination
{
	private final int respid;
	private final String service;
	private final Object attachment;
	private final ServiceResponseHandler handler;
	private final LTDataSource request;

	LTServiceResponse(LTPeer peer, String service, Object attachment, ServiceResponseHandler handler, LTDataSource request)
	{
		super(peer);
		this.respid = (int) Util.random();
		this.service = service;
		this.attachment = attachment;
		this.handler = handler;
		this.request = request;
	}

	@Override
	int getId()
	{
		return respid;
	}

	String getService()
	{
		return service;
	}

	Object getAttachment()
	{
		return attachment;
	}

	ServiceResponseHandler getHandler()
	{
		return handler;
	}

	LTDataSource getRequestSource()
	{
		return request;
	}

	@Override
	void fire(int what, Arguments arguments)
	{
		LTAsset.fire(what, attachment, arguments);
	}

	void ack(SocketAddress addr)
	{
		LTEncoder.serviceResponseAck(getLocalPort(), getRemotePort(),
				getRemoteAddress(), getLocalAddress(), getId(), addr);
	}

	/**
	 * The remote has no such service: the call's own transfer ends, and so does the stream if one
	 * was opened.
	 */
	void closeAll()
	{
		request.close();
		close();
	}
}
