/*
 * Keeps the process-wide Android context and uses it for device identity and license checks. init
 * loads a cached license blob for an index and company id, RSA-decrypts it with a hex-encoded
 * public key, and if the license is valid, unexpired and matches this device, passes its id to
 * LTAsset and fires an event. getDeviceId derives an 8-byte device id once and caches it. License
 * blobs and the directory service key are stored as files in a .longtooth folder under the cache
 * directory. getRegisterHost also names the key file, so it must run before the key can be read or
 * saved, and setContext must precede any call that touches the context.
 */
package xpod.longtooth;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

class Asset
{
    /**
     * Set by setContext; the device lookups and the helpers that build the .longtooth path
     * dereference it.
     */
    private static Context ANDROID_CONTEXT;
    /**
     * Filled on the first getDeviceId call and returned unchanged afterwards.
     */
    private static byte[] DEVICE_ID;
    private static final String DIRHOST = "dir.relayhub.example";
    private static final int DIRPORT = 53199;
    /**
     * Hex of the "host:port" text chosen by getRegisterHost; while it is null the directory key
     * methods return an empty array or false.
     */
    private static String DIRKEYFILE;

    static void setContext(Context c)
    {
        ANDROID_CONTEXT = c;
    }

    static void init(int index, int compid, String cert)
    {
        // A missing license gives an empty array, and any exception in key decoding, decryption or
        // parsing is swallowed, so a failure just leaves the id unset and fires nothing.
        byte[] content = getLongToothLicense(index, compid);
        try
        {
            X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(Util.hexStringToBytes(cert));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey pkey = (RSAPublicKey) keyFactory.generatePublic(bobPubKeySpec);
            byte[] rv = Util.rsaDecryptByPublicKey(content,
                    Util.hexStringToBytes(new String(pkey.getModulus().toByteArray())),
                    Util.hexStringToBytes(new String(pkey.getPublicExponent().toByteArray())));
            LTLicense lic = LTLicense.parse(rv);
            // Accepted only when the expiry, compared against currentTimeMillis, lies ahead and
            // the license names the same index, company id and device id.
            if (lic.getExpiryDate() > System.currentTimeMillis() && lic.equals(index, compid, getDeviceId()))
            {
                LTAsset.setLTID(lic.getLongToothId());
                LTAsset.fire(131075, null, Arguments.create());
                return;
            }
        }
        catch (Exception ignored)
        {
        }
    }

    static String getUniqueID()
    {
        String mAndroidId = Settings.Secure.getString(ANDROID_CONTEXT.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID, or one equal to the single excluded constant, yields an empty
        // string; otherwise the id becomes a name-based (MD5, version 3) UUID string.
        if ( !TextUtils.isEmpty(mAndroidId) && !"9774d56d682e549c".equals(mAndroidId))
        {
            try
            {
                UUID deviceUuid = UUID.nameUUIDFromBytes(mAndroidId.getBytes("utf8"));
                mAndroidId = deviceUuid.toString();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                mAndroidId = null;
            }
        }
        else
        {
            mAndroidId = null;
        }

        return TextUtils.isEmpty(mAndroidId)? "": mAndroidId;
    }

    static byte[] getDeviceId()
    {
        if (DEVICE_ID != null)
        {
            return DEVICE_ID;
        }

        int sver  = android.os.Build.VERSION.SDK_INT;
        byte[] deviceId = new byte[8];
        System.out.println("xpod: Android Version:" + sver);
        String combinestr  = "";
        // Above SDK 28 the identity mixes the UUID from getUniqueID, ANDROID_ID and Build.SERIAL;
        // older levels use the telephony device id instead. A null part is concatenated as the
        // text "null".
        if(sver > 28 ) {
            String deviceid = getUniqueID();
            String serialnumber = android.os.Build.SERIAL;
            String androidid = sver > 8 ? Settings.System.getString(ANDROID_CONTEXT.getContentResolver(),
                    Settings.Secure.ANDROID_ID) : "Under8";
            combinestr = deviceid + androidid + serialnumber;
        } else {

            TelephonyManager tm = (TelephonyManager) ANDROID_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceid = tm.getDeviceId();
            String serialnumber = android.os.Build.SERIAL;
            String androidid = sver > 8 ? Settings.System.getString(ANDROID_CONTEXT.getContentResolver(),
                    Settings.Secure.ANDROID_ID) : "Under8";
            combinestr = deviceid + androidid + serialnumber;
        }
        // Bytes are hex-printed without zero padding, so 0x0a becomes "a" and the string is 16 to
        // 32 characters long.
        byte [] rval = Util.md5(combinestr.getBytes());

        StringBuffer buffer = new StringBuffer( );
        for( int i = 0 ; i < rval.length ; i++ )
        {
            buffer.append( Integer.toHexString( rval[i] & 0xff ) );
        }

        // The id takes the tail half's String hash in its upper 32 bits and the header half's hash
        // in its lower 32; masking stops a negative header hash from setting the upper bits.
        String header = buffer.substring( 0, buffer.length() / 2 );
        String tail = buffer.substring( buffer.length() / 2, buffer.length() );
        long hh = (long) header.hashCode() & 0xffffffffL;
        long uid = ((long)tail.hashCode() << 32L) & 0xffffffff00000000L | hh;

        Util.longToBytes(uid, deviceId);
        DEVICE_ID = deviceId;
        return DEVICE_ID;
    }

    static byte[] getLongToothLicense(int index, int comp)
    {
        return getLongToothLicense(index, comp, new File(ANDROID_CONTEXT.getCacheDir(), ".longtooth"));
    }

    static void saveLongToothLicense(int index, int comp, byte[] content)
    {
        saveLongToothLicense(index, comp, content,  new File(ANDROID_CONTEXT.getCacheDir(), ".longtooth"));
    }

    static byte[] getDirectoryKey()
    {
        return getDirectoryKey(new File(ANDROID_CONTEXT.getCacheDir(), ".longtooth"));
    }

    static boolean saveDirectoryKey(byte[] content)
    {
        return saveDirectoryKey(content, new File(ANDROID_CONTEXT.getCacheDir(), ".longtooth"));
    }

    static InetSocketAddress getRegisterHost() {

        // System properties can override the default host and port; an unparsable port keeps the
        // default port and resets the host to the default.
        String dirname = System.getProperty("longtooth.register.host");
        String dirport = System.getProperty("longtooth.register.port");

        int port = 53199;

        if ( dirname == null) {
            dirname = DIRHOST;
        }

        if ( dirport != null) {
            try {
                port = Integer.valueOf(dirport);
            } catch (Exception e) {
                dirname = DIRHOST;
            }
        }

        // The key file name is the hex of the "host:port" bytes, so each directory server gets its
        // own cached key.
        DIRKEYFILE = dirname + ":" + port;
        DIRKEYFILE = Util.bytesToHexString(DIRKEYFILE.getBytes());

        InetSocketAddress address = null;

        try {
            address = new InetSocketAddress(dirname, port);
        } catch (Exception e) {
            address = new InetSocketAddress(dirname, port);
        }

        String tag = Asset.class.getName() + ".InetSocketAddress";
        Logger.debug(tag, dirname + ":" + port);

        return address;

    }

    static byte[] getLongToothLicense(int index, int comp, File dir)
    {
        if (dir.exists())
        {
            byte[] buffer = new byte[8];
            // The file name is the hex MD5 of the index and company id packed as two 4-byte ints,
            // so each pair has its own file; saveLongToothLicense uses the same naming.
            Util.intToBytes(index, buffer);
            Util.intToBytes(comp, buffer, 4);

            File file = new File(dir, Util.bytesToHexString(Util.md5(buffer)));
            if (file.exists())
            {
                FileInputStream fis;
                try
                {
                    fis = new FileInputStream(file);
                    int len = fis.available();
                    // Files reported at 65536 bytes or more are ignored; every failure path
                    // returns an empty array rather than null.
                    if (len < 65536)
                    {
                        byte[] rv = new byte[len];
                        fis.read(rv);
                        fis.close();
                        return rv;
                    }
                    else
                    {
                        fis.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    String tag = Asset.class.getName() + ".getLongToothLicense";
                    Logger.warn(tag, e.getMessage());
                }
            }
            else
            {
                String tag = Asset.class.getName() + ".getLongToothLicense";
                Logger.error(tag, dir.getAbsolutePath() + " is not existed.");
            }
        }
        return new byte[0];
    }

    static void saveLongToothLicense(int index, int compid, byte[] content, File dir)
    {
        if (!dir.exists())
        {
            dir.mkdir();
        }

        byte[] buffer = new byte[8];
        Util.intToBytes(index, buffer);
        Util.intToBytes(compid, buffer, 4);

        File file = new File(dir, Util.bytesToHexString(Util.md5(buffer)));
        FileOutputStream fos;
        try
        {
            // Overwrites any earlier license for the same pair; failures are logged, not thrown.
            fos = new FileOutputStream(file);
            fos.write(content);
            fos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            String tag = Asset.class.getName() + ".saveLongToothLicense";
            Logger.warn(tag, e.getMessage());
        }
    }

    // 用于存放目录服务的KEY。
    static byte[] getDirectoryKey(File dir)
    {
        byte[] rv = new byte[0];
        if (DIRKEYFILE == null || !dir.exists())
            return rv;

        File file = new File(dir, DIRKEYFILE);
        if (file.exists())
        {
            FileInputStream fis;
            try
            {
                fis = new FileInputStream(file);
                int len = fis.available();
                // The file holds a marker byte 1 followed by the key, so the key is the remaining
                // len - 1 bytes; an empty file reads -1 and is skipped.
                if (len < 65536 && fis.read() == 1)
                {
                    byte[] key = new byte[len - 1];
                    fis.read(key);
                    fis.close();
                    return key;
                }
                else
                {
                    fis.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                String tag = Asset.class.getName() + ".getDirectoryKey";
                Logger.warn(tag, e.getMessage());
            }
        }
        return rv;
    }

    static boolean saveDirectoryKey(byte[] content, File dir)
    {
        if (DIRKEYFILE == null)
            return false;

        if (!dir.exists())
        {
            dir.mkdir();
        }

        File file = new File(dir, DIRKEYFILE);
        FileOutputStream fos;
        try
        {
            fos = new FileOutputStream(file);
            // Writes the marker byte that getDirectoryKey checks before reading the key bytes.
            fos.write(1);
            fos.write(content);
            fos.close();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            String tag = Asset.class.getName() + ".saveDirectoryKey";
            Logger.warn(tag, e.getMessage());
        }
        return false;
    }
    static Context getContext()
    {
        return ANDROID_CONTEXT;
    }
}
