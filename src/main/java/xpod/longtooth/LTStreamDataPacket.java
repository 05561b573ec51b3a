/*
 * Reassembles a stream from numbered blocks that arrive in windows of up to _limit slots, and
 * serves it as an InputStream. When every slot of the current window is filled, setData queues its
 * blocks in index order, advances the window, and calls load() if the queue is short. read()
 * drains that queue. The window state is guarded by lock, which read() also uses.
 */
package xpod.longtooth;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

abstract class LTStreamDataPacket extends InputStream {

	int _index;
	int _limit;
	boolean _last;
	int _last_size;
	byte[][] _blocks = new byte[256][];
	int[] _block_lengths = new int[256];
	int[] _block_offsets = new int[256];

	LinkedBlockingQueue<ByteBlock> _queue;
	ByteBlock _temp;
	int _size;
	int _queuesize;
	boolean loading;
	ReentrantLock lock = new ReentrantLock();
	
	LTStreamDataPacket(int limit) {
		_limit = limit & 0xff;
		_queue = new LinkedBlockingQueue<ByteBlock>();
		_queuesize = _limit * 4;
		for (int i = 0; i < 256; i++) {
			_block_lengths[i] = -1;
		}
	}

	int getIndex() {
		return _index;
	}

	/**
	 * Writes 1 into result for each missing slot and returns how many there are; result must hold
	 * at least _limit bytes. With limit 4 and lengths [5,-1,5,-1], result becomes [0,1,0,1] and
	 * the return value is 2.
	 */
	int getEmptyBlocks(byte[] result) {
		byte v;
		int c = 0;
		if (!_last) {
			int l = _limit;
			if (_last_size > 0) {
				l = _last_size;
			}
			for (int i = 0; i < _limit; i++) {
				if (i < l) {
					if (_block_lengths[i] == -1) {
						v = 1;
						c++;
					} else {
						v = 0;
					}
				} else {
					v = 0;
				}
				result[i] = v;
			}
		}
		return c;
	}

	void setData(byte[] buf, int offset, int len) {
		_queue.add(new ByteBlock(buf, offset, len));
	}

	/**
	 * Returns -1 for a slot that is already filled or for a negative length. An empty block at
	 * index 3 sets _last_size to 4, so once four blocks are stored, complete() runs and then those
	 * blocks are queued.
	 */
	int setData(int index, byte buf[], int offset, int len) {
		if (len > -1 && _block_lengths[index] == -1) {
			lock.lock();
			_blocks[index] = buf;
			_block_offsets[index] = offset;
			_block_lengths[index] = len;
			if (len == 0) {
				_last_size = index + 1;
			}
			_size++;
			if (_size == _last_size) {
				_last = true;
				complete();
			}
			int l = _limit;
			if (_last_size > 0) {
				l = _last_size;
			}
			try {
				if (_size == l) {
					for (int i = 0; i < l; i++) {
						byte[] b = _blocks[i];
						ByteBlock t = new ByteBlock(b, _block_offsets[i], _block_lengths[i]);
						_queue.add(t);
						_blocks[i] = null;
						_block_lengths[i] = -1;
					}
					if (!_last) {
						_index++;
						_size = 0;
						if (!loading && _queue.size() < _queuesize) {
							loading = true;
							load();
						} else {
							loading = false;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lock.unlock();
			return _size;
		} else {
			return -1;
		}
	}

	int size() {
		return _size;
	}

	boolean isLastPacket() {
		return _last;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		int r = read(b);
		if (r > 0) {
			return b[0] & 0xFF;
		} else if (r == 0) {
			return -2;
		} else {// r < 0
			return -1;
		}
	}

	void notifyRemoteLongToothOffline() {
		ByteBlock t = new ByteBlock(null, 0, -1);
		_queue.add(t);
	}

	@Override
	public void close() throws IOException {
		ByteBlock t = new ByteBlock(null, 0, 0);
		_queue.add(t);
	}

	@Override
	public int read(byte[] buf, int offset, int len) {
		ByteBlock p;
		if (_temp == null) {
			p = _queue.poll();
			// A null poll calls load() unless loading is already set, then waits up to one second.
			// A block of length 1400 is passed over and polling continues.
			while (p == null || p.length() == 1400) {
				if (_limit < 255) {
					lock.lock();
					if (p == null && !loading) {
						loading = true;
						load();
					}
					lock.unlock();
				}
				try {
					p = _queue.poll(1, TimeUnit.SECONDS);
					if (p == null) {
						return 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (p.length() == 0) {
				return -1;
			}
			else if (p.length() == -1 || p.length() == 1400) {
				return 0;
			}
		} else {
			p = _temp;
			_temp = null;
		}
		int r = p.read(buf, offset, len);
		// A block that still reports a positive length after the copy is kept in _temp and read
		// first on the next call.
		if (p.length() > 0) {
			_temp = p;
		}
		return r;
	}

	/* 字节完全到齐时候调用 */
	abstract void complete();

	/* 加载字节流 */
	abstract void load();
}
