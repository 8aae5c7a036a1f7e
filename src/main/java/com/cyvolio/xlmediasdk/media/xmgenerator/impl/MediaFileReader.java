/*
 * Decodes a media file into queues of copied output samples, using MediaExtractor to read it and
 * one MediaCodec decoder per track. The caller sets the path with setSourcePath, then calls
 * prepare() or prepareAsync() to open the file, configure the decoders and record video and audio
 * parameters. start() starts the codecs and launches DecodeThread, which keeps stepping the video
 * decoder into mVideoFrameQueue while holding mLock. Consumers poll readVideoSample() and
 * readAudioSample(). seekTo() flushes the codecs and queues under the same lock, and stop() joins
 * the thread before releasing codecs and extractor.
 */
package com.cyvolio.xlmediasdk.media.xmgenerator.impl;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class MediaFileReader {
    public static final String TAG = "MediaFileReader";
    public static final boolean VERBOSE = false;

	/**
	 * prepare() requests this output format for video decoders whether or not the capability check
	 * passes; the check only builds a message.
	 */
	public final int decodeColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;

	/**
	 * Each dequeue call waits up to 10,000 µs (10 ms), so one decode step can block for about 20
	 * ms in total.
	 */
	public static final long DEFAULT_TIMEOUT_US = 10000;

	public static final int COLOR_FormatI420 = 1;
	public static final int COLOR_FormatNV21 = 2;

	public CacheQueue mVideoFrameQueue;
	public CacheQueue mAudioFrameQueue;

	public MediaExtractor mExtractor;
	public Track[] mTracks;
	public CallBack mCallBack;

	/**
	 * Holds -1 when the file has no track of that kind; if there are several, the loop in
	 * prepare() leaves the last matching index here.
	 */
	public int mVideoTrack = -1;
	public int mAudioTrack = -1;
	public boolean mHasAudio = false;
	public boolean mIsPrepare = false;

	public String mFilePath;
	public DecodeThread mDecodeThread;
	/**
	 * Shared by the decode loop and seekTo(), so a seek never flushes codecs or moves the
	 * extractor in the middle of a decode step.
	 */
	public Object mLock = new Object();


	public static interface CallBack {
		void onPrepare(int code);

		void onFinish();

	}

	public MediaFileReader()
	{
		mExtractor = null;
		mVideoFrameQueue = new CacheQueue();
		mAudioFrameQueue = new CacheQueue();
	}
	/**
	 * Returns 0 on success or when already prepared, -2 when no track is audio or video, and -1
	 * when setDataSource or decoder creation throws IOException.
	 */
	public int prepare()
	{
		if (mIsPrepare) 
		{
			return 0;
		}
		File inputFile = new File(mFilePath); 
		mExtractor = new MediaExtractor();
		int ret = -1;
		try {
			mExtractor.setDataSource(inputFile.toString());
			int trackCount = mExtractor.getTrackCount();
			mTracks = new Track[trackCount];
			for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) 
			{
				MediaFormat format = mExtractor.getTrackFormat(trackIndex);
				String mime = format.getString(MediaFormat.KEY_MIME);
				Track track = new Track();
				// A decoder is created for every track, including tracks that are neither audio
				// nor video.
				track.codec = MediaCodec.createDecoderByType(mime);						
				if (mime.startsWith("video/")) 
				{
					mVideoTrack = trackIndex;

					MediaCodecInfo info = track.codec.getCodecInfo();
					MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mime);
					boolean support = isColorFormatSupported(decodeColorFormat, caps);
					if (support)
					{
						String message = "MediaCodec  (" + mime + "): Support " + "COLOR_FormatYUV420Flexible"+ "!!";
					}
					format.setInteger(MediaFormat.KEY_COLOR_FORMAT, decodeColorFormat);
					track.codec.configure(format, null, null, 0);
					track.videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
					track.videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
					// The frame rate is fixed at 25 and not read from the track format.
					track.videoFps = 25;
					// Reads back the value set just above, so it always equals decodeColorFormat.
					track.videoColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
				} 
				else if (mime.startsWith("audio/")) 
				{
					mAudioTrack = trackIndex;
					track.codec.configure(format, null, null, 0);
					mHasAudio = true;
					track.isAudio = true;
					track.audioChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
					track.audioSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
					// The PCM format is set to 16-bit without checking the decoder's output
					// format.
					track.audioPcmFormat = AudioFormat.ENCODING_PCM_16BIT;
				}
				track.durationUs = format.getLong(MediaFormat.KEY_DURATION);
				track.trackId = trackIndex;						
				mTracks[trackIndex] = track;
			}

			// On the -2 path the codecs and the extractor are released and mIsPrepare stays false,
			// so a later prepare() call runs again from the start.
			if (mVideoTrack == -1 && mAudioTrack == -1) 
			{
				ret = -2;
				releaseTracks();
			} 
			else 
			{
				mIsPrepare = true;
				ret = 0;
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			releaseTracks();
		}
		return ret;
	}


	/**
	 * The callback runs on the new background thread, not on the main thread, so setCallBack must
	 * be called before this.
	 */
	public void prepareAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mCallBack.onPrepare(prepare());
			}
		}).start();
	}

	
	/**
	 * Unlike prepareAsync(), this delivers the prepare() result to onPrepare in onPostExecute,
	 * which runs on the UI thread.
	 */
	class PrepareAsyncTask extends AsyncTask<Integer, Integer, Integer> 
	{
		@Override
		public void onProgressUpdate(Integer... progress) 
		{

		}

		@Override
		public Integer doInBackground(Integer... params) 
		{
			return prepare();
		}

		@Override
		public void onPostExecute(Integer ret) 
		{
			mCallBack.onPrepare(ret);
		}
	}

	/**
	 * Requires an audio track (hasAudio() true); otherwise mAudioTrack is -1 and the array access
	 * throws.
	 */
	public AudioDescribe getAudioDescribe() 
	{
		Track audio = mTracks[mAudioTrack];
		return new AudioDescribe(audio.audioChannels,
			audio.audioSampleRate, audio.audioPcmFormat, audio.durationUs);
	}

	public VideoDescribe getVideoDescribe() 
	{
		Track video = mTracks[mVideoTrack];
		return new VideoDescribe(video.videoWidth,
				video.videoHeight, video.videoFps, video.videoColorFormat,
				video.durationUs);
	}

	public void setSourcePath(String filePath) 
	{
		mFilePath = filePath;
	}

	public boolean hasAudio()
	{
		return mHasAudio;
	}

	public void setCallBack(CallBack callBack) 
	{
		mCallBack = callBack;
	}

	public int getTrackCount() 
	{
		return mTracks.length;
	}

	class DecodeThread extends Thread {
		/**
		 * Volatile so that when determine() clears it from another thread, the loop sees the
		 * change.
		 */
		public volatile boolean mThreadRuning = false;
		public int mCacheTimeUs = 0;

		public void setCacheTimeUs(int time) 
		{
			mCacheTimeUs = time;
		}

		@Override
		public void start() 
		{
			mThreadRuning = true;
			super.start();
		} 

		/**
		 * The loop exits only at the top of its next pass, so join can wait for a 50 ms sleep or
		 * two dequeue timeouts.
		 */
		public void determine() 
		{
			mThreadRuning = false;
			try 
			{
				this.join();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}

		@Override
		public void run() 
		{
			while (mThreadRuning) 
			{
				int errTimes = 0;
				int errlimit = 1;
				boolean idle = false;
				synchronized (mLock) 
				{
					// Only the video track is decoded here. For example, at 25 fps frames at 0 to
					// 200,000 µs give a cache time of 200,000, which is not below 200,000, so the
					// thread idles; the size check also caps the queue at 50 samples.
					if (mVideoTrack != -1 && mVideoFrameQueue.getCacheTime() < mCacheTimeUs &&
						mVideoFrameQueue.size() < 50) 
					{
						if (!trackReadAndDecode(mTracks[mVideoTrack])) 
						{
							errTimes++;
						}
					} 
					else 
					{
						idle = true;
					}

					// errTimes is reset on each pass and the limit is 1, so the first
					// end-of-stream output calls onFinish and ends the thread.
					if (errTimes == errlimit) 
					{
						mCallBack.onFinish();
						break;
					}

					// The sleep happens while mLock is held, so a seekTo() call can wait up to 50
					// ms.
					if (idle) 
					{
						try 
						{
							Thread.sleep(50);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
		}

        
		/**
		 * Performs one step: it queues at most one input sample, then takes at most one output
		 * buffer. It returns false only when the output carries the end-of-stream flag; negative
		 * output indices, such as a timeout or a format change, count as success.
		 */
		private boolean trackReadAndDecode(final Track track) 
		{
			switchTrack(track);
			MediaCodec codec = track.codec;
			ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
			ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

			// decoder input
			int inputBufIndex = track.inputDone ? -1 : codec.dequeueInputBuffer(DEFAULT_TIMEOUT_US);
			if (inputBufIndex >= 0) 
			{
				ByteBuffer buffer = codecInputBuffers[inputBufIndex];
				buffer.clear();
				int sampleSize = mExtractor.readSampleData(buffer, 0);
				if (sampleSize < 0) 
				{
					// An end-of-stream buffer is queued so the codec can drain. Input then stops,
					// and run() finishes once the codec outputs end of stream.
					codec.queueInputBuffer(inputBufIndex, 0, 0, 0L,
							MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					track.inputDone = true;
				} 
				else 
				{
					long presentationTimeUs = mExtractor.getSampleTime();
					
					String message = "trackIndex " + mExtractor.getSampleTrackIndex()
						+" queueInputBuffer sampleSize " + sampleSize+" presentationTimeUs "+presentationTimeUs;
					codec.queueInputBuffer(inputBufIndex, 0, sampleSize,
						presentationTimeUs, 0);							
					mExtractor.advance();
				}
			}

			// decoder output
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int outputBufIndex = codec.dequeueOutputBuffer(info,DEFAULT_TIMEOUT_US);
			if (outputBufIndex >= 0) 
			{
				int flag = info.flags;
				if (info.size > 0) 
				{
					ByteBuffer outBuffer = codecOutputBuffers[outputBufIndex];
					// Narrowing the buffer to offset and size makes CacheSample copy exactly the
					// decoded bytes; a 640x480 YUV420 frame gives size 460800.
					outBuffer.position(info.offset);
					outBuffer.limit(info.offset + info.size);
					onDecodeSample(track, new CacheSample(outBuffer, info, outputBufIndex));
					// The codec buffer is returned right after the copy, so the queued sample
					// holds its own data.
					codec.releaseOutputBuffer(outputBufIndex, true);
				}
				if ((flag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
				{
					return false;
				}
			}
			return true;
		}

		
		/**
		 * getSampleTrackIndex returns -1 once the extractor runs out of samples, so the track is
		 * selected again at end of stream.
		 */
		private void switchTrack(Track track) 
		{
			int dstTrack = track.trackId;
			int currentTrack = mExtractor.getSampleTrackIndex();
			if (dstTrack != currentTrack) 
			{
				mExtractor.selectTrack(dstTrack);
			}
		}
	}

	private void releaseTracks() {
		if (mTracks != null) {
			for (Track track : mTracks) {
				if (track != null && track.codec != null) {
					track.codec.release();
				}
			}
		}
		mExtractor.release();
	}

	private boolean isColorFormatSupported(int colorFormat, MediaCodecInfo.CodecCapabilities caps) {
		for (int c : caps.colorFormats) {
			if (c == colorFormat) {
				return true;
			}
		}
		return false;
	}



	/**
	 * SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before timeUs, so decoded frames can
	 * start earlier than the requested time. Resetting inputDone lets input resume after an
	 * earlier end of stream.
	 */
	public boolean seekTo(int timeUs) 
	{

		synchronized (mLock)
		{
			mVideoFrameQueue.clear();
			mAudioFrameQueue.clear();
			for (Track track : mTracks)
			{
				track.codec.flush();
				track.inputDone = false;
			}
			mExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		}


		return true;
	}

	public boolean start() 
	{
		if (!mIsPrepare) 
		{
			return false;
		}
		for (Track track : mTracks) {
			track.codec.start();
		}
		mDecodeThread = new DecodeThread();
		// 200 * 1000 µs makes the thread buffer about 200 ms of video.
		mDecodeThread.setCacheTimeUs(200 * 1000);
		mDecodeThread.start();
		return true;
	}

	public void stop() 
	{
		// Joining first means no decode step is using the codecs or the extractor while they are
		// stopped and released; this needs start() to have run, because mDecodeThread is created
		// there.
		mDecodeThread.determine();
		mVideoFrameQueue.clear();
		mAudioFrameQueue.clear();
		for (Track track : mTracks) {
			track.codec.stop();
			track.codec.release();
		}
		mExtractor.release();
	}

	public CacheSample readVideoSample() 
	{
		// Returns null on an empty queue instead of letting remove() throw NoSuchElementException.
		if (mVideoFrameQueue.isEmpty()) {
			return null;
		}
		return mVideoFrameQueue.remove();
	}

	public CacheSample readAudioSample() 
	{
		if (mAudioFrameQueue.isEmpty()) {
			return null;
		}
		return mAudioFrameQueue.remove();
	}

	/**
	 * Tracks the presentation times of the head and tail so that getCacheTime() gives the span of
	 * time buffered.
	 */
	class CacheQueue extends LinkedList<CacheSample> 
	{
		public long mFirstUs = 0;
		public long mLastUs = 0;

		public synchronized int getCacheTime() 
		{
			// For example, a head at 40,000 µs and a tail at 240,000 µs give 200,000.
			return (int) (mLastUs - mFirstUs);
		}

		@Override
		public synchronized boolean add(CacheSample object) 
		{
			// The tail time is set before the empty check, so the first sample sets both ends to
			// the same time and the span is 0.
			mLastUs = object.mBufferInfo.presentationTimeUs;
			if (isEmpty()) 
			{
				mFirstUs = mLastUs;
			}
			return super.add(object);
		}

		@Override
		public synchronized CacheSample remove() 
		{
			CacheSample object = super.remove();
			if (!isEmpty()) 
			{
				// After a removal the span starts from the new head; an emptied queue resets both
				// ends to 0.
				mFirstUs = getFirst().mBufferInfo.presentationTimeUs;
			} 
			else 
			{
				mLastUs = mFirstUs = 0;
			}
			return object;
		}

		@Override
		public synchronized void clear() 
		{
			super.clear();
			mLastUs = mFirstUs = 0;
		}
	}

	class Track 
	{
		public MediaCodec codec = null;
		public long lastTimeUs = 0;
		public boolean inputDone = false;
		public int trackId = -1;
		public boolean isAudio = false;
		// video data
		public int videoWidth;
		public int videoHeight;
		public int videoColorFormat;
		public long durationUs;
		public int videoFps;
		// audio data
		public int audioChannels;
		public int audioSampleRate;
		public int audioPcmFormat;
	}

	public static class VideoDescribe 
	{
		public final int mWidth;
		public final int mHeight;
		public final int mColorFormat;
		public final long mTotalDuration;
		public final int mFrameRate;

		public VideoDescribe(int width, int height, int frameRate,int colorFormat, long duration) 
		{
			mWidth = width;
			mHeight = height;
			mColorFormat = colorFormat;
			mFrameRate = frameRate;
			mTotalDuration = duration;
		}
	}

	public static class AudioDescribe 
	{
		public final int mChannels;
		public final int mSampleRate;
		public final int mAudioFormat;
		public final long mTotalDuration;

		public AudioDescribe(int channels, int sampleRate, int audioFormat,long duration) 
		{
			mChannels = channels;
			mSampleRate = sampleRate;
			mAudioFormat = audioFormat;
			mTotalDuration = duration;
		}
	}


	/**
	 * Samples from a track that is neither the video nor the audio track are dropped.
	 */
	private void onDecodeSample(Track track, CacheSample cacheSample) {

		if (track.trackId == mVideoTrack) {
			mVideoFrameQueue.add(cacheSample);

		} else if (track.trackId == mAudioTrack) {
			mAudioFrameQueue.add(cacheSample);

		}
	}

    public static class CacheSample {
		public CacheSample(ByteBuffer buffer, MediaCodec.BufferInfo info,
				int index) {
			// The capacity is offset plus size, while put copies only the size remaining bytes;
			// rewind then sets the position to 0 for reading.
			mByteBuffer = ByteBuffer.allocateDirect(buffer.limit());
			mByteBuffer.clear();
			mByteBuffer.put(buffer);
			mByteBuffer.rewind();

			// The BufferInfo is kept by reference; each decode step creates a new one, so queued
			// samples do not share it.
			mBufferInfo = info;
			mBufferIndex = index;
		}

		public final ByteBuffer mByteBuffer;
		public final MediaCodec.BufferInfo mBufferInfo;
		public final int mBufferIndex;

		public WeakReference<MediaCodec> mWeakCodec;
		public void release() {
			mWeakCodec.get().releaseOutputBuffer(mBufferIndex, false);
			mWeakCodec.clear();
		}
	}
}
