/*
 * Groups MediaObjects for transition effects. A Java list is kept in step with the native object
 * through native_updateMediaObject, using this object's handle. Adding an item already in the list
 * does nothing. Removing an item tells the native side before the item leaves the list. release
 * and resetDresser are passed on to every child.
 */
package com.cyvolio.xlmediasdk.media.xmobject;

import common.log.LogUtil;

import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMDresser;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类是MediaObject集合，主要用来做切换动画特效
 */
public class ComposedMedia extends MediaObject{

	public static final String	TAG	= ComposedMedia.class.toString();

	public static native void native_updateMediaObject(long nativeHandle, boolean isAdd, MediaObject mediaObject);

	public List<MediaObject> mMediaObjects	= new ArrayList<>();

	public ComposedMedia() {
		super();
		native_createInstance();
	}
	
	/**
	 * 将一个媒体视频片段添加到切换动画中，一旦添加成功，该合成动画自动拥有它的所有权
	 * 
	 * @param mediaObject
	 */

	public void addSubMediaObject(MediaObject mediaObject) {
		if (mMediaObjects.contains(mediaObject)) { // 不允许重复添加
			return;
		}
		mMediaObjects.add(mediaObject);
		// The native side is told only about a real add, never about a duplicate.
		native_updateMediaObject(mThisNativWrapperHandler, true, mediaObject);
	}

	/**
	 * 获取ComposedMedia的视频片段
	 * 
	 * @param index
	 * @return
	 */
	public MediaObject getMediaObject(int index) {
		return mMediaObjects.get(index);
	}

	/**
	 * 获取ComposedMedia的视频片段个数
	 * 
	 * @return 视频片段个数
	 */
	public int getMediaObjectNum() {
		return mMediaObjects.size();
	}

	public void release() {
		super.release();
		// Children are released after this object's own native part, so the group owns and frees
		// every clip it holds.
		for (MediaObject tMediaObject : mMediaObjects) {
			tMediaObject.release(); // 子类要release
		}
	}

	public void removeSubMediaObject(MediaObject mediaObject) {
		if (mMediaObjects.contains(mediaObject)) {
			// Removing an object that is not in the list does nothing on either side.
			native_updateMediaObject(mThisNativWrapperHandler, false, mediaObject);
			mMediaObjects.remove(mediaObject);
		}
	}

	@Override
	public void resetDresser() {
		super.resetDresser();
		int count = getMediaObjectNum();
		// Resets each child's dresser after this object's own dresser is reset.
		for (int i = 0; i < count; i++) {
			XMDresser dresser = getMediaObject(i).getDresser();
			if (dresser != null) {
				dresser.resetAllFilter();  // 清除原先绘制特效
			}
		}
	}

	@Override
	public void finalize() throws Throwable {
		// Builds a log string from the handle, then finalizes the parent.
		LogUtil.builderOf("ComposedMedia finalize  [mThisNativWrapperHandler]=").append(mThisNativWrapperHandler).toString();
		super.finalize();
	}
}
