/*
 * Abstract TCP client in which connect() opens a blocking socket and submits two tasks. The input
 * task hands each read to received(). The output task calls connected() and then writes queued
 * blocks, merging small ones. When either side stops, it calls close(), and the output task then
 * reports disconnected() with a reason code; a failed connect reports one too. Subclasses supply
 * the three callbacks.
 */
package xpod.longtooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.LinkedBlockingQueue;

abstract class TCPSocket implements SocketPort {

	final static int SOCKET_CLOSED = -65535;
	final static int SOCKET_CLOSE_BY_PEER = -65534;
	final static int SOCKET_CLOSE_BY_SELF = -65533;
	final static int SOCKET_CONNECTION_FAILED = -65532;
	final static int SOCKET_CONNECTION_REFUSE = -65531;
	final static int SOCKET_CONNECTION_TIMEOUT = -65530;

	private Socket socket;
	private LinkedBlockingQueue<DataBlock> queue = new LinkedBlockingQueue<DataBlock>();
	private OutputTask output = new OutputTask();
	private InputTask input = new InputTask();
	private boolean connected;
	private boolean closed;
	/**
	 * Written by the input task and read by the output task on another thread.
	 */
	private volatile boolean closedByPeer;
	private SocketAddress addr;
	
	boolean isClosed() {
		return closed;
	}
	
	void reconnect() {
		 InetSocketAddress ddr = (InetSocketAddress)addr;
		 connect(addr);
	}
	
	private void connectLog(String pre, String msg, SocketAddress addr, Socket socket) {
		StringBuffer sb = new StringBuffer();
		sb.append(pre);
		sb.append(" ");
		sb.append(msg);
		sb.append(":");
		if(socket == null) {
			sb.append("[socket is null],");
		} else {
			sb.append("[socket is " + socket + "],");
		}
		if(addr == null) {
			sb.append("[addr is null]");
		} else {
			sb.append("[addr is " + addr.toString() + "]");
		}
		System.out.println(sb.toString());
	}

	/**
	 * Does nothing while a socket exists. On failure the socket is dropped, no task starts, and
	 * disconnected(SOCKET_CONNECTION_FAILED) is called from the calling thread.
	 */
	synchronized void connect(SocketAddress addr) {
		if (socket == null) {
			// Blocks left from an earlier connection are discarded, and closedByPeer is reset,
			// before the tasks start.
			queue.clear();
			closedByPeer = false;
			socket = new Socket();
			try {
				this.addr = addr;
				socket.connect(addr);
				connected = true;
				ThreadPool.submit(input);
				ThreadPool.submit(output);
			} catch (Throwable t) {
				// 连接失败,通知子类
				try {
					socket.close();
				} catch (IOException e) {
				}
				socket = null;

				disconnected(SOCKET_CONNECTION_FAILED);
			}
		}
	}

	synchronized void close() {
		// Clearing connected first stops both loops, and closing the socket unblocks a pending
		// read.
		connected = false;
		closed = true;
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			queue.clear();
			// Wakes an output task that is blocked in take() after the queue was cleared.
			queue.add(new DataBlock(null, 0, 0));
			socket = null;
		}
	}

	@Override
	public void send(byte[] data, int offset, int length, SocketAddress addr) {
		DataBlock db = new DataBlock(data, offset, length);
		try {
			// Blocks sent while not connected are dropped without error.
			if (connected) {
				queue.put(db);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	void send(DataBlock block) {
		try {
			if (connected) {
				queue.put(block);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	long count;

	private class OutputTask implements Runnable {
		public void run() {
			try{
				connected();
			} catch(Exception e) {
			}
			try {
				System.out.println(TCPSocket.this.getClass() + " output task start");
				OutputStream out = socket.getOutputStream();
				byte[] buf = new byte[10000];
				while (connected) {
					try {
						// 合并队列中的数据块, 一次写出
						DataBlock dat = queue.take();
						int o = dat.getOffet();
						int s = dat.getLength();
						// A block larger than the 10000-byte buffer is written straight from its
						// own array.
						if (s > buf.length) {
							out.write(dat.getBuffer(), o, s);
							count += s;
							continue;
						}
						System.arraycopy(dat.getBuffer(), o, buf, 0, s);
						// With four queued 3000-byte blocks, idx grows to 3000, 6000 and then
						// 9000, and stops once it reaches 8096 or more. That gives one 9000-byte
						// write, and the fourth block waits for the next round.
						int idx = s;
						// Queued blocks are merged until 8096 bytes are reached or the next block
						// would not fit in the 10000-byte buffer.
						while (idx < 8096) {
							dat = queue.peek();
							if (dat == null || idx + dat.getLength() > buf.length) {
								break;
							}
							dat = queue.poll();
							if(dat == null) {
								break;
							} else {
								o = dat.getOffet();
								s = dat.getLength();
								System.arraycopy(dat.getBuffer(), o, buf, idx, s);
								idx += s;
							}
						}
						out.write(buf, 0, idx);
						count += s;
					} catch (Exception e) {
						// close() wakes this task with an empty block; only a failure while
						// connected is reported.
						if (connected)
							e.printStackTrace();
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// After close() clears connected, the reason is SOCKET_CLOSE_BY_PEER only when the
			// input task saw the peer end the stream.
			close();
			int reason = SOCKET_CLOSE_BY_SELF;
			if(connected || closedByPeer) {
				reason = SOCKET_CLOSE_BY_PEER;
			}
			disconnected(reason);
			System.out.println(TCPSocket.this.getClass() + " output task end");
		}
	}

	abstract void connected();

	abstract void received(byte[] buf, int size);

	abstract void disconnected(int reason);

	private class InputTask implements Runnable {

		public void run() {
			System.out.println(TCPSocket.this.getClass() + " input task start");
			try {
				int i = 0;
				byte[] buf = new byte[65536];
				InputStream ins = socket.getInputStream();
				while (connected) {
					i = -1;
					try{
						// A read exception is swallowed and leaves i at -1, so it ends the task
						// just as end of stream does.
						i = ins.read(buf);
					} catch(Exception e){
						
					}
					if (i < 0) {
						// On Linux,when you read()/recv()/select() on a socket
						// that
						// has been shutdown() for writing (and you have already
						// read all the
						// pending data on it)

						// Java does not make this distinction; both will return
						// -1 from
						// java.io.InputStream.read(), and both will return false
						// from
						// java.net.Socket.isConnected().

						// Still connected here means the peer ended the connection, not close().
						closedByPeer = connected;
						close();
						System.out.println(TCPSocket.this.getClass() + " input task end");
						return;
					}

					// The same 64 KB buffer is overwritten by the next read, so received() must
					// copy any bytes it keeps.
					received(buf, i);

				}

			} catch (Exception e) {
				// Calling close() here lets the output task finish and report the disconnect.
				close();
				e.printStackTrace();
			}
			System.out.println(TCPSocket.this.getClass() + " input task end");
		}
	}
}
