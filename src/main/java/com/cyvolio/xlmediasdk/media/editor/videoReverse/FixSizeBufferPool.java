/*
 * Hands out heap ByteBuffers of one fixed size, creating them lazily up to a maximum count and
 * recycling returned ones through a free list, all guarded by the pool's own monitor. A caller
 * takes a RetrievableBuffer from fetchBuffer and gives it back by calling retrieve on it, which
 * clears it, queues it and wakes one waiting fetcher.
 */
package com.cyvolio.xlmediasdk.media.editor.videoReverse;

import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * 固定大小数据块保护池
 */
public class FixSizeBufferPool {
    public static final String TAG = "reverse";

    public interface RetrievableBuffer {
        void retrieve();

        ByteBuffer buffer();
    }

    private class PoolBuffer implements RetrievableBuffer {

        @Override
        public void retrieve() {
            _ownerPool.returnBuffer(this);
        }

        @Override
        public ByteBuffer buffer() {
            return _buffer;
        }

        public ByteBuffer _buffer;
        public FixSizeBufferPool _ownerPool;
    }

    public FixSizeBufferPool(int maxCount, int bufferSize) {
        _maxBufferCount = maxCount;
        _allocedCount = 0;
        _bufferSize = bufferSize;
        _bufferList = new LinkedList<>();
    }

    /**
     * Reuses a free buffer first, then allocates while fewer than the maximum exist; at the limit
     * it returns null at once unless asked to wait. It waits only once, so after any wakeup, abort
     * or interrupt it returns null if no buffer has been queued. With maxCount 2 and nothing
     * returned, a third non-waiting call gets null.
     */
    public RetrievableBuffer fetchBuffer(boolean waitForRetrieve) {
        PoolBuffer b = null;

        synchronized (this) {
            if (_bufferList.size() > 0) {
                b = _bufferList.pop();
            }
            else if (_allocedCount < _maxBufferCount) {
                b = new PoolBuffer();
                b._ownerPool = this;
                b._buffer = ByteBuffer.allocate(_bufferSize);
                ++_allocedCount;
            }
            else if (waitForRetrieve) {
                try {
                    wait();
                    if (_bufferList.size() > 0) {
                        b = _bufferList.pop();
                    }
                }
                catch (InterruptedException ex) {
                    b = null;
                }

            }
        }

        return b;
    }

    /**
     * Wakes every thread blocked in fetchBuffer; each then returns null unless a buffer was
     * returned meanwhile.
     */
    public void abort() {
        synchronized (this) {
            notifyAll();
        }
    }

    public int pieceSize() {
        return _bufferSize;
    }

    public int capacity() {
        return _maxBufferCount;
    }

    public void returnBuffer(PoolBuffer buffer) {
        synchronized (this) {
            // Clearing resets position and limit so the next holder starts writing at index 0.
            buffer.buffer().clear();
            _bufferList.add(buffer);
            notify();
        }
    }

    public int     _maxBufferCount;
    public int     _allocedCount;
    public int     _bufferSize;

    public LinkedList<PoolBuffer> _bufferList;
}
