/*
 * Packs a 28-bit router id and a 20-bit port into a 48-bit value held in the first six bytes of an
 * 8-byte array, and unpacks it again. create parses "id:port" text, and any other shape throws
 * NumberFormatException.
 */
package xpod.longtooth;

class LTAddress
{
    private int id, port;
    private byte[] array;

    public LTAddress(byte[] data, int start)
    {
        array = new byte[8];
        Util.memcpy(array, 0, data, start, 6);
        long tmp = Util.bytesToLong(array);
        id = (int)tmp & 0xfffffff;
        port = (int)(tmp >> 28) & 0xfffff;
    }

    LTAddress(int id, int port)
    {
        // Masking keeps each part inside its field, so port 0x1FFFFF becomes 0xFFFFF, and id 5
        // with port 7 packs to (7 << 28) | 5.
        this.id = 0xfffffff & id;
        this.port = 0xfffff & port;

        array = new byte[8];
        Util.longToBytes(((long) this.port << 28) | ((long) this.id), array);
    }

    void copyTo(byte[] data, int start)
    {
        Util.memcpy(data, start, array, 0, 6);
    }

    int getRouterId()
    {
        return id;
    }

    int getPort()
    {
        return port;
    }

    boolean isValid()
    {
        return id != 0 && port != 0;
    }

    @Override
    public String toString()
    {
        return id + ":" + port;
    }

    static LTAddress create(String data)
    {
        String [] val = data.split(":");
        if (val.length != 2)
        {
            throw new NumberFormatException();
        }
        return new LTAddress(Integer.valueOf(val[0]), Integer.valueOf(val[1]));
    }
}
