package xpod.longtooth;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.SocketAddress;

/**
 * The answers of the directory and switch servers, LAN broadcasts and the remote's events. The
 * servers' blobs are LTArguments.
 */
class LTDecoderImpl extends LTDecoder<LTPort>
{
	private final LTImpl impl;
	private final long sessionId;

	LTDecoderImpl(LTImpl impl, long sessionId)
	{
		this.impl = impl;
		this.sessionId = sessionId;
	}

	/**
	 * directory: (directory key, license). The key is kept for the next negotiation, the license
	 * for the next start. Then the node asks to register.
	 */
	@Override
	void onDirectoryNegotiateAck(LTPort port, LTPort otherPort, int developerId, int applicationId, byte[] directory, SocketAddress remoteAddress)
	{
		LTArguments args = LTArguments.parse(directory);
		if (args == null)
		{
			LTAsset.warn("Decoder", "onDirectoryNegotiateAck", "invalid directory of %d bytes", directory.length);
			return;
		}
		byte[] key = getBytes(args, 0);
		if (key != null)
			Asset.saveDirectoryKey(key);
		byte[] license = getBytes(args, 1);
		if (license != null)
			Asset.saveLongToothLicense(developerId, applicationId, license);
		LTEncoder.registerRequest(port, otherPort, sessionId, LTAsset.getLTID(), Asset.getDeviceId());
	}

	/**
	 * route: (switch host, switch port). The switch port may now connect.
	 */
	@Override
	void onRegisterRequestAck(LTPort port, LTPort otherPort, byte[] routeDirectory, SocketAddress remoteAddress)
	{
		LTArguments args = LTArguments.parse(routeDirectory);
		if (args == null || args.getMemberCount() < 2 || args.getType(0) != LTArguments.STRING || args.getType(1) != LTArguments.INT)
		{
			LTAsset.warn("Decoder", "onRegisterRequestAck", "invalid route of %d bytes", routeDirectory.length);
			return;
		}
		try
		{
			InetAddress ip = InetAddress.getByName(args.getString(0));
			impl.getLTSwitchPort().setIPAddress(ip, args.getInt(1));
			impl.getLTSwitchPort().ready();
		}
		catch (Exception e)
		{
			LTAsset.warn("Decoder", "onRegisterRequestAck", "switch %s: %s", args.getString(0), e);
		}
	}

	/**
	 * Docked: the frame's destination is this node's switch address; the arguments are (dock key,
	 * DES key).
	 */
	@Override
	void onSwitchDockAck(LTPort port, LTAddress address, LTPort otherPort, LTAddress otherAddress, byte[] onDockingArguments, SocketAddress remoteAddress)
	{
		LTArguments args = LTArguments.parse(onDockingArguments);
		if (args != null)
		{
			byte[] key = getBytes(args, 0);
			if (key != null)
				LTAsset.setSwitchDockKey(key);
			byte[] des = getBytes(args, 1);
			if (des != null)
				LTAsset.setDESKey(des);
		}
		LTAsset.setLTAddress(address);
		LTAsset.info("Decoder", "onSwitchDockAck", "docked as %s", address);
		impl.getLTSwitchPort().docked();
	}

	/**
	 * The frame's source is the switch address of the peer looked for; none (invalid) means the
	 * peer is not online, and its queued calls fail.
	 */
	@Override
	void onSwitchFindAck(LTPort port, LTAddress address, LTPort otherPort, LTAddress otherAddress, LTID path, SocketAddress remoteAddress)
	{
		LTPeer peer = LTAsset.getLTPeer(path.hashCode());
		if (peer == null)
			return;
		if (otherAddress.isValid())
			peer.setLTAddress(otherAddress);
		else
			peer.fireUnreachable();
	}

	@Override
	void onSwitchKeepaliveAck(long responseTime)
	{
		impl.getLTSwitchPort().keepaliveAck();
	}

	/**
	 * [21] sender id, [33] message length, message, data. A node hears its own broadcasts too; those
	 * are dropped.
	 */
	@Override
	void onLanLinkBroadcast(LTPort port, LTPort otherPort, byte[] data)
	{
		LTID sender = new LTID(data, 21);
		if (sender.equals(LTAsset.getLTID()))
			return;
		int nameLength = data[33] & 0xFF;
		String msg = new String(data, 34, nameLength);
		LongToothBroadcastListener listener = LTAsset.getBroadcastListener(msg);
		if (listener != null)
		{
			int offset = 34 + nameLength;
			byte[] args = new byte[data.length - offset];
			Util.memcpy(args, 0, data, offset, args.length);
			listener.onBroadcast(sender.toString(), msg, args);
		}
	}

	/**
	 * Remote offline (tag 1): arguments are the peer's 12-byte id. Its streams being read stop
	 * waiting, and its address is looked up anew.
	 */
	@Override
	void onEventRaiseExt(LTPort port, LTPort otherPort, int sresponseId, byte action, byte tag, byte[] arguments)
	{
		if (action == ACTION_EVENT_REMOTE_OFFLINE && tag == STATUS_OK && arguments.length >= 12)
		{
			LTPeer peer = LTAsset.getLTPeer(LTID.hashCode(arguments, 0));
			if (peer != null)
			{
				peer.setLTAddress(null);
				LTDataDestination dd = LTAsset.getDataDestination(sresponseId);
				if (dd != null && dd.getRemoteLTPeer() == peer)
				{
					InputStream in = dd.getInputStream();
					if (in != null)
						dd.getInputStream().notifyRemoteLongToothOffline();
				}
			}
		}
		else
			LTAsset.info("Decoder", "onEventRaiseExt", "event %d tag %d from %d", action, tag, sresponseId);
	}

	private static byte[] getBytes(LTArguments args, int index)
	{
		if (args.getMemberCount() <= index || args.getType(index) != LTArguments.BYTES)
			return null;
		byte[] b = new byte[args.getMemberSize(index)];
		args.getBytes(index, b, 0);
		return b;
	}
}
