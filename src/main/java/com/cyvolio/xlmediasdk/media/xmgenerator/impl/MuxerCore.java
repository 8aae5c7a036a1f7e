package com.cyvolio.xlmediasdk.media.xmgenerator.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the encoded video (and, with hasAudio, audio) of one export into an MP4 file. The muxer
 * starts once every expected track has its format; encoder threads call waitToWrite before each
 * sample so nothing is lost while the other track is still coming. abortWait releases them for
 * good, so a writer can stop even when a track never arrives.
 */
public class MuxerCore {
    public final MediaMuxer mMuxer;
    public final String mFileName;
    public final boolean mHasAudio;
    public int mVideoTrackIndex = -1;
    public int mAudioTrackIndex = -1;
    public boolean mStarted;
    public boolean mAborted;
    public boolean mClosed;
    public long mVideoBaseUs = -1;
    public long mAudioBaseUs = -1;
    /** Time of the last video sample written, from the first one, in microseconds. */
    public long mLastVideoUs = -1;
    public int mSampleCount;

    public MuxerCore(String fileName, boolean hasAudio) throws IOException {
        mMuxer = new MediaMuxer(fileName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mFileName = fileName;
        mHasAudio = hasAudio;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * Adds the track of this kind the first time its format comes; a repeated format of a kind
     * already added is ignored (MediaMuxer takes no track after start), as is audio when the file
     * has none.
     */
    public synchronized void setTrackFormat(MediaFormat format, boolean isAudio) {
        if (mStarted || mClosed) {
            return;
        }
        if (isAudio) {
            if (!mHasAudio || mAudioTrackIndex != -1) {
                return;
            }
            mAudioTrackIndex = mMuxer.addTrack(format);
        } else {
            if (mVideoTrackIndex != -1) {
                return;
            }
            mVideoTrackIndex = mMuxer.addTrack(format);
        }
        if (mVideoTrackIndex != -1 && (!mHasAudio || mAudioTrackIndex != -1)) {
            mMuxer.start();
            mStarted = true;
            notifyAll();
        }
    }

    /** Blocks until the muxer has started or abortWait was called. */
    public synchronized void waitToWrite() {
        while (!mStarted && !mAborted) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized void abortWait() {
        mAborted = true;
        notifyAll();
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    /** Whether the track of this kind was added. */
    public synchronized boolean hasTrack(boolean isAudio) {
        return (isAudio ? mAudioTrackIndex : mVideoTrackIndex) != -1;
    }

    /**
     * Writes one sample; dropped before the muxer started or after close. Each track's times
     * start at 0 from its first sample (bufferInfo is changed in place), and a time that would go
     * backwards is moved up to the previous one.
     */
    public synchronized void writeSample(ByteBuffer data, MediaCodec.BufferInfo bufferInfo, boolean isAudio) {
        if (!mStarted || mClosed) {
            return;
        }
        int track = isAudio ? mAudioTrackIndex : mVideoTrackIndex;
        if (track == -1) {
            return;
        }
        if (isAudio) {
            if (mAudioBaseUs == -1) {
                mAudioBaseUs = bufferInfo.presentationTimeUs;
            }
            bufferInfo.presentationTimeUs -= mAudioBaseUs;
        } else {
            if (mVideoBaseUs == -1) {
                mVideoBaseUs = bufferInfo.presentationTimeUs;
            }
            bufferInfo.presentationTimeUs = Math.max(bufferInfo.presentationTimeUs - mVideoBaseUs, mLastVideoUs);
            mLastVideoUs = bufferInfo.presentationTimeUs;
        }
        mMuxer.writeSampleData(track, data, bufferInfo);
        mSampleCount++;
    }

    /** Time of the last video sample written, or -1 before the first. */
    public synchronized long getLastVideoTimeUs() {
        return mLastVideoUs;
    }

    /** Finishes the file (when it started) and frees the muxer; waiting writers are released. */
    public synchronized void close() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        mAborted = true;
        notifyAll();
        try {
            if (mStarted) {
                mMuxer.stop();
            }
        } catch (IllegalStateException e) {
            // nothing written: the file is left unfinished, callers check its samples
        }
        mMuxer.release();
    }
}
