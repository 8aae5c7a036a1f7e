/*
 * Records MP4 files on a dedicated Looper thread. start() spawns that thread and blocks on
 * mReadyFence until its WriterHandler exists; startSubRecord, stopSubRecord and stop then post
 * messages to it. Starting a sub-record creates a MuxerCore plus a video encoder, and an audio
 * encoder when asked; their callbacks hand output formats and encoded samples to the muxer. The
 * muxer starts only once every expected track has a format, and it rebases each track's timestamps
 * to that track's first written sample. Stopping tears down the encoders, closes the file and
 * reports its path through Listener.
 */
package com.cyvolio.xlmediasdk.media.xmgenerator.save;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.xlmediasdk.media.xmgenerator.impl.HwEncoder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class XMRealWriter implements Runnable {

	public static final boolean VERBOSE = false;

	public static final String TAG = "MuxerManager";

	public static final int MSG_SUB_START = 0;

	public static final int MSG_SUB_STOP = 1;

	public static final int MSG_SET_FORMAT = 2;

	public static final int MSG_VIDEO_FRAME_COMING = 3;

	public static final int MSG_AUDIO_FRAME_COMING = 4;

	public static final int MSG_QUIT = 5;

	/**
	 * Guards the handoff between caller threads and the writer thread: mReady, mRunning and
	 * mHandler are read and changed under this lock.
	 */
	public Object mReadyFence = new Object();
	public boolean mReady;
	public boolean mRunning;

	public String mStoragePath;

	public boolean mRecording;
	/**
	 * Volatile so that callers see the handler that the writer thread publishes in run().
	 */
	public volatile WriterHandler mHandler;

	public AudioRealEncoder mAudioEncoder;
	public AudioRealEncoder.EncoderConfig mAudioConfig;

	public TextureRealEncoder mVideoEncoder;
	public TextureRealEncoder.EncoderConfig mVideoConfig;

	public MuxerCore mMuxerCore = null;

	public Listener mListener = null;

	public EGLContext mSharedContext;

	public interface Listener {
		void onFileError(int taskId, int err);

		void onFileComing(int taskId);

		void onFileComplete(int taskId, String path);
	}

	/**
	 * Holds the writer weakly, so a message that arrives after the writer is collected is ignored.
	 */
	private static class WriterHandler extends Handler {
		public WeakReference<XMRealWriter> mXMRealWriter;

		public WriterHandler(XMRealWriter XMWriter) {
			mXMRealWriter = new WeakReference<XMRealWriter>(XMWriter);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Object obj = msg.obj;
			XMRealWriter XMWriter = mXMRealWriter.get();
			if (XMWriter == null) {
				return;
			}
			switch (what) {
			case MSG_SUB_START:
				// arg1 carries the audio flag, and any nonzero value means audio.
				XMWriter.handleStartSubRecord((String) obj,
						msg.arg1 == 0 ? false : true);
				// True only if the muxer survived setup, because the IOException path in
				// handleStartSubRecord sets mMuxerCore back to null.
				XMWriter.mRecording = XMWriter.mMuxerCore != null;
				break;
			case MSG_SUB_STOP:
				XMWriter.mRecording = false;
				XMWriter.handleStopSubRecord();
				break;
			case MSG_SET_FORMAT:
				XMWriter.handleSetFormat((MediaFormat) obj,
						msg.arg1 == 0 ? false : true);
				break;
			case MSG_QUIT:
				Looper.myLooper().quit();
				break;
			default:
				throw new RuntimeException("Unhandled msg what=" + what);
			}

		}

	}

	public XMRealWriter() {
		// Default storage location, replaced through setStoragePath.
		mStoragePath = Environment.getExternalStorageDirectory().getPath();
	}

	public void setListener(Listener Listener) {
		mListener = Listener;
	}

	public void setStoragePath(String path) {
		mStoragePath = path;
	}

	public void setSharedContext(Object sharedContext) {
		mSharedContext = (EGLContext) sharedContext;
	}

	/**
	 * Captures mSharedContext as it is at this moment, so setSharedContext must be called first
	 * for the encoder to see the shared context.
	 */
	public void setVideoConfig(int width, int height, int bitRate, int fps) {
		mVideoConfig = new TextureRealEncoder.EncoderConfig(width, height, bitRate, fps,
				mSharedContext);
	}

	public void setAudioConfig(int sampleRate, int numChannels, int captureSize, int bitRate) {
		mAudioConfig = new AudioRealEncoder.EncoderConfig(sampleRate, numChannels, captureSize, bitRate);
	}

	/** THREAD **/
	public void run() {
		// The Looper must be prepared on this thread before the Handler is constructed here, since
		// the Handler binds to it.
		Looper.prepare();
		synchronized (mReadyFence) {
			mHandler = new WriterHandler(this);
			mReady = true;
			mReadyFence.notify();
		}
		// Blocks until MSG_QUIT. Afterwards the flags are cleared so that later send calls return
		// early and start() can spawn a fresh thread.
		Looper.loop();
		synchronized (mReadyFence) {
			mRunning = false;
			mReady = false;
			mHandler = null;
		}
	}

	public boolean isRuning() {
		synchronized (mReadyFence) {
			return mRunning;
		}

	}

	public void start() {
		synchronized (mReadyFence) {
			if (mRunning) {
				return;
			}
			mRunning = true;
			new Thread(this, "XMRealWriter Thread").start();
			// Waits until run() has set mReady. The loop also absorbs spurious wakeups, and an
			// interrupt is swallowed and the wait resumes.
			while (!mReady) {
				try {
					mReadyFence.wait();
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	public boolean isRecording() {
		return mRecording;
	}

	public void startSubRecord(String fileName, boolean hasAudio) {
		synchronized (mReadyFence) {
			if (!mReady) {
				return;
			}
		}
		mHandler.sendMessage(mHandler.obtainMessage(
				MSG_SUB_START, hasAudio ? 1 : 0, 0, fileName));
	}

	public void inputVideoData(int textureId, long timestampNs) {
		// The field is copied to a local first because the writer thread nulls it in stopEncoders,
		// so the null check and the call use the same instance.
		TextureRealEncoder videoEncoder = mVideoEncoder;
		if (videoEncoder != null) {
			videoEncoder.frameAvailable(textureId, timestampNs);
		}
	}

	public void inputAudioData(ByteBuffer buffer, long presentationTimeUs) {
		AudioRealEncoder audioEncoder = mAudioEncoder;
		if (audioEncoder != null) {
			audioEncoder.frameAvailable(buffer, presentationTimeUs);
		}
	}

	public void stopSubRecord() {
		synchronized (mReadyFence) {
			if (!mReady) {
				return;
			}
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SUB_STOP));
	}

	public void stop() {
		synchronized (mReadyFence) {
			if (!mReady) {
				return;
			}
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
	}

	/**
	 * Runs on the writer thread. It throws if a muxer is already active or if no video config was
	 * set.
	 */
	private void handleStartSubRecord(String fileName, boolean hasAudio) {
		if (mMuxerCore != null) {
			throw new RuntimeException(
					"handleStartSubRecoed Muxer Already Start!!!");
		}
		
		if (mVideoConfig == null) {
			throw new RuntimeException("VideoConfig not set!!!");
		}

		try {
			mMuxerCore = new MuxerCore(fileName, hasAudio);
			mVideoEncoder = new TextureRealEncoder(new HwEncoder.EncoderListener() {

				@Override
				public void onInputAvaliable(ByteBuffer input, int[] inputArray, long[] pts, int count) {

				}

				@Override
				public void onGetData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
					// Encoded video goes to the muxer; writeSample drops it until every expected
					// track has been added.
					mMuxerCore.writeSample(buffer, info, false);
				}

				@Override
				public void onFormatChange(MediaFormat format) {
					mMuxerCore.setTrackFormat(format, false);
				}
			});
			mVideoEncoder.start(mVideoConfig);

			if (hasAudio) {
				// An audio recording requires setAudioConfig to have been called earlier.
				if (mAudioConfig == null) {
					throw new RuntimeException("AudioConfig not set!!!");
				}
				mAudioEncoder = new AudioRealEncoder(
						new HwEncoder.EncoderListener() {

							@Override
							public void onInputAvaliable(ByteBuffer input,
									int[] inputArray, long[] pts, int count) {

							}

							@Override
							public void onGetData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
								mMuxerCore.writeSample(buffer, info, true);
							}

							@Override
							public void onFormatChange(MediaFormat format) {
								mMuxerCore.setTrackFormat(format, true);
							}
						});
				mAudioEncoder.start(mAudioConfig);
			}
		} catch (IOException ioe) {
			// Muxer or encoder creation failed. Partial state is torn down and the error is
			// reported with task id 0 and code -1.
			ioe.printStackTrace();
			stopEncoders();
			if (mMuxerCore != null) {
				mMuxerCore.close();
				mMuxerCore = null;
			}
			if (mListener != null) {
				mListener.onFileError(0, -1);
			}
		}
	}

	private void handleStopSubRecord() {
		// With no active muxer, this only stops the encoders and reports nothing.
		stopEncoders();
		if (mMuxerCore != null) {
			String fileName = mMuxerCore.getFileName();
			mMuxerCore.close();
			mMuxerCore = null;
			if (mListener != null) {
				mListener.onFileComplete(0, fileName);
			}
		}
	}

	private void stopEncoders() {
		if (mVideoEncoder != null) {
			mVideoEncoder.stop();
			mVideoEncoder = null;
		}
		if (mAudioEncoder != null) {
			mAudioEncoder.stop();
			mAudioEncoder = null;
		}
	}

	private void handleSetFormat(MediaFormat format, boolean isAudio) {
		// A format posted while no muxer is active is discarded.
		if (mMuxerCore != null) {
			mMuxerCore.setTrackFormat(format, isAudio);
		}
	}

	/**
	 * 实际muxer过程 合成一个视频音频流为mp4文件
	 */
	public class MuxerCore {
		public boolean ENABLE_DEBUG = false;
		public MediaMuxer mMuxer;
		public String mFileName;

		public boolean mMuxerStarted = false;
		/**
		 * -1 means the track has not been added yet.
		 */
		public int mVideoTrackIndex = -1;
		public int mAudioTrackIndex = -1;
		public boolean mbHasAudio = false;
		/**
		 * -1 means no sample has been written yet on that track, so the next sample sets the base.
		 */
		public long mVideoBaseUs = -1;
		public long mAudioBaseUs = -1;

		public MuxerCore(String fileName, boolean bHasAudio)
				throws IOException {
			// Throws IOException if the output file cannot be opened.
			mMuxer = new MediaMuxer(fileName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			mFileName = fileName;
			mbHasAudio = bHasAudio;
			mMuxerStarted = false;
			mVideoTrackIndex = -1;
			mAudioTrackIndex = -1;
		}

		public void close() {
			if (mMuxer == null) {
				throw new RuntimeException("Muxer is nil !!");
			}
			try {
				// MediaMuxer.stop is only legal after start, so an unstarted muxer is just
				// released. Errors are printed so that release still runs.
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

		public String getFileName() {
			return mFileName;
		}

		/**
		 * Synchronized together with writeSample because encoder callbacks can arrive on different
		 * threads. Example with audio: a video format arrives first, so the video index is set,
		 * the audio index is still -1 and the method returns; once the audio format arrives, both
		 * are set and the muxer starts.
		 */
		public synchronized void setTrackFormat(MediaFormat format,
				boolean isAudio) {
			if (isAudio && mAudioTrackIndex == -1) {
				mAudioTrackIndex = mMuxer.addTrack(format);
			} else if (mVideoTrackIndex == -1) {
				mVideoTrackIndex = mMuxer.addTrack(format);
			}
			if (mVideoTrackIndex == -1
					|| (mbHasAudio && mAudioTrackIndex == -1)) {
				return;
			}
			mMuxer.start();
			mMuxerStarted = true;
		}

		public synchronized void writeSample(ByteBuffer encodedData,
				MediaCodec.BufferInfo bufferInfo, boolean isAudio) {
			// Samples encoded before the muxer starts are dropped, not buffered.
			if (!mMuxerStarted) {
				return;
			}
			if (isAudio && mAudioTrackIndex != -1) {
				if (mAudioBaseUs == -1) {
					mAudioBaseUs = bufferInfo.presentationTimeUs;
				}
				// Changes the caller's BufferInfo in place. For example, a first audio pts of
				// 5,000,000 becomes the base and is written as 0, and 5,023,220 is written as
				// 23,220.
				bufferInfo.presentationTimeUs -= mAudioBaseUs;
				mMuxer.writeSampleData(mAudioTrackIndex, encodedData,
						bufferInfo);
			} else {
				if (mVideoBaseUs == -1) {
					mVideoBaseUs = bufferInfo.presentationTimeUs;
				}
				bufferInfo.presentationTimeUs -= mVideoBaseUs;
				mMuxer.writeSampleData(mVideoTrackIndex, encodedData,
						bufferInfo);
			}
		}
	}
}
