package xpod.longtooth;

import java.net.SocketAddress;

/**
 * Where frames go: the register link, the switch link (which sends addressed frames over the P2P
 * UDP port) or the local peer. srcport is the port the frame is sent for.
 */
interface LTPort
{
	void send(LTPort srcport, byte[] frame, int offset, int length, SocketAddress addr);

	boolean isConnected();
}
