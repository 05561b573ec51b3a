package xpod.longtooth;

import java.util.Arrays;

/**
 * A decrypted license: an LTArguments of the developer id, the application id, the 8-byte device
 * id it was issued for, the expiry (epoch ms) and the 12-byte long tooth id it grants.
 */
class LTLicense
{
	private int index;
	private int compid;
	private byte[] deviceId;
	private long expiry;
	private LTID ltid;

	private LTLicense()
	{
	}

	static LTLicense parse(byte[] data)
	{
		LTArguments args = LTArguments.parse(data);
		if (args == null || args.getMemberCount() < 5 || args.getMemberSize(2) != 8)
			throw new IllegalArgumentException("invalid license");
		LTLicense lic = new LTLicense();
		lic.index = args.getInt(0);
		lic.compid = args.getInt(1);
		lic.deviceId = new byte[8];
		args.getBytes(2, lic.deviceId, 0);
		lic.expiry = args.getLong(3);
		lic.ltid = new LTID(args, 4);
		return lic;
	}

	long getExpiryDate()
	{
		return expiry;
	}

	LTID getLongToothId()
	{
		return ltid;
	}

	boolean equals(int index, int compid, byte[] deviceId)
	{
		return this.index == index && this.compid == compid
				&& Arrays.equals(this.deviceId, deviceId)
				&& ltid.getDeveloperId() == index && ltid.getApplicationId() == compid;
	}
}
