/*
 * Presents a slice of a byte array as a consumable source: read copies up to len bytes from the
 * current position, advances past them and returns how many were copied.
 */
package xpod.longtooth;

class ByteBlock
{
    private byte[] data;
    private int offset, length;

    ByteBlock(byte[] bs, int off, int len)
    {
        data = bs;
        offset = off;
        length = len;
    }

    /**
     * Returns the whole backing array, not only the unread part.
     */
    byte[] bytes()
    {
        return data;
    }

    int length()
    {
        return length;
    }

    int read(byte[] bs, int off, int len)
    {
        if (len <= 0)
            return 0;
        if (len > length)
        {
            System.arraycopy(data, offset, bs, off, length);
            int rv = length;
            offset += rv;
            length = 0;
            return rv;
        }
        System.arraycopy(data, offset, bs, off, len);
        offset += len;
        length -= len;
        return len;
    }
}
