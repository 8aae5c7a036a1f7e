/*
 * Joins a list of segment file paths into one output file through native code that reports back
 * through listeners. The static initializer loads the native libraries and calls _init. The
 * constructor passes the segments and output path to _setup. start runs the native job, and the
 * native side calls postEventFromNative to forward progress and completion to the listeners.
 * MuxTask runs one job on its own thread and releases the muxer as soon as start returns, while
 * its cancel reaches the native side only while that job has not ended.
 */
package com.veltato;

import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;

public class XLMutilSegmentMuxer {

	static {
		// If either library fails to load, the error is only logged and _init still runs.
		try {
			System.loadLibrary("ffmpeg_vclip_49");
			System.loadLibrary("aplayer_android_1.2.2.317");
		}catch (UnsatisfiedLinkError e){
            Log.e(XLMutilSegmentMuxer.TAG,"loadLibrary fail"+e.toString());
		}
		_init();
	}
	public static final String TAG = "meeeXLMutilSegmentMuxer";

	@Keep public long mNativeContext = 0; // accessed by native methods

	// Event codes posted from the native side
	public static final int MSG_WHAT_PROGRESS = 2049;
	public static final int MSG_WHAT_COMPLETE = 2050;
	public OnProgressListener mOnProgressListener;
	public OnCompleteListener mOnCompleteListener;

	public ArrayList<String> mSegments = new ArrayList<>();
	public String mOutPath;
	public boolean isReleased;

	public XLMutilSegmentMuxer(ArrayList<String> segments, String outPath) {
		mSegments = segments;
		mOutPath = outPath;
		_setup(mSegments, mOutPath);
	}

    public static class MuxTask{
        public volatile XLMutilSegmentMuxer muxer;
        public ArrayList<String> mSegments;
        public String mOutPath;

        public OnProgressListener mOnProgressListener;
        public OnCompleteListener mOnCompleteListener;
        public volatile boolean mProcessEnd;

		public MuxTask(final ArrayList<String> segments,
								   final String outPath,
								   OnProgressListener onProgressListener,
								   OnCompleteListener onCompleteListener){
			this.mSegments = segments;
			this.mOutPath = outPath;
			mOnProgressListener = onProgressListener;
			mOnCompleteListener = onCompleteListener;
			// With a null path, a null list or an empty list, no thread starts and muxer stays
			// null, so cancel does nothing and no listener ever fires.
			if(mSegments != null && mOutPath != null && !mSegments.isEmpty()) {

				final Thread t = new Thread(new Runnable() {
					@Override
					public void run() {

						// The muxer is built on the worker thread, so _setup runs there too.
						muxer = new XLMutilSegmentMuxer(mSegments, mOutPath);
						muxer.setOnProgressListener(mOnProgressListener);
						muxer.setOnCompleteListener(mOnCompleteListener);
						mProcessEnd = false;
						muxer.start();
						// Marking the end and releasing under the same lock that cancel takes
						// means cancel never reaches a released muxer.
						synchronized (MuxTask.this) {
							mProcessEnd = true;
							muxer.release();
						}
					}
				});

				t.start();
			}

		}

        public void cancel(){

			synchronized (this) {
				// muxer is null until the worker thread has built it, so a cancel made before that
				// is silently dropped.
				if(muxer != null && !mProcessEnd){
					muxer.cancel();
				}
			}
		}
	}


	@Keep
	public static void postEventFromNative(Object xlSegmentMuxerRef, int what,
									int arg1, int arg2) {
		XLMutilSegmentMuxer xlSegmentMuxer = (XLMutilSegmentMuxer) xlSegmentMuxerRef;

		// The listener receives arg2, while the log line prints arg1.
		if (what == MSG_WHAT_PROGRESS){
			if(xlSegmentMuxer.mOnProgressListener != null){
				xlSegmentMuxer.mOnProgressListener.onProgress(arg2);
			}
			Log.e(TAG,"java progress = " + arg1);
		}else if(what == MSG_WHAT_COMPLETE){
			if(xlSegmentMuxer.mOnCompleteListener != null){
				// Any nonzero arg2 counts as success: 1 gives true and 0 gives false.
				xlSegmentMuxer.mOnCompleteListener.onComplete(arg2 != 0);
			}
			Log.e(TAG,"java complete =" +  arg1);
		}
	}

	public void release(){
		_release();
		isReleased = true;
	}

	public void cancel(){
		_cancel();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();

		if(!isReleased){
			throw new Exception("XLMutilSegmentMuxer not released!");
		}
	}

	/**
	 * Sets the listener to be invoked with the progress of a multi-segment composite.
	 * @param listener
	 */
	public void setOnProgressListener(OnProgressListener listener) {
		mOnProgressListener = listener;
	}

	/**
	 * Sets the listener to be invoked when a multi-segment composite completes.
	 * @param listener
	 */
	public void setOnCompleteListener(OnCompleteListener listener) {
		mOnCompleteListener = listener;
	}


	/**
	 * Returns whatever code the native _start returns.
	 */
	public int start(){

		return _start();
	}

	public interface OnProgressListener {
		void onProgress(int progress);
	}


	public interface OnCompleteListener {
		void onComplete(boolean success);
	}

	public static native void _init();
	private native void _setup(ArrayList<String> segments, String outPath);
	private native void _release();
	private native void _cancel();
	private native int  _start();
}
