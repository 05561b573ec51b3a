/*
 * A fixed-capacity ring buffer of objects whose put and pop run under a lock. When full, put drops
 * the oldest item instead of blocking or growing, and pop returns null when empty.
 */
package xpod.longtooth;

import java.util.concurrent.locks.ReentrantLock;

class CachedQueue
{
    ReentrantLock lock;

    int QueueSize;
    int QueueStartOffset;
    int BufferSize;
    int LastItemProduced;
    Object [] Buffer;

    CachedQueue()
    {
        init(256);
    }

    CachedQueue(int sz)
    {
        init(sz);
    }

    Object pop()
    {
        lock.lock();
        if(QueueSize == 0)
        {
            lock.unlock();
            return null;
        }

        Object rv = Buffer[QueueStartOffset];
        --QueueSize;
        ++QueueStartOffset;
        if (QueueStartOffset == BufferSize)
        {
            QueueStartOffset = 0;
        }
        lock.unlock();
        return rv;
    }

    void put(Object e)
    {
        lock.lock();
        // With capacity 4, a full queue and start 2, the item at 2 is dropped, start moves to 3,
        // and the new item lands at (3 + 3) % 4 = 2.
        if (QueueSize == BufferSize)
        {
            --QueueSize;
            ++QueueStartOffset;
            if (QueueStartOffset == BufferSize)
            {
                QueueStartOffset = 0;
            }
        }

        Buffer[(QueueStartOffset + QueueSize) % BufferSize] = e;
        ++QueueSize;
        lock.unlock();
    }

    int size()
    {
        return QueueSize;
    }

    int capability()
    {
        return BufferSize - QueueSize;
    }

    void init(int sz)
    {
        lock = new ReentrantLock();
        BufferSize = sz;
        Buffer = new Object[sz];
        QueueSize = 0;
        QueueStartOffset = 0;
    }
}
