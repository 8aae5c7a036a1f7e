package com.cyvolio.xlmediasdk.media.xmformater;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cyvolio.xlmediasdk.media.common.MediaStat;
import com.cyvolio.xlmediasdk.media.xmgenerator.impl.MuxerCore;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;
import com.cyvolio.xlmediasdk.media.xmplayer.XMPlayer;
import com.cyvolio.xlmediasdk.media.xmplayer.save.XMWriter;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Exports a composition to an MP4 file. An XMPlayer hands the composition to the engine, and an
 * XMWriter encodes what the engine draws and plays: H.264 at the size, frame rate and bit rate
 * given, plus AAC when the composition holds a sound track; when the muxer never starts (no video
 * track came), the file is the one the engine wrote itself. A worker thread follows the writer
 * and reports progress, from the composition's duration, and the result to the Listener on the
 * main thread.
 */
public class MediaFormater {
    /** start() before setDataSource and init. */
    public static final int ERROR_NOT_READY = -1;
    /** The engine did not take the composition. */
    public static final int ERROR_PREPARE = -2;
    /** The encoders or the output file could not be opened. */
    public static final int ERROR_ENCODER = -3;
    /** The export ended without output: no encoded sample, nor a file the engine wrote itself. */
    public static final int ERROR_NO_OUTPUT = -4;

    public static final int DEFAULT_FRAME_RATE = 25;
    public static final int AUDIO_SAMPLE_RATE = 44100;
    public static final int AUDIO_CHANNELS = 2;
    public static final int AUDIO_SAMPLE_BITS = 16;
    public static final int AUDIO_BIT_RATE = 128000;
    public static final long POLL_MS = 50;
    public static final long START_TIMEOUT_MS = 5000;

    public interface Listener {
        /** progress from 0 to 100; 100 comes once, just before onComplete. */
        void onProgress(MediaFormater formater, int progress);

        void onComplete(MediaFormater formater, String outputPath);

        /** One of the ERROR_ constants; a partly written file is deleted first. */
        void onError(MediaFormater formater, int error);
    }

    public final Handler mMainHandler = new Handler(Looper.getMainLooper());
    public volatile Listener mListener;
    public MediaStat mStat;
    public MediaObject mDataSource;
    public int mFrameRate = DEFAULT_FRAME_RATE;
    public String mOutputPath;
    public int mWidth;
    public int mHeight;
    public int mBitRate;
    public volatile boolean mCancelled;
    public Thread mThread;
    public XMPlayer mPlayer;
    public XMWriter mWriter;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** formaterCost gets the export's time in milliseconds. */
    public void setMediaStat(MediaStat stat) {
        mStat = stat;
    }

    public void setDataSource(MediaObject dataSource) {
        mDataSource = dataSource;
    }

    /** Frames per second of the output; values below 1 keep the current rate. */
    public void setFrameRate(int frameRate) {
        if (frameRate > 0) {
            mFrameRate = frameRate;
        }
    }

    /**
     * Output file and format. A width or height of 0 or less takes the data source's pixel size
     * (setPixelSize), so call setDataSource first; sizes are rounded down to even numbers, as
     * H.264 encoders need.
     */
    public void init(String outputPath, int width, int height, int bitRate) {
        mOutputPath = outputPath;
        if ((width <= 0 || height <= 0) && mDataSource != null) {
            width = mDataSource.width;
            height = mDataSource.height;
        }
        mWidth = width & ~1;
        mHeight = height & ~1;
        mBitRate = bitRate;
    }

    public boolean isReady() {
        return mDataSource != null && mOutputPath != null && !mOutputPath.isEmpty()
                && mWidth > 0 && mHeight > 0 && mBitRate > 0;
    }

    /** Starts the export on its own thread; a second call while it runs does nothing. */
    public synchronized void start() {
        if (mThread != null) {
            return;
        }
        if (!isReady()) {
            postError(ERROR_NOT_READY);
            return;
        }
        mCancelled = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                export();
            }
        }, "MediaFormater");
        mThread.start();
    }

    /**
     * Cancels a running export (its file is deleted and no result is reported) and drops the
     * listener. Returns at once; the worker thread stops the writer.
     */
    public synchronized void release() {
        mCancelled = true;
        mListener = null;
    }

    /** True when the composition holds a sound track with volume above 0. */
    public static boolean hasAudio(MediaObject source) {
        if (source.getDataType() == MediaObject.DATA_TYPE_AUDIO) {
            return source.getVolume() > 0;
        }
        if (source instanceof ComposedMedia) {
            ComposedMedia composed = (ComposedMedia) source;
            for (int i = 0; i < composed.getMediaObjectNum(); i++) {
                if (hasAudio(composed.getMediaObject(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Percentage of durationMs written at lastVideoUs, from 0 to 99 (100 is kept for the end). */
    public static int progressOf(long lastVideoUs, long durationMs) {
        if (lastVideoUs <= 0 || durationMs <= 0) {
            return 0;
        }
        long percent = lastVideoUs / 10 / durationMs;
        return (int) Math.min(99, percent);
    }

    private void export() {
        long begin = SystemClock.elapsedRealtime();
        XMPlayer player = new XMPlayer();
        mPlayer = player;
        player.setDataSource(mDataSource);
        if (player.prepareAsync() != 0) {
            finish(begin, null, ERROR_PREPARE);
            return;
        }
        XMTimeLayout timeLayout = mDataSource.getTimeLayout();
        long durationMs = timeLayout != null && timeLayout.duration > 0 ? timeLayout.duration : player.getDuration();
        boolean audio = hasAudio(mDataSource);

        XMWriter writer = new XMWriter();
        mWriter = writer;
        writer.setOutputPath(mOutputPath);
        writer.setKeyFrameMode(false);
        writer.setVideoConfig(mFrameRate, mWidth, mHeight, mBitRate);
        writer.setEnableAudio(audio);
        if (audio) {
            writer.setAudioConfig(AUDIO_SAMPLE_RATE, AUDIO_CHANNELS, AUDIO_SAMPLE_BITS, AUDIO_BIT_RATE);
        }
        writer.setSharedEglContext(player.getEGLContext());
        player.start();
        writer.start();
        if (!awaitWriterStarted(writer)) {
            writer.stop(true);
            finish(begin, null, ERROR_ENCODER);
            return;
        }
        MuxerCore muxer = writer.mMuxerCore;
        follow(writer, muxer, durationMs);
        writer.stop(true);
        finish(begin, muxer, mCancelled ? 0 : ERROR_NO_OUTPUT);
    }

    /** Waits until the writer's thread handled its start; true when its encoders run. */
    private boolean awaitWriterStarted(XMWriter writer) {
        final CountDownLatch handled = new CountDownLatch(1);
        Handler handler = writer.mHandler;
        if (handler == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handled.countDown();
            }
        });
        try {
            if (!handled.await(START_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return writer.bStart;
    }

    /**
     * Reports progress until both encoder threads ended, a track that can no longer come stalls
     * the muxer, or the export is cancelled.
     */
    private void follow(XMWriter writer, MuxerCore muxer, long durationMs) {
        int lastProgress = -1;
        while (!mCancelled) {
            Thread video = writer.mVideoThread;
            Thread audio = writer.mAudioThread;
            boolean videoDone = video == null || !video.isAlive();
            boolean audioDone = audio == null || !audio.isAlive();
            if (videoDone && audioDone) {
                return;
            }
            if (!muxer.isStarted() && ((videoDone && !muxer.hasTrack(false))
                    || (audioDone && muxer.mHasAudio && !muxer.hasTrack(true)))) {
                return;
            }
            int progress = progressOf(muxer.getLastVideoTimeUs(), durationMs);
            if (progress > lastProgress) {
                lastProgress = progress;
                postProgress(progress);
            }
            SystemClock.sleep(POLL_MS);
        }
    }

    /** error 0 with a cancelled export only cleans up. */
    private void finish(long begin, MuxerCore muxer, int error) {
        XMPlayer player = mPlayer;
        if (player != null) {
            player.stop();
            player.release();
            mPlayer = null;
        }
        mWriter = null;
        if (mStat != null) {
            mStat.formaterCost = SystemClock.elapsedRealtime() - begin;
        }
        File output = new File(mOutputPath);
        boolean written = muxer != null && (muxer.mSampleCount > 0 || !muxer.isStarted()) && output.length() > 0;
        synchronized (this) {
            mThread = null;
        }
        if (mCancelled || !written) {
            output.delete();
            if (!mCancelled) {
                postError(error);
            }
            return;
        }
        postProgress(100);
        final String path = mOutputPath;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Listener listener = mListener;
                if (listener != null) {
                    listener.onComplete(MediaFormater.this, path);
                }
            }
        });
    }

    private void postProgress(final int progress) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Listener listener = mListener;
                if (listener != null) {
                    listener.onProgress(MediaFormater.this, progress);
                }
            }
        });
    }

    private void postError(final int error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Listener listener = mListener;
                if (listener != null) {
                    listener.onError(MediaFormater.this, error);
                }
            }
        });
    }
}
