/*
 * Sending side of a transfer. The argument bytes go out in chunks through read(remote, local,
 * sockaddr), then the stream is cut into packets of winsize blocks, which run() prepares on the
 * thread pool into nextq. read(..., index, ...) answers the receiver's block requests from the
 * current packet or the two before it. acked, argsed and streamed track progress, retry applies
 * timeouts, and a DatagramInputStream instead sends through sendDatagram.
 */
package xpod.longtooth;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketAddress;
import java.util.concurrent.ConcurrentLinkedQueue;

class LTDataSource implements Runnable, LTCode{
	private String _service;

	private LTPeer lt;
	private Object att;
	LTPort local;
	LTPort peer;
	int offset;
	byte[] args;
	InputStream in;
	int dataId;
	boolean acked;
	boolean argsed;
	boolean streamed;

	private int bufidx;
	private long last;
	boolean hasRemain;
	int winsize;
	/**
	 * token holds one value as a non-blocking permit, so only one run() fills nextq at a time.
	 */
	ConcurrentLinkedQueue<Boolean> token;
	ConcurrentLinkedQueue<ByteBlock[]> nextq;
	private final static int NEXTPACKET_BUFFER_SIZE = 8;
	int next;
	/**
	 * current is -1 before any packet is taken; next starts at 0, like bufidx in run().
	 */
	int current = -1;

	ByteBlock[] currentpacket;
	ByteBlock[] lastpacket;
	ByteBlock[] last1packet;

	long sendsize = 0;
	boolean sendnext = false;
	int retry_count;

	LTDataSource(String service, LTPort local, LTPort peer, int streamid, int offset, byte[] args, InputStream in, Object att, LTPeer lt){
		this._service = service;
		this.lt = lt;
		this.att = att;
		this.local = local;
		this.peer = peer;
		this.offset = offset;
		this.args = args;
		this.in = in;
		this.dataId = streamid;

		this.acked = false;
		// Arguments count as sent already when offset is at or past their end.
		if(args.length<=offset){
			this.argsed = true;
		}else{
			this.argsed = false;
		}
		if(in!=null){
			this.streamed = false;
			hasRemain = true;

			// With a DatagramInputStream, winsize is -1 and neither token nor nextq is made, so
			// block reads return at once.
			if(in instanceof DatagramInputStream){
				((DatagramInputStream)in).setLTDataSource(this);
				winsize = -1;
			}else{
				winsize = 32;
				token = new ConcurrentLinkedQueue<Boolean>();
				token.add(true);
				nextq = new ConcurrentLinkedQueue<ByteBlock[]>();
			}
		}else{
			this.streamed = true;
		}

		last = System.currentTimeMillis();
	}

	/**
	 * status is 0 by default; the setters write 1, 2 or 3 together with the time that getIdle
	 * returns.
	 */
	private int status;
	private long status_last;

	int getStatus(){
		return status;
	}

	long getIdle(){
		return status_last;
	}

	boolean isIdleStatus(){
		return status==0;
	}

	boolean isLTXStatus(){
		return status==2;
	}

	boolean isLANStatus(){
		return status==1;
	}

	void setLTXStatus(long time){
		status = 2;
		status_last = time;
	}
	void setLANStatus(long time){
		status = 1;
		status_last = time;
	}
	void setWaitStatus(long time){
		status = 3;
		status_last = time;
	}

	String getService(){
		return _service;
	}

	LTPeer getRemoteLTPeer(){
		return lt;
	}

	Object getAttachment(){
		return att;
	}

	byte[] getArguments(){
		return args;
	}

	boolean retry(){
		long now = System.currentTimeMillis();
		long delta = now - last;

		// Before ack or argument completion, 60000 ms without activity fires 262148 with empty
		// arguments and returns false. After that, a finished stream returns false, and a block
		// stream silent for over 1000 ms gets an incomplete notice and a refind.
		if(!acked){
			if(delta>60000){
				LTAsset.fire(262148, att, Arguments.create());
				return false;
			}
		}else if(!argsed){
			if(delta>60000){
				LTAsset.fire(262148, att, Arguments.create());
				return false;
			}
		}else{
			if(streamed){
				return false;
			}

			if(winsize!=-1 && delta>1000){
				last = now;

				System.out.println("LTDataSource resend");
				sendDataIncomplete();
				lt.refind();
			}
		}

		return true;
	}

	void ackComplete(){
		acked = true;
		last = System.currentTimeMillis();
	}

	void argumentsComplete(){
		argsed = true;
		last = System.currentTimeMillis();
	}

	void streamComplete(LTAddress remote, LTAddress local, SocketAddress sockaddr){
 		System.out.println("LTDataSource stream complete");
 		// The ack goes out before streamed is set, and the final event carries the service, total
 		// bytes sent and 0.
 		LTEncoder.streamCompleteAck(this.local, this.peer, remote, local, dataId, sockaddr);

 		streamed = true;
 		try{
			in.close();
			hasRemain = false;
		}catch(IOException e){
 			e.printStackTrace();
		}
		LTAsset.fire(393218, att, Arguments.create().add(_service).add(sendsize).add(0));
	}

	boolean isClosed(){
		return acked && argsed && streamed;
	}

	void close(){
		try{
			if(in!=null)
				in.close();
		}catch(IOException e){
			e.printStackTrace();
		}

		// Setting all three flags makes isClosed true and stops retry.
		acked = true;
		argsed = true;
		streamed = true;
	}

	byte getWindowSize(){
		return (byte)winsize;
	}

	void read(LTAddress remote, LTAddress local, SocketAddress sockaddr){
		last = System.currentTimeMillis();

		int index = offset;
		// Sends at most 1379 argument bytes from offset; for 3000 bytes, successive calls send
		// 1379, 1379 and 242.
		int size = args.length-offset;
		if(1379<=size)
			size = 1379;
		offset += size;
		byte[] resp = new byte[size];
		Util.memcpy(resp, 0, args, index, size);

		LTEncoder.argumentData(this.local, this.peer, remote, local, dataId, resp, sockaddr);
	}

	void sendDataIncomplete(){
		if(!argsed){
			LTEncoder.argumentDataIncomplete(this.local, this.peer, lt.getLTAddress(), LTAsset.getLTAddress(), dataId, lt.getSocketAddress());
		}else{
			if(!streamed){
				if(in!=null){
					// The stream-incomplete notice goes out only while a prepared packet is
					// waiting.
					if(nextq.size()>0){
						System.out.println("LTEncoder.streamIncomplete "+lt.getSocketAddress());
						LTEncoder.streamIncomplete(this.local, this.peer, lt.getLTAddress(), LTAsset.getLTAddress(), dataId, lt.getSocketAddress());
					}
				}
			}
		}
	}

	void read(LTAddress remote, LTAddress local, int index, byte[] data, int offset, int length, SocketAddress sockaddr){
		if(winsize==-1)
			return;

		Debuger.debug(getClass(), "read", "begin %d", index);

		ByteBlock[] block = null;

		// A request for next advances the window: run is submitted while fewer than 8 packets
		// wait, and if none is ready the receiver is told and nothing is sent.
		if(index==next){
			if(nextq.size()<NEXTPACKET_BUFFER_SIZE){
				ThreadPool.submit(this);
			}

			block = nextq.poll();
			if(block==null){
				LTEncoder.streamIncomplete(this.local, this.peer, remote, local, dataId, sockaddr);
				last = System.currentTimeMillis();
				return;
			}
			sendnext = true;

			// The two older packets are kept so that requests for current-1 and current-2 can
			// still be answered.
			last1packet = lastpacket;
			lastpacket = currentpacket;
			current = next;
			currentpacket = block;
			next ++;
			retry_count = 0;
		}else{
			sendnext = false;
		}

		// Every second request in a row for the current packet is dropped: the first after
		// advancing counts 1 and is sent, the next counts 2 and is dropped, the third is sent.
		if(index == current){
			retry_count ++;
			block = currentpacket;

			if(retry_count>1){
				retry_count = 0;
				return;
			}
		}else if(index == current-1){
			block = lastpacket;
		}else if(index == current-2){
			block = last1packet;
		}else{
			LTAsset.warn("DataSource", "read", "packet[%d] cannot match current packet[%d] or next packet[%d]", index, current, next);
			return;
		}

		try{
			int size = 0;
			// A flag of 1 selects block i; null blocks after the end of the stream are skipped,
			// and size counts data without the 24-byte header.
			for(int i=0; i<length; i++){
				if(data[offset +i]==1){
					ByteBlock b = block[i];
					if(b!=null){
						LTEncoder.streamData(this.local, this.peer, remote, local, b.bytes(), b.length(), sockaddr);
						size += b.length()-24;
					}
				}
			}

			last = System.currentTimeMillis();

			Debuger.debug(getClass(), "read", "%d streamData %d", index, size);

			// Progress fires only when this request advanced to a new packet, so resends do not
			// add to sendsize.
			if(sendnext){
				sendsize += size;
				LTAsset.fire(393217, att, Arguments.create().add(_service).add(sendsize).add(size));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	void sendDatagram(byte[] data, int offset, int bytes){
		if(acked){
			LTEncoder.datagram(this.local, this.peer, lt.getLTAddress(), LTAsset.getLTAddress(), dataId, data, offset, bytes, lt.getSocketAddress());
		}
	}

	int getId(){
		return dataId;
	}

	public void run() {
		// Without the token another run is busy; the finally block hands the token back.
		if(token.poll()==null)
			return;
		try{

		if(hasRemain){
			int packet_size = 24;

			// Each pass builds one packet, up to 8 per run, so nextq can hold more than 8 because
			// read checks the size only before submitting.
			for(int n=0; n < NEXTPACKET_BUFFER_SIZE; n++){
				ByteBlock[] ar = new ByteBlock[winsize];
				for(int i=0; i < winsize; i++){
					try{
						// Header layout: dataId at 14, bufidx at 19, block number at 23, data read
						// from 24 up to BYTE_COUNT_MAX bytes.
						byte[] bytes = new byte[1400];
						Util.intToBytes(dataId, bytes, 14);
						bytes[18] = 6;
						Util.intToBytes(bufidx, bytes, 19);
						bytes[23] = (byte)i;

						int len = in.read(bytes, 24, DatagramInputStream.BYTE_COUNT_MAX);

						if(len==0){
							// empty read: build an end-of-block packet
							bytes[0] = 23;
							bytes[1] = 0;
							bytes[18] = 8;
							bytes[19] = (byte)0xfe;

							// In this form the packet index moves to 20 and the block number to
							// 24, giving a 25-byte block.
							Util.intToBytes(bufidx, bytes, 20);
							bytes[24] = (byte)i;
							ar[i] = new ByteBlock(bytes, 0, packet_size+1);
						}else if(len>0){
							// The leading length field is len + 22, so 1000 data bytes give 1022
							// and a 1024-byte block.
							Util.intToBytes(len+24-2, bytes);

							ar[i] = new ByteBlock(bytes, 0, packet_size+len);
						}else if(len<0){
							in.close();
							hasRemain = false;

							// At end of stream this block is the header only, and the break leaves
							// the remaining blocks null, which read skips.
							bytes[0] = 22;

							ar[i] = new ByteBlock(bytes, 0, packet_size);
							break;
						}

					}catch(Exception e){
						e.printStackTrace();
					}
				}

				nextq.add(ar);

				// bufidx counts packets from 0, the same numbering that read uses for next and
				// current.
				bufidx++;

				if(!hasRemain)
					break;
			}
		}

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			token.add(true);
		}
	}
}
