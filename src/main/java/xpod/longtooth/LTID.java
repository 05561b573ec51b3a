/*
 * Identifier built from a developer id, an application id and a packed 32-bit id, stored and sent
 * as three 4-byte ints (12 bytes). The packed id holds three fields of 12, 10 and 10 bits, parsed
 * from dotted strings and printed back as five-part dotted text by toString. Equality and hashing
 * use all three ints.
 */
package xpod.longtooth;

class LTID
{	
	private int devId;
	private int appId;
	private int id;
	
	/**
	 * Accepts only an argument of type 5 that is exactly 12 bytes long, otherwise throws
	 * IllegalArgumentException.
	 */
	LTID(LTArguments arguments, int index)
	{
		final int size = arguments.getMemberSize(index);
		final byte type = arguments.getType(index);
		if (type != 5 || size != 12)
			throw new IllegalArgumentException();
		byte[] data = new byte[12];
		arguments.getBytes(index, data, 0);
		devId = Util.bytesToInteger(data, 0);
		appId = Util.bytesToInteger(data,  4);
		id = Util.bytesToInteger(data, 8);
	}
	
	LTID(byte[] data, int offset)
	{
		devId = Util.bytesToInteger(data, offset);
		appId = Util.bytesToInteger(data,  offset + 4);
		id = Util.bytesToInteger(data, offset + 8);
	}
	
	LTID(int devId, int appId, int id)
	{
		this.devId = devId;
		this.appId = appId;
		this.id = id;
	}
	
	/**
	 * Parses "a.b.c" into the packed id, with a in 0..4095, b in 0..1023 and c in 1..1023. For
	 * "3.4.5" the id is (3<<20)|(4<<10)|5 = 3149829. Non-numeric parts throw
	 * NumberFormatException.
	 */
	LTID(int devId, int appId, String id)
	{
		final String[] parts = id.trim().split("[.]");
		int i2, i3, i4;
		if (parts.length != 3)
			throw new IllegalArgumentException(id);
		this.devId = devId;
		this.appId = appId;
		i2 = Integer.valueOf(parts[0]);
		i3 = Integer.valueOf(parts[1]);
		i4 = Integer.valueOf(parts[2]);
		if (i2 > 0xFFF || i2 < 0 || i3 > 0x3FF || i3 < 0 || i4 > 0x3FF || i4 < 1)
			throw new IllegalArgumentException(id);
		this.id = (i2 << 20) | (i3 << 10) | (i4);
	}
	
	/**
	 * Five-part form "dev.app.a.b.c", with the same ranges for the last three parts.
	 */
	LTID(String id)
	{
		final String[] parts = id.trim().split("[.]");
		int i2, i3, i4;
		if (parts.length != 5)
			throw new IllegalArgumentException(id);
		this.devId = Integer.valueOf(parts[0]);
		this.appId = Integer.valueOf(parts[1]);
		i2 = Integer.valueOf(parts[2]);
		i3 = Integer.valueOf(parts[3]);
		i4 = Integer.valueOf(parts[4]);
		if (i2 > 0xFFF || i2 < 0 || i3 > 0x3FF || i3 < 0 || i4 > 0x3FF || i4 < 1)
			throw new IllegalArgumentException(id);
		this.id = (i2 << 20) | (i3 << 10) | (i4);
	}
	
	int getDeveloperId()
	{
		return devId;
	}
	
	int getApplicationId()
	{
		return appId;
	}
	
	
	int getId()
	{
		return id;
	}
	
	/**
	 * All three parts must be nonzero.
	 */
	boolean isValid()
	{
		return devId != 0 && appId != 0 && id != 0;
	}
	
	byte[] getBytes()
	{
		byte[] buf = new byte[12];
		Util.intToBytes(devId, buf);
		Util.intToBytes(appId, buf, 4);
		Util.intToBytes(id, buf, 8);
		return buf;
	}
	
	/**
	 * Writes the layout that LTID(byte[], int) reads: devId, appId and id at offset, offset+4 and
	 * offset+8.
	 */
	void copyTo(byte[] buf, int offset)
	{
		Util.intToBytes(devId, buf, offset);
		Util.intToBytes(appId, buf, offset + 4);
		Util.intToBytes(id, buf, offset + 8);
	}
	
	void copyTo(LTArguments args)
	{
		args.add(getBytes());
	}
	
	LTID create(int id)
	{
		return new LTID(devId, appId, id);
	}
	
	/**
	 * Missing leading parts default to this LTID's developer and application ids, and with 4 parts
	 * the first is the application id. With 2 parts the result is (a<<10)|b, leaving the top field
	 * 0. A single part must be 1..1023 and becomes the id as is.
	 */
	LTID create(String ddi)
	{
		final String[] parts = ddi.trim().split("[.]");
		int i1, i2,  i3, i4, i5;
		i1 = devId;
		i2 = appId;
		if (parts.length == 5)
		{
			i1 = Integer.valueOf(parts[0]);
			i2 = Integer.valueOf(parts[1]);
			i3 = Integer.valueOf(parts[2]);
			i4 = Integer.valueOf(parts[3]);
			i5 = Integer.valueOf(parts[4]);
			if (i3 > 0xFFF || i3 < 0 || i4 > 0x3FF || i4 < 0 || i5 > 0x3FF || i5 < 1)
				throw new IllegalArgumentException(ddi);
			i3 = (i3 << 20) | (i4 << 10) | i5;
		}
		else if (parts.length == 4)
		{
			i2 = Integer.valueOf(parts[0]);
			i3 = Integer.valueOf(parts[1]);
			i4 = Integer.valueOf(parts[2]);
			i5 = Integer.valueOf(parts[3]);
			if (i3 > 0xFFF || i3 < 0 || i4 > 0x3FF || i4 < 0 || i5 > 0x3FF || i5 < 1)
				throw new IllegalArgumentException(ddi);
			i3 = (i3 << 20) | (i4 << 10) | i5;
		}
		else if (parts.length == 3)
		{
			i3 = Integer.valueOf(parts[0]);
			i4 = Integer.valueOf(parts[1]);
			i5 = Integer.valueOf(parts[2]);
			if (i3 > 0xFFF || i3 < 0 || i4 > 0x3FF || i4 < 0 || i5 > 0x3FF || i5 < 1)
				throw new IllegalArgumentException(ddi);
			i3 = (i3 << 20) | (i4 << 10) | i5;
		}
		else if (parts.length == 2)
		{
			i3 = Integer.valueOf(parts[0]);
			i4 = Integer.valueOf(parts[1]);
			if (i3 > 0x3FF || i3 < 0 || i4 > 0x3FF || i4 < 1)
				throw new IllegalArgumentException(ddi);
			i3 = (i3 << 10) | i4;
		}
		else if (parts.length == 1)
		{
			i3 = Integer.valueOf(parts[0]);
			if (i3 > 0x3FF || i3 < 1)
				throw new IllegalArgumentException(ddi);
		}
		else
			throw new IllegalArgumentException(ddi);
		
		return new LTID(i1, i2, i3);
	}

	@Override
	public String toString()
	{
		// Unpacks the three fields of id, so an id of 3149829 prints as devId.appId.3.4.5.
		int i1, i2;
		
		i1 = id >> 10 & 0x3FF;
		i2 = id & 0x3FF;

		return 
				Integer.toString(devId) + "." +
				Integer.toString(appId) + "." +
				Integer.toString(id >> 20 & 0xFFF) + "." +
				Integer.toString(i1) + "." +
				Integer.toString(i2);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof LTID)
		{
			LTID ddi = (LTID)obj;
			return ddi.devId == devId && ddi.appId == appId && ddi.id == id;
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		return hashCode(devId, appId, id);
	}
	
	static int hashCode(byte[] data, int offset)
	{
		return hashCode(
				Util.bytesToInteger(data, offset), 
				Util.bytesToInteger(data, offset + 4), 
				Util.bytesToInteger(data, offset + 8));
	}
	
	/**
	 * Folds devId and appId into 32 bits, places that above id in a long and folds again.
	 * hashCode(byte[], int) gives the same value as hashCode() of an LTID read from the same
	 * offset.
	 */
	static int hashCode(int devId, int appId, int id)
	{
		long dt = ((((long)(devId)) << 32) | (long)(appId));
		dt = ((long)(id)) | (((long)(int)(dt ^ (dt >>> 32))) << 32);
		return (int)(dt ^ (dt >>> 32));
	}
}
