package xpod.longtooth;

import java.net.SocketAddress;

/**
 * A slice of a buffer queued for a socket; the address is only set for datagrams. The array is
 * kept, not copied.
 */
class DataBlock
{
	private byte[] buffer;
	private int offset, length;
	private SocketAddress addr;

	DataBlock(byte[] buffer, int offset, int length)
	{
		this(buffer, offset, length, null);
	}

	DataBlock(byte[] buffer, int offset, int length, SocketAddress addr)
	{
		this.buffer = buffer;
		this.offset = offset;
		this.length = length;
		this.addr = addr;
	}

	byte[] getBuffer()
	{
		return buffer;
	}

	int getOffet()
	{
		return offset;
	}

	int getLength()
	{
		return length;
	}

	SocketAddress getSocketAddress()
	{
		return addr;
	}
}
