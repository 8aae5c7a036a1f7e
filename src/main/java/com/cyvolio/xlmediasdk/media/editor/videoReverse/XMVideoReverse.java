/*
 * Declares the contract of a video reversal job: source and output paths, whether audio is kept,
 * start and cancel, and status reporting through a delegate, together with the status and error
 * enums they use.
 */
package com.cyvolio.xlmediasdk.media.editor.videoReverse;

/**
 *	<pre>
 *	视频倒放行为模型
 * </pre>
 *
 */
public interface XMVideoReverse {
	/** 视频倒放状态 */
	public static enum Status{
		standBy,			// 待机
		starting,		// 即将开始
		didStart,		// 已经开始
		canceling,		// 正在取消
		didCancel,		// 取消完成
		complete,	// 完成了
		failed; // 失败

		/**
		 * didCancel, complete and failed are the end statuses; no further work follows them.
		 */
		public boolean isEndStatus(){
			return this == didCancel
					|| this == complete
					|| this == failed;
		}
		
		/**
		 * Only starting and didStart count as running.
		 */
		public boolean isRunning(){
			return this == starting
					|| this == didStart;
		}
	}
	/** 错误信息*/
	public static enum Error{
		/**
		 * ok has code 0 and every failure has a negative code, so callers detect failure with
		 * code() < 0.
		 */
		ok(0, "ok"),								// 没有错误 
		unknownError(-1, "unknown error"),					// 不能识别的错误
		openSourceFileFailed(-2, "open source file failed."),				// 打开源文件失败
		videoTrackNotFound(-3, "video track not found."),						// 找不到视频轨
		openOutputFileFailed(-4, "open output file failed."),			// 创建输出文件失败
		cannotDoThisOperationOnCurrentStatus(-5, "cannot do this operation on current status."),		// 无法在当前状态执行该操作
		openDecoderFailed(-6, "open decoder failed."),						// 无法打开一个新的解码器
		openEncoderFailed(-7, "open encoder failed."),						// 无法打开一个新的编码器
		targetDurationError(-8, "target duration error"),					// 指定的时间段数据有误
		cannotSeekToTimeRange(-9, "cannot seek to the time range");			// 无法Seek到指定文件区间
		
		
		public int _code = 0;
		public String _desc = "";
		private Error(int c, String desc) { _code = c; _desc = desc; }
		public int code() {return _code;}
		public String desc() { return _desc; }
	}
	
	/**
	 * This value is 1000 below Long.MAX_VALUE, so adding up to 1000 to it cannot overflow a long.
	 */
	public static long TIME_INFINITE = Long.MAX_VALUE - 1000L;
	/** 返回原文件路径*/
	public String sourceFilePath();
	/** 返回输出文件路径*/
	public String outputFilePath();
	/** 是否保留音频*/
	public boolean isRetainAudio();
	/** 当前状态值*/
	public Status status();
	/** 错误信息*/
	public Error error();
	
	/** 开始倒放*/
	public Error start();
	/** 结束*/
	public Error cancel();
	/** 设置状态改变回调*/
	public void setStatusDelegate(StatusDelegate delegate);
	
	/** 状态回调接口 */
	public static interface StatusDelegate{
		/**
		 * Receives the old and new status and the error that came with the change.
		 */
		void statusChanged(XMVideoReverse reverse, Status oldStatus, Status newStatus, Error error);
	}
}
