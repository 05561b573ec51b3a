/*
 * Sends data through an LTDataSource set by setLTDataSource, splitting it into datagrams of at
 * most BYTE_COUNT_MAX bytes; close sends an empty datagram, and read returns 0 without reading.
 */
package xpod.longtooth;

import java.io.IOException;
import java.io.InputStream;

// this stream is write-only fully not support read method.
public class DatagramInputStream extends InputStream
{
    private LTDataSource src;
    public static int BYTE_COUNT_MAX = 1376;

    final void setLTDataSource(LTDataSource s)
    {
        src = s;
    }

    public void send(byte[] buffer, int off, int len)
    {
        if (src != null && buffer != null && len > 0 && off > -1 && (len + off) <= buffer.length)
        {
            // Each chunk is copied into its own array, so 3000 bytes go out as 1376, 1376 and 248.
            // Invalid ranges or a missing source send nothing.
            while(len > BYTE_COUNT_MAX)
            {
                byte [] tb = new byte[BYTE_COUNT_MAX];
                System.arraycopy(buffer, off, tb, 0, BYTE_COUNT_MAX);
                src.sendDatagram(tb, 0, BYTE_COUNT_MAX);
                len -= BYTE_COUNT_MAX; off += BYTE_COUNT_MAX;
            }
            if(len > 0)
            {
                byte [] tb = new byte[len];
                System.arraycopy(buffer, off, tb, 0, len);
                src.sendDatagram(tb, 0, len);
            }
        }
    }

    @Override
    public void close() throws IOException
    {
        src.sendDatagram(new byte[0], 0, 0);
    }

    @Override
    public int read() throws IOException
    {
        return 0;
    }
}
