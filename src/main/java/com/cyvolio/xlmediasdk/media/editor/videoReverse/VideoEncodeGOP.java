/*
 * Gathers the raw samples of one GOP and runs them through a MediaCodec encoder, keeping the
 * encoded output for another thread to take. A producer calls addSample and then markFull; an
 * encoding thread blocks in waitEncode until the GOP is encodable, then encode feeds the pending
 * samples into the codec and appends each encoded frame to a second list, calling the handle after
 * each one. A consumer takes that list with detachEncodedSampleList. Both lists and the flags are
 * shared under the object's monitor, and destroy returns every held buffer and wakes any waiter.
 */
package com.cyvolio.xlmediasdk.media.editor.videoReverse;

import android.media.MediaCodec;
import android.media.MediaFormat;

import common.log.LogUtil;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 视频编码GOP类，用于对GOP的采样数据进行编码
 */
public class VideoEncodeGOP {
    public static final String TAG = "reverseEncode";
    public static final int _WAIT_TIMEOUT_US = 10000;

    public class Sample {
        public FixSizeBufferPool.RetrievableBuffer sampleBuffer;
        public MediaCodec.BufferInfo bufferInfo;
    }

    /**
     * Bit values combined in _flag.
     */
    public static final int FLAG_GOP_FIFO = 1;
    public static final int FLAG_GOP_FULL = 2;
    public static final int FLAG_GOP_DESTROYED = 4;


    /**
     * Both callbacks run on the thread inside encode; onSampleEncoded follows each append to the
     * encoded list, so the handler can detach it right away.
     */
    public interface SampleEncodedHandle {
        void onSampleEncoded(VideoEncodeGOP encodeGOP);
        void onMediaFormatChanged(MediaFormat mediaFormat);
    }


    public VideoEncodeGOP(boolean sampleRecvFIFO) {
        _flag = sampleRecvFIFO ? FLAG_GOP_FIFO : 0;
        _sampleCount = 0;
        _encodedSampleCount = 0;
        _originalSampleList = new LinkedList<>();
        _encodedSampleList = new LinkedList<>();
    }

    /**
     * Returns each sample's buffer through retrieve, which sends pool buffers back to their pool,
     * then empties the list; callers sharing the list hold the monitor while calling it.
     */
    public static void destroySampleList(LinkedList<Sample> list) {
        final ListIterator<Sample> itr = list.listIterator(0);
        while (itr.hasNext()) {
            Sample s = itr.next();
            s.sampleBuffer.retrieve();
        }
        list.clear();
    }

    /**
     * After this, addSample refuses samples, waitEncode stops blocking and the encode loop exits
     * at its next check.
     */
    public void destroy() {
        synchronized (this) {
            _flag |= FLAG_GOP_DESTROYED;

            destroySampleList(_originalSampleList);
            destroySampleList(_encodedSampleList);
            notifyEncodable();
        }
    }

    /**
     * Swaps in a fresh list so the caller owns the returned one without holding the lock; gives
     * null, not an empty list, when nothing is ready.
     */
    public LinkedList<Sample> detachEncodedSampleList() {
        synchronized (this) {
            if (_encodedSampleList.isEmpty()) {
                return null;
            }
            LinkedList<Sample> re = _encodedSampleList;
            _encodedSampleList = new LinkedList<>();
            return re;
        }
    }

    /**
     * @return  添加失败， 则返回false
     */
    public boolean addSample(FixSizeBufferPool.RetrievableBuffer sampleBuffer, MediaCodec.BufferInfo sampleInfo) {
        synchronized (this) {
            if (isFull() || isDestroyed()) {
                return false;
            }

            boolean wasEncodable = canEncode();

            Sample sample = new Sample();
            sample.sampleBuffer = sampleBuffer;
            sample.bufferInfo = sampleInfo;
            if (isSampleFIFO()) {
                _originalSampleList.addLast(sample);
            }
            else {
                // Prepending stores samples newest first, so encode consumes them in reverse of
                // arrival order.
                _originalSampleList.addFirst(sample);
            }
            ++_sampleCount;

            if (canEncode() != wasEncodable) {
                notifyAll();
            }
            return true;
        }
    }


    private void notifyEncodable() {
        notifyAll();
    }

    /**
     * 标记GOP为满，后续的add操作将被忽略
     */
    public void markFull() {
        // In non-FIFO mode this flips canEncode to true, which is what releases a thread blocked
        // in waitEncode.
        synchronized (this) {
            boolean wasEncodable = canEncode();
            _flag |= FLAG_GOP_FULL;
            if (canEncode() != wasEncodable) {
                notifyAll();
            }
        }
    }

    /**
     * 线程阻塞等待GOP可编码，返回GOP当前是否可编码
     */
    public boolean waitEncode() {
        // Waits at most once and swallows an interrupt, then re-reads canEncode; a false result
        // after destroy or a spurious wakeup means callers must check again.
        boolean canEncode;
        synchronized (this) {
            canEncode = canEncode();
            if (!canEncode && !isDestroyed()) {
                try {
                    wait();
                }
                catch (InterruptedException ex) {
                }
            }
            canEncode = canEncode();
        }
        return canEncode;
    }

    /**
     * GOP不可编码时直接返回
     */
    public void encode(MediaCodecPresentationTimeAscendHelper codecHelper, SampleEncodedHandle sampleHandle) {
        // These arrays are indexed by the buffer indices that the dequeue calls return.
        ByteBuffer[] inputBuffers = codecHelper.codec().getInputBuffers();
        ByteBuffer[] outputBuffers = codecHelper.codec().getOutputBuffers();

        if (!canEncode()) {
            return;
        }

        //尝试将全部数据码完
        long codecFinishTimestamp = -1;
        long lastCodecTimestamp = -1;
        final int WAIT_TIMEOUT_US = 10000;
        int encodeInIndex = -1;
        MediaCodec.BufferInfo info = null;
        ByteBuffer configData = null;

        long loopTotal = 0;
        long finishLoop = 0;

        synchronized (this) {
            if (_originalSampleList.isEmpty()) {
                return;
            }
            String beginMessage = "encode begin : time = " + _originalSampleList.getFirst().bufferInfo.presentationTimeUs;
            // The head sample is the earliest queued, the newest one in non-FIFO mode, so its time
            // anchors the offset that puts this run after the previous one.
            codecHelper.onCodecOnTimeStart(_originalSampleList.getFirst().bufferInfo.presentationTimeUs);
        }

        while (!isDestroyed()) {
            Sample sample = null;
            synchronized (this) {
                if (!_originalSampleList.isEmpty()) {
                    sample = _originalSampleList.getFirst();
                }
            }

            if (null != sample) {
                //检测输入数据
                encodeInIndex = codecHelper.codec().dequeueInputBuffer(WAIT_TIMEOUT_US);
                if (encodeInIndex >= 0) {
                    inputBuffers[encodeInIndex].clear();
                    inputBuffers[encodeInIndex].put(sample.sampleBuffer.buffer().array(), sample.bufferInfo.offset, sample.bufferInfo.size);

                    long sampleTimestamp = codecHelper.getCodecPresentationTime(sample.bufferInfo.presentationTimeUs);
                    // A codec time equal to the one just queued is bumped by one: two samples both
                    // mapping to 5001 are queued as 5001 and 5002.
                    if (lastCodecTimestamp == sampleTimestamp) {
                        lastCodecTimestamp = sampleTimestamp + 1;
                    } else {
                        lastCodecTimestamp = sampleTimestamp;
                    }
                    LogUtil.builder("get new sample for encode: original time is ")
                            .append(sample.bufferInfo.presentationTimeUs)
                            .append(", codec time is ")
                            .append(sampleTimestamp)
                            .toString();

                    // Records the source time of the last key frame sent to the codec.
                    if ((sample.bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        _lastQueueSampleTimestamp = sample.bufferInfo.presentationTimeUs;
                    }

                    // The data was copied to the start of the input buffer, hence offset 0.
                    codecHelper.codec().queueInputBuffer(encodeInIndex, 0, sample.bufferInfo.size, lastCodecTimestamp, 0);

                    ++loopTotal;

                    synchronized (this) {
                        // Removed only after queueing. If no input buffer was free, the same
                        // sample is retried on the next pass. The sample buffer goes back to its
                        // pool here, unless destroy already emptied the list and retrieved it.
                        if (!_originalSampleList.isEmpty()) {
                            _originalSampleList.removeFirst();
                            sample.sampleBuffer.retrieve();
                        }
                    }
                }
            }

            // Keeps draining until output catches up with the last queued input, or until the
            // codec reports no output yet, a format change or new buffers, each of which breaks
            // back to feeding input.
            while (!isDestroyed() && codecFinishTimestamp < lastCodecTimestamp) {
                //取出编完数据
                if (null == info) {
                    info = new MediaCodec.BufferInfo();
                }

                int status = codecHelper.codec().dequeueOutputBuffer(info, WAIT_TIMEOUT_US);
                if (status >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[status];

                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);


                    // Codec config data is not a frame: only the first config seen is kept, to be
                    // prepended to the next encoded frame.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        LogUtil.builder("codec config for encoded: original time is ")
                                .append(info.presentationTimeUs)
                                .append(", config size is ")
                                .append(info.size)
                                .toString();

                        if (null == configData) {
                            configData = ByteBuffer.allocate(info.size);
                            outputBuffer.get(configData.array());
                            configData.position(0);
                            configData.limit(info.size);
                        }
                    }
                    else {
                        NormalRetrievableBuffer sampleBuffer = new NormalRetrievableBuffer();
                        //处理输出
                        int outputBufferOffset = 0;
                        // Example: 30 bytes of config and a 1000-byte frame give a 1030-byte
                        // buffer holding config at 0 to 29 and the frame from 30, and info.size
                        // becomes 1030 at offset 0.
                        if (null != configData) {
                            outputBufferOffset = configData.limit();
                            sampleBuffer._buffer = ByteBuffer.allocate(info.size + outputBufferOffset);
                            configData.get(sampleBuffer._buffer.array(), 0, outputBufferOffset);
                            configData = null;
                        } else {
                            sampleBuffer._buffer = ByteBuffer.allocate(info.size);
                        }

                        outputBuffer.get(sampleBuffer._buffer.array(), outputBufferOffset, info.size);
                        info.offset = 0;
                        info.size += outputBufferOffset;
                        Sample encodedSample = new Sample();
                        encodedSample.sampleBuffer = sampleBuffer;
                        // The codec time is kept for the drain check, while the stored info is
                        // mapped back to source time for consumers.
                        codecFinishTimestamp = info.presentationTimeUs;
                        info.presentationTimeUs = codecHelper.getOriginalPresentationTime(info.presentationTimeUs);
                        encodedSample.bufferInfo = info;
                        // This BufferInfo now belongs to the stored sample, so the next output
                        // gets a fresh one.
                        info = null;

                        synchronized (this) {
                            _encodedSampleList.addLast(encodedSample);
                            ++_encodedSampleCount;
                        }

                        LogUtil.builder("new sample for encoded: original time is ")
                                .append(encodedSample.bufferInfo.presentationTimeUs)
                                .append(", codec time is ")
                                .append(codecFinishTimestamp)
                                .append(", flags = ")
                                .append(encodedSample.bufferInfo.flags)
                                .toString();

                        if ((encodedSample.bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                            _lastEncodeSampleTimestamp = encodedSample.bufferInfo.presentationTimeUs;
                        }

                        //最终的编码输出
                        if (null != sampleHandle) {
                            sampleHandle.onSampleEncoded(this);
                        }

                        ++finishLoop;
                    }

                    // Released for config and frames alike, since both are copied out by now.
                    codecHelper.codec().releaseOutputBuffer(status, false);
                } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // The old array is stale, so it is refetched before any further output index
                    // is used.
                    outputBuffers = codecHelper.codec().getOutputBuffers();
                    break;
                } else if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break;
                } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (null != sampleHandle) {
                        MediaFormat newFormat = codecHelper.codec().getOutputFormat();
                        sampleHandle.onMediaFormatChanged(newFormat);
                    }
                    break;
                } else {
                    LogUtil.logWithValue("MediaCodec.UNKNOWN_RESULT = ", status);
                    break;
                }
            }

            synchronized (this) {
                // Done only when every sample is queued and the last output time equals the last
                // input time; the finish time is passed to the helper so the next run's timestamps
                // follow this one.
                if (_originalSampleList.isEmpty() && codecFinishTimestamp == lastCodecTimestamp) {
                    codecHelper.onCodecOnceFinish(codecFinishTimestamp);
                    String finishMessage = "encode finish:finishTime = " + codecFinishTimestamp
                            + ", encodedCount = " + finishLoop + "/" + loopTotal;

                    break;
                }
            }


        }
    }

    public final int sampleCount()
    {
        return _sampleCount;
    }

    /**
     * True once the GOP is full and every original sample has been removed after queueing.
     */
    public final boolean encodedDone() {
        return isFull() && _originalSampleList.size() == 0;
    }

    public final int encodedSampleCount() {
        return _encodedSampleCount;
    }

    /**
     * FIFO GOPs can encode while samples still arrive; non-FIFO ones wait for markFull because
     * their head sample changes with every add.
     */
    public final boolean canEncode() {
        return  isSampleFIFO() || isFull();
    }

    public final boolean isSampleFIFO() {
        return (_flag & FLAG_GOP_FIFO) == FLAG_GOP_FIFO;
    }

    public final boolean isFull() {
        return (_flag & FLAG_GOP_FULL) == FLAG_GOP_FULL;
    }

    public final boolean isDestroyed() {
        return (_flag & FLAG_GOP_DESTROYED) == FLAG_GOP_DESTROYED;
    }

    public int _flag;
    public int _sampleCount;
    public int _encodedSampleCount;
    public LinkedList<Sample> _originalSampleList;
    public LinkedList<Sample> _encodedSampleList;
    /**
     * Source times of the last key frame queued to and received from the codec.
     */
    public long _lastQueueSampleTimestamp = 0;
    public long _lastEncodeSampleTimestamp = 0;


    /**
     * Holds encoded output in its own heap buffer rather than a pool buffer; retrieve just drops
     * the reference.
     */
    class NormalRetrievableBuffer implements FixSizeBufferPool.RetrievableBuffer
    {
        @Override
        public void retrieve() {
            _buffer = null;
        }

        @Override
        public ByteBuffer buffer() {
            return _buffer;
        }

        public ByteBuffer _buffer;
    }
}
