/*
 * Receiving side of a transfer: setup stores the ports, addresses and id, and creates the stream
 * object when a size is given. Argument bytes arrive through write(..., sockaddr), which copies
 * them into args and asks for more until all have arrived. Stream blocks go to the current packet
 * of in, while blocks for the following packet pidx are kept in the _blocks arrays and replayed by
 * load. retry re-requests after a second without progress and returns false once complete has run.
 */
package xpod.longtooth;

import java.io.IOException;
import java.net.SocketAddress;

abstract class LTDataDestination{
	private LTPort src;
	private LTPort dest;
	private LTAddress remote;
	private LTAddress local;
	private LTPeer lt;
	private int id;
	private int windows;
	private int args_off;
	private int args_len;
	private byte[] args;
	private LTStreamDataPacket in;
	private int pidx;
	private long _last_load = 0;

	/**
	 * Kept blocks are indexed by block number; a length of -1 marks an empty slot, and the byte
	 * arrays are kept by reference.
	 */
	int[] _block_offsets;
	byte[][] _blocks;
	int[] _block_lengths;

	LTPeer getRemoteLTPeer(){
		return lt;
	}

	void close(){
		if(in!=null){
			try{
				in.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	abstract void fire(int what, Arguments arguments);

	LTDataDestination(LTPeer lt){
		this._blocks = new byte[256][];
		this._block_lengths = new int[256];
		this._block_offsets = new int[256];

		this.lt = lt;
		for(int i=0; i<256; i++)
			_block_lengths[i] = -1;
	}

	LTPort getLocalPort(){
		return src;
	}
	LTPort getRemotePort(){
		return dest;
	}
	LTAddress getLocalAddress(){
		return local;
	}
	LTAddress getRemoteAddress(){
		return remote;
	}

	void setup(LTPort dest, LTPort src, LTAddress remote, LTAddress local, int id, int bytes){
		this.src = src;
		this.dest = dest;
		this.remote = remote;
		this.local = local;
		this.id = id;

		if(bytes!=0){
			// windows is the low byte of bytes; in stays null when bytes is 0, which close, load
			// and retry check.
			this.windows = bytes & 0xff;
			in = new LTStreamDataPacketImpl(bytes);
		}
	}

	class LTStreamDataPacketImpl extends LTStreamDataPacket{
		public LTStreamDataPacketImpl(int size) {
			super(size);
		}
		@Override
		void load(){
			// retry measures from this time; complete sets it to -1 so retry then returns false.
			_last_load = System.currentTimeMillis();

			// replay blocks that arrived early for the next packet
			if(pidx==in.getIndex() && pidx>0){
				for(int i=0; i<windows; i++){
					if(_block_lengths[i]!=-1){
						in.setData(i, _blocks[i], _block_offsets[i], _block_lengths[i]);
					}
				}
			}

			getIndex();
			byte[] emptyblocks = new byte[windows];
			getEmptyBlocks(emptyblocks);
			// The request carries one flag per block, filled by getEmptyBlocks, so the sender
			// resends only those blocks.
			LTEncoder.streamDataRequest(src, dest, remote, local, id, getIndex(), emptyblocks, lt.getSocketAddress());
		}

		@Override
		void complete(){
			_last_load = -1;
			LTEncoder.streamComplete(src, dest, remote, local, id, lt.getSocketAddress());
		}

		@Override
		public void close() throws IOException {
			if(!isLastPacket()){
				super.close();
				complete();
			}
		}
	}

	void setArgument(byte[] args, int offset, int length){
		this.args = args;
		this.args_off = offset;
		this.args_len = length;
	}

	public byte[] getArguments(){
		return args;
	}

	int getId(){
		return id;
	}

	public LTStreamDataPacket getInputStream(){
		return in;
	}

	boolean argumentDataRequest(SocketAddress sockaddr){
		// args_len is compared as an end position in args, not as a count from args_off.
		if(args_len>args_off){
			LTEncoder.argumentDataRequest(src, dest, remote, local, id, sockaddr);
			return true;
		}
		return false;
	}

	boolean write(byte[] bytes, int offset, int length, SocketAddress sockaddr){
		if(args_len>args_off){
			// A chunk is copied only if it fits; if bytes are still missing, the next chunk is
			// requested and false returned. Otherwise completion is sent and true returned; for
			// 3000 bytes from 0, chunks of 1379, 1379 and 242 return false, false, true.
			if(args_off+length <= args_len){
				Util.memcpy(args, args_off, bytes, offset, length);
				args_off += length;

				if(args_len>args_off){
					LTEncoder.argumentDataRequest(src, dest, remote, local, id, sockaddr);
					return false;
				}
			}
		}

		LTEncoder.argumentDataComplete(src, dest, remote, local, id, sockaddr);
		return true;
	}

	void write(byte[] bytes, int offset, int length){
		in.setData(bytes, offset, length);
	}

	void write(int packet, byte block, byte[] bytes, int offset, int length){
		if(packet==in.getIndex()){
			// The first block seen for the current packet moves pidx ahead and requests every
			// block of the following packet. For example, with packet 3 and pidx 3, pidx becomes 4
			// and packet 4 is requested once.
			if(pidx<=packet){
				pidx = packet + 1;
				byte[] b = new byte[windows];
				for(int i=0; i<windows; i++)
					b[i] = 1;

				LTEncoder.streamDataRequest(src, dest, remote, local, id, pidx, b, lt.getSocketAddress());
			}

			if(in.setData(block, bytes, offset, length)<0)
				LTAsset.info("DataDestination setData", "write", "incoming packet[%d] block[%d] duplicate", packet, block);
		}else if(packet==pidx){
			// Blocks of packet pidx are stored for load to replay; blocks of any other packet are
			// only logged.
			_blocks[block] = bytes;
			_block_offsets[block] = offset;
			_block_lengths[block] = length;
		}else
			LTAsset.info("DataDestination", "write", "incoming packet[%d] is not current packet[%d]", packet, in.getIndex());
	}

	boolean retry(){
		// A new load request goes out only when more than 1000 ms have passed, a stream exists,
		// windows is below 255, and complete has not run.
		if(in!=null && windows<255 && _last_load>0){
			long now = System.currentTimeMillis();
			if(now - _last_load > 1000){
				_last_load = now;

				lt.refind();
				in.load();
				System.out.println("LTDataDestination reload");
			}
		}

		return _last_load!=-1;
	}

	void load(){
		if(in!=null && windows<255){
			// Under the lock only the first call starts loading; loading is not cleared here, so
			// resends come from retry.
			in.lock.lock();

			if(!in.loading){
				in.loading = true;
				in.load();
			}

			in.lock.unlock();
		}
	}
}
