/*
 * Writes encoded audio and video frames into MP4 files on one worker thread that has its own
 * Looper. create starts the thread and blocks until its handler exists. setFormat, writeSample,
 * startSubRecoed and stopSubRecoed only post messages and do nothing before the handler is ready,
 * so all muxer work runs in order on the worker. Track formats are kept across files so each new
 * MuxerCore can add its tracks at once, and a MuxerCore starts its MediaMuxer only after its
 * needed tracks are added. destroy posts a quit, after which run clears the ready state, the
 * handler and the kept formats.
 */
package com.cyvolio.xlmediasdk.media.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class MuxerManager implements Runnable {
    public static final String TAG = "MuxerManager";
    public static final boolean VERBOSE = false;

    public static final int MSG_SUB_START = 0;
    public static final int MSG_SUB_STOP = 1;
    public static final int MSG_SET_FORMAT = 2;
    public static final int MSG_FRAME_COMING = 3;
    public static final int MSG_QUIT = 4;

    /**
     * handleStopSubRecoed calls onFileComplete with code 0 and the full path of the file it
     * closed.
     */
    public static interface MuxerManagerListener {

        void onFileComing(int msgCode);
        void onFileError(int msgCode, int errCode);
        void onFileComplete(int msgCode, String filename);
    }

    // singleton
    public static final MuxerManager ourInstance = new MuxerManager();

    static public MuxerManager getInstance() {
        return ourInstance;
    }

    /**
     * mReady means the worker's handler exists and can take messages; mRunning means create has
     * started a thread whose run hasn't finished yet.
     */
    public Object mReadyFence = new Object();      // guards ready/running
    public boolean mReady;
    public boolean mRunning;

    /**
     * Volatile so that callers on other threads see the handler once run sets it; it is null
     * before create and after the loop quits.
     */
    public volatile MuxerManager.MuxerHandler mHandler;

    /**
     * The file being written now; it is touched only on the worker thread and is null between
     * sub-recordings.
     */
    public MuxerCore mMuxerCore = null;

    /**
     * Latest output formats from the encoders, used to add tracks when a later sub-recording
     * starts.
     */
    private MediaFormat mVideoFormat = null;
    private MediaFormat mAudioFormat = null;

    public MuxerManagerListener mListener = null;

    /**
     * Directory that sub-recording file names are appended to, joined with a slash.
     */
    public String mStoragePath = Environment.getExternalStorageDirectory().getPath();

    public void setMuxerManagerListener(MuxerManagerListener listener) {
        mListener = listener;
    }

    public void setStoragePath(String s) {
        mStoragePath = s;
    }

    /**
     * A call made while a thread is running returns at once. Otherwise the caller waits on
     * mReadyFence until run has made the handler, so messages sent after create returns are not
     * dropped. Interrupts are ignored and the wait resumes.
     */
    public void create() {
        synchronized (mReadyFence) {
            if (mRunning) {
                return;
            }
            mRunning = true;
            new Thread(this, "TextureMovieEncoder").start();
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
    }

    /**
     * The quit is queued behind messages already posted, so a pending stop still closes its file
     * first.
     */
    public void destroy() {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
    }

    public boolean isRuning() {
        synchronized (mReadyFence) {
            if (mRunning) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void run() {
        // The Looper must exist before the Handler is created on this thread.
        Looper.prepare();
        synchronized (mReadyFence) {
            // Create a Handler that can receive messages. After this point, messages
            // can be sent to this thread.
            mHandler = new MuxerManager.MuxerHandler(this);
            mReady = true;
            // Wakes the caller blocked in create.
            mReadyFence.notify();
        }
        // Blocks, handling messages, until MSG_QUIT quits the Looper.
        Looper.loop();

        synchronized (mReadyFence) {
            mReady = mRunning = false;
            mHandler = null;
            // The formats kept for later takes belong to this run's encoders.
            mVideoFormat = mAudioFormat = null;
        }
    }

    /**
     * The audio flag travels in arg1 as 1 or 0; the call is dropped if the worker isn't ready.
     */
    public void setFormat(MediaFormat format, boolean isAudio) {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(
                MSG_SET_FORMAT,
                isAudio ? 1 : 0,
                0,
                format));
    }

    /**
     * The frame is copied into a FrameInfo here, on the caller's thread, because the encoder
     * releases its output buffer as soon as this returns.
     */
    public void writeSample(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo, boolean isAudio) {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }

        MuxerManager.FrameInfo frameInfo = new MuxerManager.FrameInfo(encodedData, bufferInfo, isAudio);
        mHandler.sendMessage(mHandler.obtainMessage(
                MSG_FRAME_COMING,
                frameInfo));
    }
    
    public void startSubRecoed(String filename, boolean hasAudio) {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(
                MSG_SUB_START,
                hasAudio ? 1 : 0,
                0,
                filename));
    }

    public void stopSubRecoed() {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SUB_STOP));
    }

    /**
     * Remembers the format for later files and, if a file is open, offers it to that file's muxer,
     * which ignores it once started.
     */
    private void handleSetFormat(MediaFormat format, boolean isAudio) {
        if (isAudio)
            mAudioFormat = format;
        else
            mVideoFormat = format;
        if (mMuxerCore != null)
            mMuxerCore.setTrackFormat(format, isAudio);
    }

    private void handleWriteSample(MuxerManager.FrameInfo info){
            if(mMuxerCore != null)
                mMuxerCore.writeSample(info.mBuffer, info.mBufferInfo, info.mIsAudio);
    }

    /**
     * Throws if a file is already open. Builds storagePath/filename and adds any kept formats at
     * once, the audio one only when hasAudio is set; if both needed formats are kept, the muxer
     * starts here. On IOException the trace is printed and mMuxerCore stays null, so frames are
     * ignored until the next start.
     */
    private void handleStartSubRecoed(String filename, boolean hasAudio) {

        if (mMuxerCore != null)
            throw new RuntimeException("handleStartSubRecoed Muxer Already Start!!!");

        try {
            String fullname = mStoragePath + "/" + filename;
            mMuxerCore = new MuxerCore(fullname, hasAudio);
            if (mVideoFormat != null)
                mMuxerCore.setTrackFormat(mVideoFormat, false);
            if (hasAudio && mAudioFormat != null)
                mMuxerCore.setTrackFormat(mAudioFormat, true);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Closes the open file, clears it so the next start is accepted, and reports the full path;
     * does nothing when no file is open.
     */
    private void handleStopSubRecoed() {
            if(mMuxerCore != null) {
                String fullname = mMuxerCore.getFileName();
                mMuxerCore.close();
                mMuxerCore = null;

                if (mListener != null)
                    mListener.onFileComplete(0, fullname);
            }
    }

    /**
     * Dispatches queued messages to the manager's handle methods on the worker thread; arg1
     * carries the audio flag, and obj carries the format, the frame or the file name.
     */
    private static class MuxerHandler extends Handler {

        // ----- accessed exclusively by encoder thread -----
        public WeakReference<MuxerManager> mMuxerManager;

        public MuxerHandler(MuxerManager encoder) {
            // A weak reference, so the handler alone doesn't keep the manager alive; messages that
            // arrive after the manager is collected are ignored.
            mMuxerManager = new WeakReference<MuxerManager>(encoder);
        }

        @Override  // runs on encoder thread
        public void handleMessage(Message msg) {
            int what = msg.what;

            Object obj = msg.obj;
            boolean isAudio;

            MuxerManager muxerManager = mMuxerManager.get();
            if (muxerManager == null) {
                return;
            }

            switch (what) {
                case MSG_SET_FORMAT:
                    isAudio = msg.arg1 != 0;
                    muxerManager.handleSetFormat((MediaFormat)obj, isAudio);
                    break;

                case MSG_FRAME_COMING:
                    muxerManager.handleWriteSample((MuxerManager.FrameInfo)obj);
                    break;

                case MSG_SUB_START:
                    isAudio = msg.arg1 != 0;
                    muxerManager.handleStartSubRecoed((String)obj, isAudio);
                    break;

                case MSG_SUB_STOP:
                    muxerManager.handleStopSubRecoed();
                    break;

                case MSG_QUIT:
                    Looper.myLooper().quit();
                    break;

                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    // Copy of an encoded frame passed through the message queue.
    static class FrameInfo {
        public final ByteBuffer mBuffer;
        public final MediaCodec.BufferInfo mBufferInfo;
        public final boolean mIsAudio;

        /**
         * Copies the bytes from the source's position to its limit into a new direct buffer whose
         * capacity equals that limit, and copies the BufferInfo fields, so both outlive the
         * codec's buffer.
         */
        public FrameInfo(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, boolean isAudio) {
            mBuffer = ByteBuffer.allocateDirect(buffer.limit());

            mBuffer.clear();
            mBuffer.put(buffer);

            mBufferInfo = new MediaCodec.BufferInfo();
            mBufferInfo.set(bufferInfo.offset, bufferInfo.size,
                    bufferInfo.presentationTimeUs, bufferInfo.flags);

            mIsAudio = isAudio;
        }
    }

    /**
     * Owns one MediaMuxer for one MP4 file. Each track is added once, the muxer starts when the
     * video track exists and, if audio is expected, the audio track too, and samples are rebased
     * so each track starts at time 0.
     */
    public class MuxerCore {
        public boolean ENABLE_DEBUG = false;

        public MediaMuxer mMuxer;
        public String mFileName;

        public boolean mMuxerStarted = false;
        public int mVideoTrackIndex = -1;
        public int mAudioTrackIndex = -1;
        public boolean mbHasAudio = false;

        /**
         * First presentation time seen for each track; -1 until that track's first sample is
         * written.
         */
        public long mVideoBaseUs = -1;
        public long mAudioBaseUs = -1;

        public MuxerCore(String pathname, boolean hasAudio)
                throws IOException {

            mMuxer = new MediaMuxer(pathname, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mFileName = pathname;
            mbHasAudio = hasAudio;
            mMuxerStarted = false;
            mVideoTrackIndex = -1;
            mAudioTrackIndex = -1;
        }

        public String getFileName()
        {
            return mFileName;
        }

        /**
         * Ignored after start. With hasAudio true, a video format adds the video track and returns
         * to wait for audio, and an audio format then adds the audio track and starts the muxer.
         * With hasAudio false, the video format alone starts it.
         */
        public void setTrackFormat(MediaFormat format, boolean isAudio) {

            if (mMuxerStarted)
                return;

            if (isAudio  && mAudioTrackIndex == -1) {
                mAudioTrackIndex = mMuxer.addTrack(format);
            } else if(mVideoTrackIndex == -1){
                mVideoTrackIndex = mMuxer.addTrack(format);
            }

            if (mVideoTrackIndex != -1) {
                if (mbHasAudio == true) {
                    if (mAudioTrackIndex == -1)
                        return;
                }

                mMuxer.start();
                mMuxerStarted = true;
            }
        }

        /**
         * stop is attempted only after start; failures of stop and of release are printed, so both
         * steps are always tried.
         */
        public void close()  {

            if (mMuxer == null)
                throw new RuntimeException("Muxer is nil !!");

            try {
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mMuxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mMuxerStarted = false;
            mVideoTrackIndex = -1;
            mAudioTrackIndex = -1;
        }

        /**
         * Drops samples until the muxer starts, and drops audio samples when the file has no audio
         * track. Each track's first time becomes its base: audio first seen at 1500000 us is
         * written at 0, and the next at 1523219 us is written at 23219. The passed BufferInfo is
         * changed in place. The video branch needs no index check because start requires the video
         * track.
         */
        public synchronized void writeSample(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo, boolean isAudio) {
            if(!mMuxerStarted)
                return;

            if (isAudio) {
                if (mAudioTrackIndex == -1)
                    return;
                if (mAudioBaseUs == -1) {
                    mAudioBaseUs = bufferInfo.presentationTimeUs;
                }

                bufferInfo.presentationTimeUs -= mAudioBaseUs;

                mMuxer.writeSampleData(mAudioTrackIndex, encodedData, bufferInfo);
            } else {
                if (mVideoBaseUs == -1) {
                    mVideoBaseUs = bufferInfo.presentationTimeUs;
                }

                bufferInfo.presentationTimeUs -= mVideoBaseUs;

                mMuxer.writeSampleData(mVideoTrackIndex, encodedData, bufferInfo);
            }
        }
    }
}
