package xpod.longtooth;

import java.net.SocketAddress;

/**
 * Builds the frames LTDecoder reads (layout in LTCode) and sends each on the second port given,
 * for the first. A null LTAddress is written as zeros.
 */
class LTEncoder implements LTCode
{
	private LTEncoder()
	{
	}

	/** A frame of size bytes with its head filled in and status OK. */
	private static byte[] frame(int size, LTAddress dst, LTAddress src, int id, byte type, byte action)
	{
		byte[] f = bare(size, dst, src, id, type);
		f[19] = action;
		f[20] = STATUS_OK;
		return f;
	}

	/** A frame of size bytes with only length, addresses, id and type filled in. */
	private static byte[] bare(int size, LTAddress dst, LTAddress src, int id, byte type)
	{
		if (size > MAX_FRAME_SIZE)
			throw new IllegalArgumentException("frame too long: " + size);
		byte[] f = new byte[size];
		f[0] = (byte) (size - 2);
		f[1] = (byte) ((size - 2) >> 8);
		address(dst, f, 2);
		address(src, f, 8);
		Util.intToBytes(id, f, 14);
		f[18] = type;
		return f;
	}

	private static void address(LTAddress addr, byte[] f, int offset)
	{
		if (addr != null)
			addr.copyTo(f, offset);
	}

	private static void send(LTPort src, LTPort dest, byte[] f, SocketAddress addr)
	{
		dest.send(src, f, 0, f.length, addr);
	}

	/* directory (register) server */

	/** [21] developer id, [25] application id, [29] session id, [37..] directory key. */
	static void directoryNegotiate(LTPort src, LTPort dest, long sessionId, byte[] dirKey)
	{
		byte[] f = frame(HEAD_SIZE + 16 + dirKey.length, null, null, 0, TYPE_DIRECTORY, ACTION_DIRECTORY_NEGOTIATE);
		Util.intToBytes(LTAsset.getDeveloperId(), f, 21);
		Util.intToBytes(LTAsset.getApplicationId(), f, 25);
		Util.longToBytes(sessionId, f, 29);
		Util.memcpy(f, 37, dirKey, 0, dirKey.length);
		send(src, dest, f, null);
	}

	/** [21] session id, [29] long tooth id, [41] device id (8 bytes). */
	static void registerRequest(LTPort src, LTPort dest, long sessionId, LTID ltid, byte[] deviceId)
	{
		byte[] f = frame(HEAD_SIZE + 28, null, null, 0, TYPE_DIRECTORY, ACTION_REGISTER_REQUEST);
		Util.longToBytes(sessionId, f, 21);
		ltid.copyTo(f, 29);
		Util.memcpy(f, 41, deviceId, 0, 8);
		send(src, dest, f, null);
	}

	/* switch (relay) server */

	/** [21] redock, [22] UDP port, [26] long tooth id, [38..] LTArguments(dock key, DES key). */
	static void switchDock(LTPort src, LTPort dest, boolean redock, byte[] dockKey, int udpPort, LTID ltid, byte[] desKey)
	{
		LTArguments keys = LTArguments.create().add(dockKey).add(desKey);
		byte[] f = frame(HEAD_SIZE + 17 + keys.getTotalSize(), null, null, 0, TYPE_SWITCH, ACTION_SWITCH_DOCK);
		f[21] = (byte) (redock ? 1 : 0);
		Util.intToBytes(udpPort, f, 22);
		ltid.copyTo(f, 26);
		keys.copyTo(f, 38);
		send(src, dest, f, null);
	}

	/** [21] the long tooth id looked for; the ack has its address as source address. */
	static void switchFind(LTPort src, LTPort dest, LTID ltid)
	{
		byte[] f = frame(HEAD_SIZE + 12, null, LTAsset.getLTAddress(), 0, TYPE_SWITCH, ACTION_SWITCH_FIND);
		ltid.copyTo(f, 21);
		send(src, dest, f, null);
	}

	/** [21] the time sent. */
	static void switchKeepalive(LTPort src, LTPort dest, LTAddress local, long time)
	{
		byte[] f = frame(HEAD_SIZE + 8, null, local, 0, TYPE_SWITCH, ACTION_SWITCH_KEEPALIVE);
		Util.longToBytes(time, f, 21);
		send(src, dest, f, null);
	}

	/* service calls */

	/**
	 * [21] destination id, [33] source id, [45] response id, [49] session, [53] window, [54] name
	 * length, name, then the full argument length and the inline arguments.
	 */
	static void serviceRequest(LTPort src, LTPort dest, LTID dstId, LTAddress dstAddr, LTID srcId, LTAddress srcAddr,
			int transferId, int respId, int session, String service, int argSize, byte[] args, byte window,
			SocketAddress addr)
	{
		byte[] name = service.getBytes();
		int offset = 55 + name.length;
		byte[] f = frame(offset + 4 + args.length, dstAddr, srcAddr, transferId, TYPE_SERVICE, ACTION_SERVICE_REQUEST);
		dstId.copyTo(f, 21);
		srcId.copyTo(f, 33);
		Util.intToBytes(respId, f, 45);
		Util.intToBytes(session, f, 49);
		f[53] = window;
		f[54] = (byte) name.length;
		Util.memcpy(f, 55, name, 0, name.length);
		Util.intToBytes(argSize, f, offset);
		Util.memcpy(f, offset + 4, args, 0, args.length);
		send(src, dest, f, addr);
	}

	static void serviceRequestAck(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, SocketAddress addr)
	{
		send(src, dest, frame(HEAD_SIZE, dstAddr, srcAddr, id, TYPE_SERVICE, (byte) -ACTION_SERVICE_REQUEST), addr);
	}

	/** [21] transfer id, [25] flag (32: a stream follows), [26] full argument length, [30..] inline arguments. */
	static void serviceResponse(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int respId, int transferId,
			int argSize, byte[] args, byte flag, SocketAddress addr)
	{
		byte[] f = frame(30 + args.length, dstAddr, srcAddr, respId, TYPE_SERVICE, ACTION_SERVICE_RESPONSE);
		Util.intToBytes(transferId, f, 21);
		f[25] = flag;
		Util.intToBytes(argSize, f, 26);
		Util.memcpy(f, 30, args, 0, args.length);
		send(src, dest, f, addr);
	}

	static void serviceResponseAck(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, SocketAddress addr)
	{
		send(src, dest, frame(HEAD_SIZE, dstAddr, srcAddr, id, TYPE_SERVICE, (byte) -ACTION_SERVICE_RESPONSE), addr);
	}

	/* arguments longer than the inline part */

	static void argumentData(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, byte[] data, SocketAddress addr)
	{
		byte[] f = frame(HEAD_SIZE + data.length, dstAddr, srcAddr, id, TYPE_ARGUMENT, ACTION_ARGUMENT_DATA);
		Util.memcpy(f, 21, data, 0, data.length);
		send(src, dest, f, addr);
	}

	static void argumentDataRequest(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, SocketAddress addr)
	{
		send(src, dest, frame(HEAD_SIZE, dstAddr, srcAddr, id, TYPE_ARGUMENT, (byte) -ACTION_ARGUMENT_DATA), addr);
	}

	static void argumentDataComplete(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, SocketAddress addr)
	{
		send(src, dest, frame(HEAD_SIZE, dstAddr, srcAddr, id, TYPE_ARGUMENT, ACTION_ARGUMENT_DATA_COMPLETE), addr);
	}

	static void argumentDataIncomplete(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, SocketAddress addr)
	{
		send(src, dest, frame(HEAD_SIZE, dstAddr, srcAddr, id, TYPE_ARGUMENT, (byte) -ACTION_ARGUMENT_DATA_COMPLETE), addr);
	}

	/* streams */

	/** frame is built by LTDataSource; only the addresses are filled in here. */
	static void streamData(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, byte[] frame, int length, SocketAddress addr)
	{
		address(dstAddr, frame, 2);
		address(srcAddr, frame, 8);
		dest.send(src, frame, 0, length, addr);
	}

	/** [19] packet index, [23..] one byte a block: 1 for each block wanted. */
	static void streamDataRequest(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, int packet, byte[] blocks, SocketAddress addr)
	{
		byte[] f = bare(23 + blocks.length, dstAddr, srcAddr, id, TYPE_STREAM_DATA_REQUEST);
		Util.intToBytes(packet, f, 19);
		Util.memcpy(f, 23, blocks, 0, blocks.length);
		send(src, dest, f, addr);
	}

	static void streamComplete(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, SocketAddress addr)
	{
		send(src, dest, frame(HEAD_SIZE, dstAddr, srcAddr, id, TYPE_STREAM, ACTION_STREAM_COMPLETE), addr);
	}

	static void streamCompleteAck(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, SocketAddress addr)
	{
		send(src, dest, frame(HEAD_SIZE, dstAddr, srcAddr, id, TYPE_STREAM, (byte) -ACTION_STREAM_COMPLETE), addr);
	}

	static void streamIncomplete(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, SocketAddress addr)
	{
		send(src, dest, frame(HEAD_SIZE, dstAddr, srcAddr, id, TYPE_STREAM, ACTION_STREAM_INCOMPLETE), addr);
	}

	/** [20..] the datagram; there is no status byte. */
	static void datagram(LTPort src, LTPort dest, LTAddress dstAddr, LTAddress srcAddr, int id, byte[] data, int offset, int length, SocketAddress addr)
	{
		byte[] f = bare(20 + length, dstAddr, srcAddr, id, TYPE_DATAGRAM);
		f[19] = ACTION_DATAGRAM;
		Util.memcpy(f, 20, data, offset, length);
		send(src, dest, f, addr);
	}

	/* events */

	/** Sent on dest from srcAddr to dstAddr; the status byte is the tag, 1. */
	static void eventRaise(LTPort src, LTAddress srcAddr, LTPort dest, LTAddress dstAddr, int id, byte action, byte[] args, SocketAddress addr)
	{
		byte[] f = frame(HEAD_SIZE + args.length, dstAddr, srcAddr, id, TYPE_EVENT, action);
		Util.memcpy(f, 21, args, 0, args.length);
		send(src, dest, f, addr);
	}

	/* LAN links */

	/** [21] rand, [29] check: Util.hashCode of rand and the id of the peer asked. id comes back in the ack. */
	static void lanLinkNegotiate(LTPort src, LTPort dest, LTID remote, long rand, int id, SocketAddress addr)
	{
		byte[] f = frame(HEAD_SIZE + 12, null, null, id, TYPE_LAN_LINK, ACTION_LAN_LINK_NEGOTIATE);
		lanLinkCheck(f, rand, remote);
		send(src, dest, f, addr);
	}

	/** The answer of the peer asked: a fresh rand and the check over its own id. */
	static void lanLinkNegotiateAck(LTPort src, LTPort dest, LTID local, int id, SocketAddress addr)
	{
		byte[] f = frame(HEAD_SIZE + 12, null, null, id, TYPE_LAN_LINK, (byte) -ACTION_LAN_LINK_NEGOTIATE);
		lanLinkCheck(f, Util.random(), local);
		send(src, dest, f, addr);
	}

	private static void lanLinkCheck(byte[] f, long rand, LTID ltid)
	{
		byte[] data = new byte[20];
		Util.longToBytes(rand, data);
		ltid.copyTo(data, 8);
		Util.longToBytes(rand, f, 21);
		Util.intToBytes(Util.hashCode(data), f, 29);
	}

	/** [21] sender id, [33] message length, message, then the data. */
	static void lanLinkBroadcast(LTPort src, LTPort dest, LTID local, String msg, byte[] data, SocketAddress addr)
	{
		byte[] name = msg.getBytes();
		byte[] f = frame(34 + name.length + data.length, null, null, 0, TYPE_LAN_LINK, ACTION_LAN_LINK_BROADCAST);
		local.copyTo(f, 21);
		f[33] = (byte) name.length;
		Util.memcpy(f, 34, name, 0, name.length);
		Util.memcpy(f, 34 + name.length, data, 0, data.length);
		send(src, dest, f, addr);
	}
}
