/*
 * Keeps a set of XMEffect objects applied together. The Java list mEffects stays in step with
 * native calls made through this object's handle. addEffect and removeEffect update native code
 * first and then change the list. They skip effects that are already present or already absent, as
 * judged by equals. release frees this object and then every listed effect, so the performer owns
 * the effects added to it. The copy constructor adds a new XMEffect for each source effect.
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmperformer;

import com.cyvolio.xlmediasdk.media.xmobject.XMNative;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 特效集封装类
 * 支持叠加预置特效
 *
 */
public class XMPerformer extends XMNative
{
	public List<XMEffect> mEffects = new ArrayList<XMEffect>();
	
	public static native void native_updatePerformer(long pPerformer, boolean bInsert, XMEffect effect);
	
	/**滤镜数量*/
	public int getFiltersNum() {
		return this.mEffects.size();
	}
	
	/**
	 * 获取指定下标的特效
	 * @param id 下标
	 * @return 特效
	 */
	public XMEffect getXMEffect(int id) {
		// Returns null only when the list is empty. Otherwise an out-of-range id throws
		// IndexOutOfBoundsException.
		if (this.mEffects.size() > 0)
		{
			return this.mEffects.get(id);
		}
		else {
			return null;
		}
		
	}
	
	public XMPerformer() {
		super();
		
		native_createInstance();
	}
	
	/**
	 * 从原对象生成一个新的XMPerformer.
	 * @param originalPerformer
	 */
	public XMPerformer(XMPerformer originalPerformer) {
		super();
		
		native_createInstance();
		
		Iterator<XMEffect> i = originalPerformer.mEffects.iterator();
		while (i.hasNext()) {
			XMEffect srcEffect = i.next();	
			XMEffect dstEffect = new XMEffect(srcEffect);
			addEffect(dstEffect);
		}
	}

	/**
	 * 释放函数, 用于代替析构函数.
	 */
	@Override
	public void release()
	{
		// This object is released first, then each effect. The list is cleared last, so later
		// calls see no effects.
		super.release();
		for (XMEffect effect : mEffects) {
			effect.release();
		}
		mEffects.clear();
	}
	/**
	 * 添加特效
	 * @param effect 特效
	 */
	public void addEffect(XMEffect effect)
	{
		// This guard stops the same effect from being inserted into native code twice.
		boolean bcontain = this.mEffects.contains(effect);
		if (!bcontain)
		{
			native_updatePerformer(mThisNativWrapperHandler,true,effect);
			this.mEffects.add(effect);
		}
	}
	/**
	 * 删除特效
	 * @param effect 需要删除的特效
	 */
	public void removeEffect(XMEffect effect)
	{
		boolean bcontain = this.mEffects.contains(effect);
		if (bcontain)
		{
			native_updatePerformer(mThisNativWrapperHandler,false,effect);
			this.mEffects.remove(effect);
		}		
	}

}
