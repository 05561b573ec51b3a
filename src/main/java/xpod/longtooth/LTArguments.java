/*
 * Builds and reads a byte buffer of typed values: a version byte, a 4-byte count, a 4-byte data
 * length, tagged entries, then the count again as a trailer. create() gives a growable instance
 * whose add overloads append entries, and offsets records where each entry starts. parse() checks
 * an existing buffer and wraps it as a read-only view, on which every add does nothing. Getters
 * look up an entry's start, check its tag and decode the bytes after it. copyTo fills in the
 * header and trailer counts before copying getTotalSize() bytes.
 */
package xpod.longtooth;

/** the dynamic argument array presentation. The memory structure as follows:<p>
 * <li>  0 Byte version(value is 1)</li>
 * <li>  1 - Integer arguments count </li>
 * <li>  5 - Integer data length</li>
 * <li>  9 - Byte value type </li>
 * <li>  10 First Argument( INT: 4 bytes; LONG: 8 bytes; Byte: 1 byte ; BYTES: 4 bytes length + N bytes data)</li>
 * <li>                           </li>
 * <li>  End Integer Arguments count</li>
 * <p>*/
public class LTArguments{

	/**
	 * Type tags stored in the first byte of every entry; parse rejects any other tag value.
	 */
	public final static byte INT = 0x01;
	public final static byte LONG = 0x02;
	public final static byte BYTE = 0x03;
	public final static byte STRING = 0x04;
	public final static byte BYTES = 0x05;
	public final static byte ARGUMENTS = 0x06;

	private byte version;
	private boolean resizable;
	/**
	 * For a created instance this buffer is owned and replaced by resize; for a parsed one it is
	 * the caller's array, which getArguments views also share.
	 */
	private byte[] argu;
	/**
	 * Next write position when resizable; in a parsed instance it stays at the first entry, and
	 * copyTo relies on that difference.
	 */
	private int offset;
	/**
	 * Start (tag byte) of each entry; only the first size slots are meaningful, since a created
	 * instance keeps spare slots.
	 */
	private int[] offsets;
	private int size;
	/**
	 * Sum of entry sizes including tags, excluding the 9-byte header and 4-byte trailer.
	 */
	private int length;

	private LTArguments(boolean resizable, byte[] argu, int offset, int[] offsets, int size, int length){
		argu[offset] = 1;

		this.version = 1;
		this.resizable = resizable;
		this.argu = argu;
		// Skips the version, count and length fields so offset points at the first entry.
		this.offset = offset+9;
		this.offsets = offsets;
		this.size = size;
		this.length = length;
	}

	public byte getVersion(){
		return this.version;
	}

	public byte  getType(int index){
		int off = offsets[index];
		return argu[off];
	}

	public int getInt(int index){
		int off = offsets[index];
		// Every getter throws ClassCastException when the tag does not match, and index must be
		// below getMemberCount.
		if(argu[off]!=INT)
			throw new ClassCastException();

		return Util.bytesToInteger(argu, off+1);
	}

	public LTArguments add(int i){
		// On a parsed instance the value is dropped but this is still returned, so chains keep
		// going; an int entry is the tag plus 4 bytes, 5 in all.
		if(resizable){
			resize(5);

			argu[offset] = INT;
			offsets[size] = offset;
			offset += 1;
			Util.intToBytes(i, argu, offset);
			offset += 4;

			size++;
			length += 5;
		}

		return this;
	}

	public long getLong(int index){
		int off = offsets[index];
		if(argu[off]!=LONG)
			throw new ClassCastException();

		return Util.bytesToLong(argu, off+1);
	}
	public LTArguments add(long l){
		if(resizable){
			resize(9);

			argu[offset] = LONG;
			offsets[size] = offset;
			offset += 1;
			Util.longToBytes(l, argu, offset);
			offset += 8;

			size++;
			length += 9;
		}

		return this;
	}

	public byte getByte(int index){
		int off = offsets[index];
		if(argu[off]!=BYTE)
			throw new ClassCastException();

		return argu[off+1];
	}
	public LTArguments add(byte b){
		if(resizable){
			resize(2);

			argu[offset] = BYTE;
			offsets[size] = offset;
			offset += 1;
			argu[offset] = b;
			offset += 1;

			size++;
			length += 2;
		}

		return this;
	}

	public boolean getBoolean(int index){
		// Any positive byte reads as true, so a byte such as -1 from parsed data gives false.
		return getByte(index)>0;
	}
	public LTArguments add(boolean b){
		add((b)?(byte)1:(byte)0);
		return this;
	}

	public String getString(int index){
		int off = offsets[index];
		if(argu[off]!=STRING)
			throw new ClassCastException();

		int size = Util.bytesToInteger(argu, off+1);
		byte[] data = new byte[size];

		Util.memcpy(data, 0, argu, off+1+4, size);
		// Decodes with the platform default charset, the same one add(String) encodes with.
		return new String(data);
	}
	public LTArguments add(String s){
		// A null string adds no entry; "abc" in a single-byte charset takes 1 tag + 4 length + 3
		// data = 8 bytes.
		if(s!=null){
			byte[] b = s.getBytes();
			int size = 1+4+b.length;

			if(resizable){
				resize(size);

				argu[offset] = STRING;
				offsets[this.size] = offset;
				offset += 1;
				Util.intToBytes(b.length, argu, offset);
				offset += 4;
				Util.memcpy(argu, offset, b, 0, b.length);
				offset += b.length;

				this.size++;
				this.length += size;
			}
		}

		return this;
	}

	public int getMemberSize(int index){
		int off = offsets[index];
		byte type = argu[off];

		// Returns the payload size without the tag: fixed for numbers, the stored length field for
		// variable entries (for nested arguments, their total size), or -1 for an unknown tag.
		int size = -1;
		if(type==INT)
			size = 4;
		else if(type==LONG)
			size = 8;
		else if(type==BYTE)
			size = 1;
		else if(type==BYTES || type==STRING || type==ARGUMENTS)
			size = Util.bytesToInteger(argu, off+1);

		return size;
	}

	public void getBytes(int index, byte[] bytes, int offset){
		int off = offsets[index];
		if(argu[off]!=BYTES)
			throw new ClassCastException();

		int size = Util.bytesToInteger(argu, off+1);

		// Copies the whole payload, so bytes needs getMemberSize(index) free bytes from offset.
		Util.memcpy(bytes, offset, argu, off+5, size);
	}
	public LTArguments add(byte[] bytes){
		if(bytes!=null){
			int size = 1+4+bytes.length;
			if(resizable){
				resize(size);

				argu[offset] = BYTES;
				offsets[this.size] = offset;
				offset += 1;
				Util.intToBytes(bytes.length, argu, offset);
				offset += 4;
				Util.memcpy(argu, offset, bytes, 0, bytes.length);
				offset += bytes.length;

				this.size++;
				this.length += size;
			}
		}

		return this;
	}

	/** get total member count for this Arguments. The arguments can contain other Arguments, thus this size may small then real all sub members.
	 * return the member count*/
	public int getMemberCount(){
		return size;
	}

	/** get total bytes size for this Arguments. the size included this Arguments's head bytes info(1+4+4=9 bytes) and arguments tail(4 bytes). So the total size is 9 + length + 4;
	 * bytes copy beginning at 0*/
	public int getTotalSize(){
		// For example, a created instance holding one int gives 9 + 5 + 4 = 18.
		return 9+length+4;
	}

	public LTArguments add(LTArguments arguments){
		if(arguments!=null){

			if(resizable){
				// The nested arguments are serialized first so their counts are current; the entry
				// then takes its total size plus 5 bytes of tag and length.
				int size = arguments.getTotalSize();
				byte[] bytes = new byte[size];
				arguments.copyTo(bytes, 0);

				size += 1+4;
				resize(size);

				argu[offset] = ARGUMENTS;
				offsets[this.size] = offset;
				offset += 1;
				Util.intToBytes(bytes.length, argu, offset);
				offset += 4;
				Util.memcpy(argu, offset, bytes, 0, bytes.length);
				offset += bytes.length;

				this.size++;
				this.length += size;
			}
		}

		return this;
	}

	public LTArguments getArguments(int index){
		int off = offsets[index];
		if(argu[off]!=ARGUMENTS)
			throw new ClassCastException();

		// Returns a view into this buffer just after the tag and length, or null if those bytes
		// fail parse's checks.
		return parse(argu, off+5);
	}

	/** copy this Arguments bytes to bytes from offset. The first byte value is version. */
	public void copyTo(byte[] bytes, int offset){
		// start_off lands on the count field: the first entry (offset - length when resizable,
		// offset when parsed) minus 8. With one int, offset 14 and length 5 give start_off 1, the
		// trailer goes at 14, and 18 bytes are copied from 0.
		int start_off = (resizable ? this.offset-this.length : this.offset)-8;
		if(resizable){
			Util.intToBytes(this.size, argu, start_off);
			Util.intToBytes(this.length, argu, start_off+4);
			Util.intToBytes(this.size, argu, start_off+8+this.length);
		}
		Util.memcpy(bytes, offset, argu, start_off-1, getTotalSize());
	}

	public boolean isResizable(){
		return resizable;
	}

	private void resize(int newsize){
		if(resizable){
			// Grows when the entry plus the 4-byte trailer would pass the end; for example, a
			// 64-byte buffer at offset 60 adding a long gives 60+9+4 = 73 > 64, so a 64+9+64 = 137
			// byte array is made.
			boolean sizable = this.offset+newsize+4 > argu.length;
			if(sizable){
				byte[] b = new byte[argu.length+newsize+64];
				Util.memcpy(b, 0, argu, 0, offset);
				argu = b;
			}

			if(this.size==offsets.length){
				int[] tempoffsets = new int[offsets.length+10];
				System.arraycopy(offsets, 0, tempoffsets, 0, offsets.length);
				offsets = tempoffsets;
			}
		}
	}

	/** create dynamic arguments array. the init size is 64 bytes. for example:
	 * <code>addArgument(Arguments j1, int i, long l, boolean b)</code>
	 * <code>{</code>
	 * <code> j1.add(i).add(l).add(b)</code>
	 * <code>}</code> */
	public static LTArguments create(){
		// Starts with header at index 0, a 64-byte buffer and room for 10 entry offsets.
		return new LTArguments(true, new byte[64], 0, new int[10], 0, 0);
	}
	public static LTArguments parse(byte[] bytes){
		return parse(bytes, 0);
	}
	public static LTArguments parse(byte[] bytes, int offset){
		// Requires version byte 1 and a full 9-byte header from offset; every failed check returns
		// null.
		if(bytes!=null && offset>=0 && offset<=bytes.length-9 && bytes[offset]==1){
			int start = offset;
			offset += 1;
			int size = Util.bytesToInteger(bytes, offset);
			offset += 4;
			int length = Util.bytesToInteger(bytes, offset);
			offset += 4;
			// Rejects negative fields, a length that leaves no room for the trailer, and a count
			// above length, since each entry takes at least 2 bytes.
			if(size<0 || length<0 || length>bytes.length-offset-4 || size>length)
				return null;
			int end = offset+length;
			int size2 = Util.bytesToInteger(bytes, offset+length);
			// The trailer count must repeat the header count.
			if(size==size2){
				int[] offsets = new int[size];
				for(int i=0; i<size; i++){
					// Every entry must fit before end; variable entries also check their length
					// field against the space left.
					if(offset>=end)
						return null;
					byte type = bytes[offset];
					if(type==INT){
						if(end-offset<5)
							return null;
						offsets[i] = offset;
						offset += 5;
					}else if(type==LONG){
						if(end-offset<9)
							return null;
						offsets[i] = offset;
						offset += 9;
					}else if(type==BYTE){
						if(end-offset<2)
							return null;
						offsets[i] = offset;
						offset += 2;
					}else if(type==ARGUMENTS || type==STRING || type==BYTES){
						if(end-offset<5)
							return null;
						offsets[i] = offset;
						int itemlength = Util.bytesToInteger(bytes, offset+1);
						if(itemlength<0 || itemlength>end-offset-5)
							return null;
						offset += 1+4+itemlength;
					}else{
						return null;
					}
				}

				// Wraps the given array itself as a non-resizable view.
				return new LTArguments(false, bytes, start, offsets, size, length);
			}
		}

		return null;
	}
}
