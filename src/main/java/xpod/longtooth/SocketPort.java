package xpod.longtooth;

import java.net.SocketAddress;

/**
 * A socket that queues bytes for sending; addr is the datagram target, null on a stream socket.
 */
interface SocketPort
{
	void send(byte[] data, int offset, int length, SocketAddress addr);
}
