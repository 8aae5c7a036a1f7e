package com.cyvolio.xlmediasdk.media.xmplayer;

import android.opengl.EGL14;
import android.opengl.EGLContext;

import common.platform.jni.NativeLibraryLoader;

import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;

/**
 * 媒体播放器. <br/>
 * 
 * native 封装类.
 * 负责媒体播放流程的控制和回调.
 */
public class XMPlayer {

	public static final String TAG = "MediaPlayer_jni";

	/**
	 * Constants carry no explicit values; their ordinals follow declaration order.
	 */
	public enum State
	{
		/**空闲状态*/
		XMPlayerState_Idle,
		/**初始化状态*/
		XMPlayerState_Initialized,
		/**异步加载*/
		XMPlayerState_AsyncPreparing,
		/**加载完成*/
		XMPlayerState_Prepared,
		/**开始播放*/
		XMPlayerState_Started,
		/**暂停播放*/
		XMPlayerState_Paused,
		/**播放完成*/
		XMPlayerState_Completed,
		/**停止状态*/
		XMPlayerState_Stopped,
		/**出错状态*/
		XMPlayerState_Error,
		/**结束*/
		XMPlayerState_Ended,
	}
	
	/**控制接口封装类*/
	public interface XMPlayerController {
        void start();
        
        void pause();

        void resume();
        
        void seekTo(int millisecond, int range);
        
        int getCurrentPosition();
        
        int getDuration();
        
        boolean	isPlaying();
        
        void setRepeatPlay(boolean repeat);
    }
	
	/**回调监听事件接口封装类*/
	public interface OnListener {
        void onPrepared(final XMPlayer player);
        void onCompletion(final XMPlayer player);
        void onSeekComplete(final XMPlayer player);
        void onVideoSizeChanged(final XMPlayer player, int width, int height);
        void onProgressUpdated(final XMPlayer player, int nProgress);
        
        boolean onError(final XMPlayer player, int what, int extra);
    
    }

	static {
			// Constructs a NativeLibraryLoader once, when the class is first loaded, before any XMPlayer instance
			// exists.
			new NativeLibraryLoader();
	}
	
	/**
	 * 构造方法.
	 */
	public XMPlayer() {		
		// Native setup runs in the constructor, so every player gets it before any other method
		// can be called.
		createSelf();
	}
	
	/**
	 * @param  callBack 回调
	 */
	public native void setStatusCallBack(final CallBack callBack);
		
	/**
	 * 设置播放数据源.
	 * @param object 数据源对象
	 */
	public void setDataSource(MediaObject object) {
		// Keeping the Java reference holds the source object reachable for as long as this player
		// keeps it.
		dataSource = object;
		_setDataSource(object);
	}

	/**
	 * 异步预准备.
	 */
	
	public native int prepareAsync();

	/**
	 * 播放开始.
	 */
	public native int start();
	/**
	 * 设置opengl_context实例
	 */
	public void setEGLContext()
	{
		// Captures the context current on the calling thread, so call this on the thread that owns
		// the GL context; on a thread with none, EGL14 returns EGL_NO_CONTEXT.
		mEGLContext = EGL14.eglGetCurrentContext();
	}
	/**
	 * 渲染
	 */
	public native int render();
	/**
	 * 播放停止.
	 */
	public native int stop();

	/**
	 * 播放暂停.
	 */
	
	public native int pause();

	/**
	 * 播放恢复.
	 */
	public native int resume();

	/**
	 * 播放释放.
	 */
	
	public native int release();

	/**
	 * 播放跳转.
	 */
	public native int seekTo(int msec, int max_range);

	/**
	 * 播放数据源设置.
	 * 
	 * @param mediaobject 数据源对象
	 */

	public native int _setDataSource(MediaObject mediaobject);
	
	/** 
	 * 获取播放状态
	 */
	public native int getState();

	/**
	 * 获取播放时长.
	 */
	
	public native int getDuration();

	/**
	 * 获取当前播放进度.
	 */
	public native int getCurrentPosition();
	
	/**获取EGLContext实例*/
	public EGLContext getEGLContext() {
		// Stays null until setEGLContext has been called.
		return mEGLContext;
	}
	
	public EGLContext mEGLContext	= null;
	/**
	 * native 对象指针.
	 */
	public long mPtr 				= 0;
	/**
	 * 数据源对象.
	 */
	public MediaObject dataSource;

	/**
	 * 创建播放器实例对象指针.
	 */
	private native void createSelf();

	/**
	 * 回调
	 *
	 */
	public interface CallBack 
	{
		/**异步预准备回调*/
		public void onPrepareAsync();
		/**播放进度更新*/
		public void onProgressUpdated(int progress);
		/**播放暂停*/
		public void onPause();
		/**播放完成*/
		public void onComplete();
		/**播放恢复*/
		public void onResume();
		/**播放跳转*/
		public void onSeek(long position);
		
		public void onCancel();
	}
}
