/*
 * Builds and reads a compact binary record of typed values laid out as a version byte, a member
 * count, a payload length, the members, then the count again. create gives a growable builder
 * whose add methods append tagged members and record where each one starts. parse validates an
 * existing buffer and returns a read-only view that shares the array, and on that view every add
 * call does nothing. The typed get methods find a member's start by index and check its tag before
 * decoding, throwing ClassCastException on a mismatch. copyTo writes the header and trailer and
 * copies out the whole record.
 */
package xpod.longtooth;

public class Arguments
{
    public static final byte INT = 1;
    public static final byte LONG = 2;
    public static final byte BYTE = 3;
    public static final byte ARGUMENTS = 6;
    public static final byte BYTES = 5;
    public static final byte STRING = 4;


    private byte[] argu;
    private byte version;
    /**
     * In a builder, offset is where the next member is written; in a parsed view it is the first
     * member's position. size counts members, and length counts payload bytes without the 13 bytes
     * of header and trailer.
     */
    private int size, length, offset;
    private boolean resizable;
    /**
     * offsets[i] is the index in argu of member i's type tag.
     */
    private int[] offsets;

    private Arguments(boolean resizable, byte[] content, int off, int[] offsets, int sz, int totals)
    {
        argu = content;
        version = 1;
        // Stamps version 1 at the record start; members begin 9 bytes later, after the count and
        // length fields.
        content[off] = 1;
        offset = off + 9;
        this.size = sz;
        this.length = totals;
        this.resizable = resizable;
        this.offsets = offsets;
    }

    public byte getVersion()
    {
        return version;
    }

    public byte getType(int index)
    {
        int off = offsets[index];
        return argu[off];
    }

    public int getInt(int index)
    {
        int off = offsets[index];
        if (argu[off] != INT)
            throw new ClassCastException();
        return Util.bytesToInteger(argu, off + 1);
    }

    public Arguments add(int val)
    {
        // A parsed view is read-only, so the value is silently dropped.
        if (resizable)
        {
            // A member is one tag byte followed by its value, so an int needs 5 bytes; the write
            // position, offset table, count and length all advance together.
            resize(5);
            argu[offset] = INT;
            offsets[size] = offset;
            ++offset;
            Util.intToBytes(val, argu, offset);
            offset += 4;
            ++size;
            length += 5;
        }
        return this;
    }

    public long getLong(int index)
    {
        int off = offsets[index];
        if (argu[off] != LONG)
            throw new ClassCastException();
        return Util.bytesToLong(argu, off + 1);
    }

    public Arguments add(long val)
    {
        if (resizable)
        {
            resize(9);
            argu[offset] = LONG;
            offsets[size] = offset;
            ++offset;
            Util.longToBytes(val, argu, offset);
            offset += 8;
            ++size;
            length += 9;
        }
        return this;
    }

    public byte getByte(int index)
    {
        int off = offsets[index];
        if (argu[off] != BYTE)
            throw new ClassCastException();
        return argu[off + 1];
    }

    public Arguments add(byte val)
    {
        if (resizable)
        {
            resize(2);
            argu[offset] = BYTE;
            offsets[size] = offset;
            ++offset;
            argu[offset] = val;
            ++offset;
            ++size;
            length += 2;
        }
        return this;
    }

    public boolean getBoolean(int index)
    {
        return getByte(index) > 0;
    }

    public Arguments add(boolean val)
    {
        add((byte) (val ? 1 : 0));
        return this;
    }

    public String getString(int index)
    {
        int off = offsets[index];
        if (argu[off] != STRING)
            throw new ClassCastException();
        int len = Util.bytesToInteger(argu, off + 1);
        byte[] str = new byte[len];
        Util.memcpy(str, 0, argu, off + 5, str.length);
        return new String(str);
    }

    public Arguments add(String val)
    {
        if (val != null)
        {
            byte[] str = val.getBytes();
            // Stored as tag, 4-byte length, then the bytes, encoded with the platform default
            // charset; a null string adds nothing.
            int slen = 5 + str.length;
            if (resizable)
            {
                resize(slen);
                argu[offset] = STRING;
                offsets[size] = offset;
                ++offset;
                Util.intToBytes(str.length, argu, offset);
                offset += 4;
                Util.memcpy(argu, offset, str, 0, str.length);
                offset += str.length;
                ++size;
                length += slen;
            }
        }
        return this;
    }

    public int getMemberSize(int index)
    {
        int off = offsets[index];
        byte type = argu[off];
        // Returns the payload size without tag or length prefix, e.g. 4 for an int or 3 for "abc";
        // nested Arguments and unknown tags give -1.
        if (type == INT) return 4;
        if (type == LONG) return 8;
        if (type == BYTE) return 1;
        if (type == BYTES || type == STRING)
            return Util.bytesToInteger(argu, off + 1);
        return -1;
    }

    public void getBytes(int index, byte[] buffer, int off)
    {
        int p = offsets[index];
        if (argu[p] != BYTES)
            throw new ClassCastException();
        int len = Util.bytesToInteger(argu, p + 1);
        Util.memcpy(buffer, off, argu, p + 5, len);
    }

    public Arguments add(byte[] val)
    {
        if (val != null)
        {
            int slen = 5 + val.length;
            if (resizable)
            {
                resize(slen);
                argu[offset] = BYTES;
                offsets[size] = offset;
                ++offset;
                Util.intToBytes(val.length, argu, offset);
                offset += 4;
                Util.memcpy(argu, offset, val, 0, val.length);
                offset += val.length;
                ++size;
                length += slen;
            }
        }
        return this;
    }

    public int getMemberCount()
    {
        return size;
    }

    public int getTotalSize()
    {
        // Adds the version byte, the two 4-byte header fields and the 4-byte trailing count, so a
        // builder holding one int reports 5 + 13 = 18.
        return length + 13;
    }

    public Arguments add(Arguments val)
    {
        if ((val != null) && resizable)
        {
            // The nested record is serialized in full with copyTo and then stored like a byte
            // array under the ARGUMENTS tag.
            byte[] buff = new byte[val.getTotalSize()];
            val.copyTo(buff, 0);
            int slen = 5 + buff.length;
            resize(slen);
            argu[offset] = ARGUMENTS;
            offsets[size] = offset;
            ++offset;
            Util.intToBytes(buff.length, argu, offset);
            offset += 4;
            Util.memcpy(argu, offset, buff, 0, buff.length);
            offset += buff.length;
            ++size;
            length += slen;
        }
        return this;
    }

    public Arguments getArguments(int index)
    {
        int off = offsets[index];
        if (argu[off] != ARGUMENTS)
            throw new ClassCastException();
        // The nested bytes start after the tag and length, at the nested record's version byte,
        // and are parsed as a read-only view on the same array.
        return parse(argu, off + 5);
    }

    public void copyTo(byte[] buffer, int off)
    {
        // The members start 9 bytes after the version byte, so pos lands on the count field.
        int pos = (resizable ? offset - length : offset) - 8;
        if (resizable)
        {
            // A builder leaves its header and trailer unwritten until now; after create and one
            // int, pos is 14 - 5 - 8 = 1, so the count goes at 1, the length at 5 and the trailing
            // count at 14.
            Util.intToBytes(size, argu, pos);
            Util.intToBytes(length, argu, pos + 4);
            Util.intToBytes(size, argu, pos + 8 + length);
        }
        Util.memcpy(buffer, off, argu, pos - 1, getTotalSize());
    }

    public boolean isResizable()
    {
        return resizable;
    }

    private void resize(int len)
    {
        if (!resizable)
            return;
        // The extra 4 bytes keep room for the trailing count that copyTo writes after the last
        // member; growth adds the request plus 64 spare bytes.
        if (offset + len + 4 > argu.length)
        {
            byte[] nb = new byte[argu.length + len + 64];
            Util.memcpy(nb, 0, argu, 0, offset);
            argu = nb;
        }
        if (size == offsets.length)
        {
            int[] senas = new int[offsets.length + 10];
            System.arraycopy(offsets, 0, senas, 0, offsets.length);
            offsets = senas;
        }
    }

    public static Arguments create()
    {
        int[] o = new int[10];
        return new Arguments(true, new byte[64], 0, o, 0, 0);
    }

    public static Arguments parse(byte[] content)
    {
        return parse(content, 0);
    }

    public static Arguments parse(byte[] content, int std)
    {
        // Long arithmetic stops a start near Integer.MAX_VALUE from overflowing past the bounds
        // check.
        if (std < 0 || (long) std + 9 > content.length)
            return null;
        if (content[std] != 1)
            return null;
        int off = std + 9;
        int sz = Util.bytesToInteger(content, std + 1);
        int size = Util.bytesToInteger(content, std + 5);
        // The payload plus its 4-byte trailer must fit, and because every member takes at least 2
        // bytes, a count above the byte length is rejected.
        if (size < 0 || sz < 0 || sz > size || (long) off + size + 4 > content.length)
            return null;
        int end = off + size;
        int last = Util.bytesToInteger(content, end);
        // The trailing count must repeat the header count.
        if (sz != last)
            return null;
        int[] offsets = new int[sz];
        for (int i = 0; i < sz; ++i)
        {
            if (off >= end)
                return null;
            byte type = content[off];
            int memberLen;
            // Fixed-size types need only the tag plus the value; the length-prefixed types are
            // checked so that their declared length stays inside the payload.
            if (type == 1)
            {
                memberLen = 5;
            }
            else if (type == 2)
            {
                memberLen = 9;
            }
            else if (type == 3)
            {
                memberLen = 2;
            }
            else if (type == 5 || type == 4 || type == 6)
            {
                if (end - off < 5)
                    return null;
                int len = Util.bytesToInteger(content, off + 1);
                if (len < 0 || len > end - off - 5)
                    return null;
                memberLen = len + 5;
            }
            else
            {
                return null;
            }
            if (memberLen > end - off)
                return null;
            offsets[i] = off;
            off += memberLen;
        }

        // The view shares content rather than copying it.
        return new Arguments(false, content, std, offsets, sz, size);
    }
}
