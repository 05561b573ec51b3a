/*
 * Datagram endpoint with a send queue and two threads that start on the first bind and loop
 * forever. The output thread sends each queued block to its own address, and the input thread
 * passes every datagram to received(). Rebinding swaps the volatile socket, and both threads pick
 * up the new one.
 */
package xpod.longtooth;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;

abstract class UDPSocket implements SocketPort {

	private volatile DatagramSocket socket;
	private LinkedBlockingQueue<DataBlock> queue = new LinkedBlockingQueue<DataBlock>();
	private OutputThread out = new OutputThread();
	private InputThread in = new InputThread();

	void bind(InetSocketAddress addr) throws SocketException {
		if(socket != null) {
			socket.close();
		}
		socket = new DatagramSocket(addr);
		socket.setBroadcast(true);
		// A Thread can be started only once, so later binds keep the threads already running.
		if (in.getState() == Thread.State.NEW) {
			in.start();
		}
		if (out.getState() == Thread.State.NEW) {
			out.start();
		}
	}

	@Override
	public void send(byte[] data, int offset, int length, SocketAddress addr) {
		DataBlock bb = new DataBlock(data, offset, length, addr);
		send(bb);
	}

	void send(DataBlock block) {
		try {
			queue.put(block);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	abstract void received(byte[] data, int size, SocketAddress addr);

	class OutputThread extends Thread {

		public void run() {
			while (true) {
				try {
					DataBlock db = queue.take();
					DatagramPacket gram = new DatagramPacket(db.getBuffer(),
							db.getOffet(), db.getLength(), db.getSocketAddress());
					socket.send(gram);
				} catch (Exception e) {
					// A failed send drops that block and pauses 1 ms before taking the next one.
					try {
						Thread.sleep(1);
					} catch (InterruptedException e1) {
					}
				}
			}
		}
	}

	class InputThread extends Thread {

		public void run() {
			// Datagrams longer than 1400 bytes are truncated to fit.
			byte[] data = new byte[1400];
			DatagramPacket gram = new DatagramPacket(data, data.length);
			while (true) {
				try {
					socket.receive(gram);
					System.out.println("UDPSocket recv:" + gram.getSocketAddress()+ ","+gram.getLength());
					received(gram.getData(), gram.getLength(),
							gram.getSocketAddress());
					// A fresh array for each datagram lets received() keep the one it was given,
					// and setData also restores the full receive length.
					data = new byte[1400];
					gram.setData(data);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(1);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				}
			}

		}
	}

}
