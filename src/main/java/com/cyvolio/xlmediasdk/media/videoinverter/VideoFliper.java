/*
 * Re-encodes the source file's video track into an MP4 at the destination path using an encoder
 * set to a key-frame interval of 0, then copies the source audio track into the same file without
 * re-encoding. init opens the extractor, picks the tracks, reads the metadata, creates the muxer,
 * starts the encoder in synchronous mode and configures the decoder with an asynchronous callback.
 * The decoder callback feeds extractor samples in and copies each decoded frame into encoder
 * input, polling encoder output once per frame. start waits for decoder end-of-stream, then
 * drainEncoder empties the encoder, appends audio and stops the muxer. Codec, extractor and muxer
 * calls are serialized on mLock, and mIsCanceled lets cancel or a codec error end the waits.
 */
package com.cyvolio.xlmediasdk.media.videoinverter;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import common.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoFliper extends VideoReverser {
    public static final String TAG = "meeeVideoFliper";
    public String mSrcFilePath;
    public String mDstFilePath;
    public MediaExtractor mExtractor;
    public MediaMuxer mVMuxer;
    /**
     * Source track indexes stay -1 when no track of that kind is found; destination indexes stay
     * -1 until the encoder reports its output format and the tracks are added to the muxer.
     */
    public int mSrcVindex = -1;
    public int mSrcAindex = -1;
    public int mDstVindex = -1;
    public int mDstAindex = -1;
    public MediaCodec mEncoder;
    public MediaCodec.BufferInfo mEncodedinfo = new MediaCodec.BufferInfo();
    /**
     * Written by the decoder callback thread and read by the spin loop in start, hence volatile.
     */
    public volatile boolean mIsDecodeFinisded = false;
    public boolean mIsEncodeFinisded = false;
    public int mLastPercentage = -1;
    public int mNowPercentage = -1;

    public MediaCodec mDecoder;
    //input
    public MediaFormat mVFormat;
    public MediaFormat mAFormat;
    public String mMIME;
    public int mWidth;
    public int mHeight;
    public int mBitRate;
    public int mRotation;
    public int mDuration;
    public OnCompleteListener mOnCompleteListener;
    public OnProgressUpdateListener mOnProgressUpdateListener;
    /**
     * Set by cancel or onError; start, drainEncoder and the audio copy loop all check it to stop
     * early.
     */
    public volatile boolean mIsCanceled = false;
    /**
     * Serializes access to the extractor, codecs and muxer between the decoder callback thread,
     * the thread running start and any thread calling cancel.
     */
    public Object mLock = new Object();

    public VideoFliper(String src, String dst) {
        mSrcFilePath = src;
        mDstFilePath = dst;
        String dstPath = mDstFilePath + "/" + mDstFilePath;
    }

    /**
     * Runs init and then start on the calling thread, so this call blocks until the whole file is
     * written or the work is canceled.
     */
    public static void flip(String src, String dst, OnProgressUpdateListener onProgressUpdateListener, OnCompleteListener onCompleteListener) {
        VideoFliper fliper = new VideoFliper(src, dst);
        fliper.setOnCompleteListener(onCompleteListener);
        fliper.setOnProgressUpdateListener(onProgressUpdateListener);
        fliper.init();
        fliper.start();
    }

    /**
     * Releases the muxer, extractor, encoder and decoder under mLock; exceptions are only logged,
     * so callers continue regardless.
     */
    private void release() {
        try {
            synchronized (mLock) {
                if (mVMuxer != null) {
                    mVMuxer.release();
                }
                if (mExtractor != null) {
                    mExtractor.release();
                }
                if (mEncoder != null) {
                    mEncoder.release();
                }
                if (mDecoder != null) {
                    mDecoder.release();
                }
            }
        } catch (Exception e) {
            LogUtil.builder("release ex").append(e.getMessage()).toString();
        }
    }

    @Override
    public void cancel() {
        // Set before taking the lock so the spin loops in start and the loops in drainEncoder see
        // it even while a callback holds mLock.
        mIsCanceled = true;
        synchronized (mLock) {
            if (mDecoder != null) {
                try {
                    // Stopping under mLock waits for any running decoder callback to leave its
                    // synchronized block first; an IllegalStateException from a decoder not yet
                    // started or already stopped is logged and ignored.
                    mDecoder.stop();
                } catch (IllegalStateException e) {
                    LogUtil.builder("cancel ex").append(e.getMessage()).toString();
                }
            }
        }
        release();
        // Removes whatever part of the output the muxer had already written.
        File file = new File(mDstFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        mOnCompleteListener = onCompleteListener;
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener progressUpdateListener) {
        mOnProgressUpdateListener = progressUpdateListener;
    }

    @Override
    public void init() {
        synchronized (mLock) {
            mExtractor = new MediaExtractor();
            try {
                mExtractor.setDataSource(mSrcFilePath);
                for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                    MediaFormat format = mExtractor.getTrackFormat(i);
                    // Matches MIME types such as "video/avc"; if several tracks match, later ones
                    // overwrite the fields, and each matching video track is selected.
                    if (format.getString(MediaFormat.KEY_MIME).contains("video")) {
                        mSrcVindex = i;
                        mVFormat = format;
                        mExtractor.selectTrack(mSrcVindex);
                        mMIME = mVFormat.getString(MediaFormat.KEY_MIME);
                        mWidth = mVFormat.getInteger(MediaFormat.KEY_WIDTH);
                        mHeight = mVFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    }
                    if (format.getString(MediaFormat.KEY_MIME).contains("audio")) {
                        mSrcAindex = i;
                        mAFormat = format;
                        // Audio is left unselected so the decoder callback reads only video
                        // samples; drainEncoder switches to it later.
                        mExtractor.unselectTrack(mSrcAindex);
                    }
                }
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(mSrcFilePath);
                    String bitrate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    if (bitrate != null) {
                        mBitRate = Integer.valueOf(bitrate);
                    }
                    String orientation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    if (orientation != null) {
                        mRotation = Integer.valueOf(orientation);
                    }
                    String duration = mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null)
                        mDuration = Integer.valueOf(duration);
                    String metadataInfo = "r/d/b: " + mRotation + "/" + mDuration + "/" + mBitRate;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mediaMetadataRetriever.release();
                }
                mVMuxer = new MediaMuxer(mDstFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                // The encoder frame height becomes 1088, which is 68 × 16, where 1080 is not a
                // multiple of 16.
                if (mHeight == 1080) {
                    mHeight = 1088;
                }
                int codecColorFormat = TestCodec.getCodecColorFormat();
                String colorInfo = "use color=" + codecColorFormat;
                MediaFormat format = MediaFormat.createVideoFormat(mMIME, mWidth, mHeight);
                // Fixed 20 Mbps and 30 fps; an I-frame interval of 0 makes every encoded frame a
                // key frame.
                format.setInteger(MediaFormat.KEY_BIT_RATE, 20000000);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, codecColorFormat);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0);
                try {
                    mEncoder = MediaCodec.createEncoderByType(mMIME);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mEncoder.configure(format, null,
                        null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // The encoder has no callback, so it runs in synchronous mode and is driven by
                // dequeue calls from the decoder callback and from drainEncoder.
                mEncoder.start();
                mDecoder = MediaCodec.createDecoderByType(mMIME);
                mDecoder.setCallback(new MediaCodec.Callback() {
                    @Override
                    public void onInputBufferAvailable(MediaCodec codec, int index) {
                        synchronized (mLock) {
                            ByteBuffer buffer = codec.getInputBuffer(index);
                            // Each available decoder input buffer receives the next extractor
                            // sample with its timestamp and flags.
                            int sz = mExtractor.readSampleData(buffer,
                                    0);
                            long pts = mExtractor.getSampleTime();
                            int flags = mExtractor.getSampleFlags();
                            if (sz > 0) {
                                codec.queueInputBuffer(index, 0, sz, pts, flags);
                            } else {
                                // When the extractor has no sample left, a buffer carrying the
                                // end-of-stream flag is queued, which later makes the decoder emit
                                // its own end-of-stream output.
                                codec.queueInputBuffer(index, 0, 1, 0,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                            mExtractor.advance();
                        }
                    }

                    @Override
                    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                        synchronized (mLock) {
                            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            } else if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                // Blocks until an encoder input buffer frees up, then forwards
                                // end-of-stream to the encoder; mIsDecodeFinisded lets start move
                                // on to draining.
                                int inIndex = mEncoder.dequeueInputBuffer(-1);
                                mEncoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                codec.releaseOutputBuffer(index, false);
                                mIsDecodeFinisded = true;
                            } else {
                                int inIndex = mEncoder.dequeueInputBuffer(-1);
                                ByteBuffer buffer = mEncoder.getInputBuffer(inIndex);
                                // Copies the decoded frame bytes into encoder input and queues
                                // them with the decoder's timestamp and size.
                                buffer.put(codec.getOutputBuffer(index));
                                mEncoder.queueInputBuffer(inIndex, 0, info.size, info.presentationTimeUs, info.flags);
                                codec.releaseOutputBuffer(index, false);
                                // Polls encoder output once per decoded frame without waiting;
                                // output not picked up here is collected later in drainEncoder.
                                int outIndex = mEncoder.dequeueOutputBuffer(mEncodedinfo, 0);
                                if (outIndex >= 0) {
                                    String encoderInfo = "mEncodedinfo = " + mEncodedinfo.flags;
                                    // Codec-config buffers are not written as samples; the muxer
                                    // gets that data through the format passed to addTrack.
                                    if ((mEncodedinfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    } else {
                                        mVMuxer.writeSampleData(mDstVindex, mEncoder.getOutputBuffer(outIndex), mEncodedinfo);
                                        String writeSampleInfo = "writeSampleData@ " + mEncodedinfo.presentationTimeUs;
                                        // presentationTimeUs is in microseconds and mDuration in
                                        // milliseconds, so dividing by 10 and then by the duration
                                        // gives a percentage. For example, 5,000,000 µs / 10 =
                                        // 500,000, and 500,000 / 10,000 ms = 50. With a duration
                                        // of 0 the last value is kept, so no update fires.
                                        mNowPercentage = mDuration > 0 ? (int) (mEncodedinfo.presentationTimeUs / 10L / mDuration) : mLastPercentage;
                                        if (mNowPercentage != mLastPercentage) {
                                            mLastPercentage = mNowPercentage;
                                            if (mOnProgressUpdateListener != null) {
                                                mOnProgressUpdateListener.onProgressUpdateListener(mNowPercentage);
                                            }
                                        }
                                    }
                                    mEncoder.releaseOutputBuffer(outIndex, false);
                                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    // The muxer is started only here, after the encoder's real
                                    // output format is known; the audio track is added with its
                                    // source format so raw samples can be copied later.
                                    mDstVindex = mVMuxer.addTrack(mEncoder.getOutputFormat());
                                    if (mAFormat != null) {
                                        mDstAindex = mVMuxer.addTrack(mAFormat);
                                    }
                                    mVMuxer.setOrientationHint(mRotation);
                                    mVMuxer.start();
                                    String outputFormatInfo = "ef=" + mEncoder.getOutputFormat();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                        // Codec errors are not reported to the listeners; setting the cancel flag
                        // ends the waits in start, and the completion callback is then skipped.
                        mIsCanceled = true;
                    }

                    @Override
                    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                        String outputFormatInfo = "onOutputFormatChanged@";
                        LogUtil.concat(outputFormatInfo, format);
                    }
                });
                mVFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, codecColorFormat);
                mDecoder.configure(mVFormat, null, null, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Blocks the calling thread until the whole file is written or the work is canceled; listeners
     * are called on this thread.
     */
    @Override
    public void start() {
        try {
            synchronized (mLock) {
                mDecoder.start();
            }
            // Spins without sleeping until the decoder callback sees end-of-stream or the work is
            // canceled.
            while (!mIsDecodeFinisded && !mIsCanceled) {
            }
            drainEncoder();
            // drainEncoder runs synchronously and sets mIsEncodeFinisded at its end, or returns
            // early only when mIsCanceled is already true, so this loop ends right away.
            while (!mIsEncodeFinisded && !mIsCanceled) {
            }
            release();
            // The final 100 and the completion callback are skipped after a cancel or codec error.
            if (mOnProgressUpdateListener != null && !mIsCanceled) {
                mOnProgressUpdateListener.onProgressUpdateListener(100);
            }
            if (mOnCompleteListener != null && !mIsCanceled) {
                mOnCompleteListener.onCompleteListener();
            }
        } catch (Exception e) {
            LogUtil.builder("start ex").append(e.getMessage()).toString();
            release();
        }
    }


    /**
     * Makes up to 100 attempts, each waiting up to 1000 µs, to collect the remaining encoder
     * output, stopping at end-of-stream. It then copies audio and stops the muxer.
     */
    private void drainEncoder() {
        for (int i = 0; i < 100; i++) {
            if (mIsCanceled) {
                return;
            }
            synchronized (mLock) {
                int outIndex = mEncoder.dequeueOutputBuffer(mEncodedinfo, 1000);
                if (outIndex >= 0) {
                    if ((mEncodedinfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        mEncoder.releaseOutputBuffer(outIndex, false);
                        continue;
                    }
                    // The end-of-stream buffer is not written or released; reaching it stops the
                    // loop.
                    if ((mEncodedinfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mIsEncodeFinisded = true;
                        break;
                    }
                    mVMuxer.writeSampleData(mDstVindex, mEncoder.getOutputBuffer(outIndex), mEncodedinfo);
                    mNowPercentage = mDuration > 0 ? (int) (mEncodedinfo.presentationTimeUs / 10L / mDuration) : mLastPercentage;
                    if (mNowPercentage != mLastPercentage) {
                        mLastPercentage = mNowPercentage;
                        if (mOnProgressUpdateListener != null) {
                            mOnProgressUpdateListener.onProgressUpdateListener(mNowPercentage);
                        }
                    }
                    mEncoder.releaseOutputBuffer(outIndex, false);
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    mDstVindex = mVMuxer.addTrack(mEncoder.getOutputFormat());
                    if (mAFormat != null) {
                        mDstAindex = mVMuxer.addTrack(mAFormat);
                    }
                    mVMuxer.setOrientationHint(mRotation);
                    mVMuxer.start();
                    String outputFormatInfo = "ef=" + mEncoder.getOutputFormat();
                }
            }
        }
        // Audio is copied only when init found an audio track, in which case mDstAindex was set
        // when the muxer tracks were added.
        if (mSrcAindex >= 0) {
            // Switching the selection makes readSampleData return only audio samples, and seeking
            // to 0 restarts from the first one.
            mExtractor.unselectTrack(mSrcVindex);
            mExtractor.selectTrack(mSrcAindex);
            mExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // One reused 256 KiB buffer holds each audio sample while it is written.
            ByteBuffer abuffer = ByteBuffer.allocate(256 * 1024);
            MediaCodec.BufferInfo resetAinfo = new MediaCodec.BufferInfo();
            while (true) {
                if (mIsCanceled) {
                    return;
                }
                int sz = mExtractor.readSampleData(abuffer, 0);
                if (sz <= 0) {
                    break;
                }
                resetAinfo.offset = 0;
                resetAinfo.size = sz;
                resetAinfo.presentationTimeUs = mExtractor.getSampleTime();
                // Every copied audio sample is marked as a key frame.
                resetAinfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                mVMuxer.writeSampleData(mDstAindex, abuffer, resetAinfo);
                mExtractor.advance();
            }
        }
        mVMuxer.stop();
        mIsEncodeFinisded = true;
    }


    public interface OnCompleteListener {
        void onCompleteListener();
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdateListener(int percentage);
    }
}
