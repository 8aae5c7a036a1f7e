/*
 * Base class for media clips. Java fields hold the path, volume, layouts and effect objects, while
 * duration and size are read from the native object through mThisNativWrapperHandler. setLayout,
 * setTimeLayout, setTimeMapper and setVolume store their value and then notify native code; the
 * other setters only store. The DATA_TYPE constants record where a clip's data comes from.
 */
package com.cyvolio.xlmediasdk.media.xmobject;

import common.log.LogUtil;

import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMAudioDresser;
import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMDresser;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMPerformer;
import com.cyvolio.xlmediasdk.media.xmobject.xmtimemapper.XMTimeMapper;

/**
 * 媒体片段基类，其他媒体片段统一继承此类
 */
public class MediaObject extends XMNative {
	/**
	 * The tag includes this instance's hashCode, so log lines from different clips can be told
	 * apart.
	 */
	public final String TAG = LogUtil.builderOf("MediaObject[").append(hashCode()).append("]").toString();
	public String mPath; // 资源路径
	public float mVolume = 1; // 资源音量信息
	public XMTimeLayout mTimeLayout; // 时间线段
	public XMLayout mLayout; // 位置特效
	public XMDresser mDresser; // 绘制处理回调
	public XMAudioDresser mAudioDresser; // 声音处理回调
	public XMPerformer mPerformer; // 资源位置移动动画特效
	public XMAnimator mAnimator; // 资源动画特效
	public XMTimeMapper mTimeMapper; // 时间特效
	/**
	 * width and height are set only by setPixelSize. They differ from mWidth and mHeight, which
	 * are set by setTexture, and from getWidth and getHeight, which ask native code.
	 */
	public int height;
	public int width;
	public int mTexId; // 资源纹理
	public int mWidth; // 资源宽度
	public int mHeight; // 资源高度
	/**
	 * Starts at -1, equal to DATA_TYPE_UNDIFINED, until setDataType is called; for example,
	 * BatchMediaObject sets 4.
	 */
	public int mDataType = -1; //数据来源类型

	public static final int DATA_TYPE_UNDIFINED = -1; // 默认数据类型
	public static final int DATA_TYPE_IMAGE = 0; // 图像类型
	public static final int DATA_TYPE_VIDEO = 1; // 视频类型
	public static final int DATA_TYPE_AUDIO = 2; // 音频类型
	public static final int DATA_TYPE_CAMERA = 3; // 相机类型
	public static final int DATA_TYPE_BATCH = 4; // 批量类型

	/**
	 * Each native call takes the handle owned by the XMNative parent.
	 */
	private native int native_getDuration(long nativeHandle);

	private native float native_getHeight(long nativeHandle);

	private native float native_getWidth(long nativeHandle);

	private native void native_setVolume(long nativeHandle, float volume);

	public native boolean native_addImage(long nativeHandle, String imagePath, int duration);

	public native boolean native_addMedia(long nativeHandle, String mediaPath); // 添加的local
																				// path
																				// 路径合法性外面保证

	@Override
	public void finalize() throws Throwable {
		LogUtil.builderOf("MediaObject finalize  [mThisNativWrapperHandler]=").append(mThisNativWrapperHandler).toString();
		super.finalize();
	}

	/**
	 * 获取媒体动画特效
	 * 
	 * @return Animator对象
	 */

	public XMAnimator getAnimator() {
		return mAnimator;
	}

	public XMAudioDresser getAudioDresser() {
		return mAudioDresser;
	}

	/**
	 * 获取资源数据的类型
	 * 
	 */

	public int getDataType(){
		return mDataType;
	}

	/**
	 * 获取媒体特效（特效滤镜）
	 * 
	 * @return Dresser对象
	 */

	public XMDresser getDresser() {
		return mDresser;
	}

	/**
	 * 获取媒体时长
	 * 
	 * @return 时长
	 */

	public int getDuration() {
		// Asked from native code on every call; the value is not cached in Java.
		return native_getDuration(mThisNativWrapperHandler);
	}

	/**
	 * Returns the native float size, not the int width, height, mWidth or mHeight fields.
	 */
	public float getHeight() {
		return native_getHeight(mThisNativWrapperHandler);
	}

	/**
	 * 获取媒体大小位置信息
	 * 
	 * @return Layout对象
	 */

	public XMLayout getLayout() {
		return mLayout;
	}

	/**
	 * 获取媒体资源路径
	 * 
	 * @return 媒体资源路径
	 */

	public String getPath() {
		return mPath;
	}

	/**
	 * 获取媒体位置特效
	 * 
	 * @return Performer对象
	 */

	public XMPerformer getPerformer() {
		return mPerformer;
	}

	/**
	 * 获取媒体时间线段封装
	 * 
	 * @return TimeLayout对象
	 */

	public XMTimeLayout getTimeLayout() {
		return mTimeLayout;
	}

	/**
	 * 获取媒体时间特效
	 * 
	 * @return TimeMapper对象
	 */

	public XMTimeMapper getTimeMapper() {
		return mTimeMapper;
	}

	/**
	 * 获取媒体音量大小
	 * 
	 * @return 当前音量大小
	 */

	public float getVolume() {
		return mVolume;
	}

	public float getWidth() {
		return native_getWidth(mThisNativWrapperHandler);
	}

	public void release() {
		// The native part is released first, then the dresser and performer if they are set.
		super.release();
		if(mDresser != null) {
			mDresser.release();
		}
		if(mPerformer != null) {
			mPerformer.release();  //子类要release
		}
	}

	public void resetDresser(){
		// Reads through getDresser(), so a subclass that overrides it is honoured.
		XMDresser mDresser = getDresser();
		if (mDresser != null) {
			mDresser.resetAllFilter();  // 清除原先绘制特效
		}
	}

	/**
	 * 设置时间线动画
	 *
	 * */
	public void setAnimator(XMAnimator animator) {
		mAnimator = animator;
	}

	/**
	 * 设置音频特效回调
	 *
	 * */

	public void setAudioDresser(XMAudioDresser audioDresser) {
		mAudioDresser = audioDresser;
	}

	/**
	 * 设置资源类型
	 *
	 * */
	public void setDataType(int dataType){
		mDataType = dataType;
	}

	/**
	 * 设置视频特效(支持滤镜)
	 * 
	 * @param dresser
	 *            ：特效对象
	 * 
	 */

	public void setDresser(XMDresser dresser) {
		mDresser = dresser;
	}

	/**
	 * 设置渲染大小位置
	 * 
	 * @param layout
	 *            ：媒体大小位置信息
	 */
	public void setLayout(XMLayout layout) {
		mLayout = layout;
		// The log line reads layout.width and layout.centerPoint, so a null layout throws here
		// before native code is told.
		LogUtil.builderOf(" layout width=").append(layout.width).append(" height=").append(layout.height)
				.append(" x=").append(layout.centerPoint.x).append(" y=").append(layout.centerPoint.y).toString();
		// setTimeLayout makes the same native_setLayout call, so native code re-reads both layouts
		// on either change.
		native_setLayout(mThisNativWrapperHandler);
	}

	/**
	 * 位置特效
	 * 
	 * @param performer
	 *            ：特效对象
	 */

	public void setPerformer(XMPerformer performer) {
		mPerformer = performer;
	}

	public void setPixelSize(int width, int height) {
		LogUtil.concat("setPixelSize width=", width, " height=", height);
		this.width = width;
		this.height = height;
	}

	/**
	 * 设置资源纹理
	 * 
	 * @param texId
	 *            ：纹理ID
	 * @param width
	 *            ：纹理宽
	 * @param height
	 *            ：纹理高
	 */

	public void setTexture(int texId, int width, int height) {
		mTexId = texId;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * 设置媒体时间线段封装
	 * 
	 * @param timeLayout
	 *            ：时间信息对象，用于进行时间轴的编辑封装
	 */

	public void setTimeLayout(XMTimeLayout timeLayout) {
		mTimeLayout = timeLayout;
		native_setLayout(mThisNativWrapperHandler);
	}

	/**
	 * 设置时间特效
	 * 
	 * @param timeMapper
	 *            ：特效对象
	 */

	public void setTimeMapper(XMTimeMapper timeMapper) {
		mTimeMapper = timeMapper;
		// Native code is told after the field is set, so it sees the new time mapper.
		native_setTimeMapper(mThisNativWrapperHandler);
	}

	/**
	 * 设置媒体音量
	 * 
	 * @param volume：
	 *            媒体音量
	 */

	public void setVolume(float volume) {
		this.mVolume = volume;
		// The volume is passed on as given, with no clamping; for example, 1.5 reaches native code
		// as 1.5.
		native_setVolume(mThisNativWrapperHandler, this.mVolume);
	}

}
