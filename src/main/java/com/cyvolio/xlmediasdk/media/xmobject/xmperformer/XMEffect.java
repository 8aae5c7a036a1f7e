/*
 * Wraps one preset effect, reached through the handle inherited from XMNative. The fields keep a
 * Java-side copy of the ID, resource files, time range and enable flag. setEnable and setRange
 * update that copy and then send the same values to native code, while getEffectName reads
 * straight from native code. The copy constructor calls neither setter, so no native state is
 * carried over from the source.
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmperformer;

import com.cyvolio.xlmediasdk.media.xmobject.XMNative;

/**
 * 特效封装类
 *
 */
public class XMEffect extends XMNative
{
	public static native void native_setEffectRange(long pPerformer, int location, int length);
	public static native String native_getEffectName(long pEffect);	
	public static native void native_setEffectEnable(long pPerformer, boolean enable);
	
	/**设置是否渲染*/
	public void setEnable(boolean enable)
	{
		this.enable = enable;
		native_setEffectEnable(this.mThisNativWrapperHandler, enable);
	}
	
	/**获取特效ID*/
	public int getEffectId() {
		return this.effectId;
	}
	/**ID*/
	public int effectId = 0;
	/**资源文件*/
	public String[] rscfiles = null;
	/**特效应用的起始位置*/
	public int location = 0;
	/**特效应用的时间范围长度*/
	public int length = 0;
	/**是否渲染*/
	public boolean enable = false;
	/**获取特效名称*/
	public String getEffectName() { return native_getEffectName(this.mThisNativWrapperHandler);}

	/**
	 * 
	 * @param effectId 特效ID
	 */
	public XMEffect(XMEffectId effectId) {
		super();
		
		this.effectId = effectId.value();
	}
	
	/**
	 * 
	 * @param effectId 特效ID
	 * @param rscFiles 资源文件名字符串
	 */
	public XMEffect(XMEffectId effectId, String[] rscFiles) {
		super();
		
		this.effectId = effectId.value();
		this.rscfiles = rscFiles;
	}
	
	/**
	 * 从原对象生成一个新的XMEffect.
	 * @param originalEffect
	 */
	public XMEffect(XMEffect originalEffect)
	{
		super();
		
		this.effectId = originalEffect.effectId;
		// The array is shared, not cloned, so changing an element affects both effects.
		this.rscfiles = originalEffect.rscfiles;
		this.location = originalEffect.location;
		this.length = originalEffect.length;
		this.enable = originalEffect.enable;
	}
	
	public void setRange(int location, int length)
	{
		this.location = location;
		this.length = length;
		// The fields are set before the native call, so getters see the new range even while
		// native code is applying it.
		native_setEffectRange(this.mThisNativWrapperHandler, location, length);
	}
}
