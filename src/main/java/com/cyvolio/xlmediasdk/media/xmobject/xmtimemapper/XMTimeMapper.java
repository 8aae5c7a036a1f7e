package com.cyvolio.xlmediasdk.media.xmobject.xmtimemapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间缩放器, 用于管理多个子缩放器.
 *
 */
public class XMTimeMapper 
{
	/**
	 * The four lists are parallel: index i in each describes one sub-mapper, so any direct edit
	 * must keep them the same length and order.
	 */
	public List<Integer> mSubLocations		= new ArrayList<Integer>();
	
	public List<Integer> mSubLengths		= new ArrayList<Integer>();
	
	public List<Float> mSubTimeOrScales	= new ArrayList<Float>();
	
	public List<Integer> mSubModes			= new ArrayList<Integer>();
	/**循环模式*/
	public static final int MAP_MODE_REPLEAT 				= 1;
	/**回放模式*/
	public static final int MAP_MODE_BACKPLAY 				= 2;
	/**缩放模式*/
	public static final int MAP_MODE_SPEEDSCALE 			= 3;
	/**
	 * 添加子缩放器
	 * @param location 起始位置
	 * @param length 长度
	 * @param timeOrScale 次数或者缩放倍率
	 * @param mode MAP_MODE_REPLEAT, MAP_MODE_BACKPLAY 或 MAP_MODE_SPEEDSCALE
	 */
	public void addSubMapper(int location, int length, float timeOrScale, int mode) 
	{
		this.mSubLocations.add(Integer.valueOf(location)) ;
		this.mSubLengths.add(Integer.valueOf(length)) ;
		this.mSubTimeOrScales.add(Float.valueOf(timeOrScale)) ;
		this.mSubModes.add(Integer.valueOf(mode)) ;
	}
	
	/**
	 * 获取子缩放器数量
	 * @return 数目
	 */
	public int getNums()
	{
		// Counts only mSubLengths, which matches the other lists while they stay aligned.
		return mSubLengths.size();
	}
	
	/**
	 * 返回指定下标的子缩放器的长度
	 * @param index 下标
	 * @return 子缩放器的长度
	 */
	public int getSubLengths(int index)
	{
		return mSubLengths.get(index);
	}
	
	/**
	 * 返回指定下标的子缩放器起始位置
	 * @param index 下标
	 * @return 子缩放器的起始位置
	 */
	public int getSubLocations(int index)
	{
		return mSubLocations.get(index);
	}
	
	/**
	 * 返回指定下标的子缩放器的模式
	 * @param index 下标
	 * @return 子缩放器的模式 MAP_MODE_REPLEAT, MAP_MODE_BACKPLAY 或 MAP_MODE_SPEEDSCALE
	 */
	public int getSubModes(int index)
	{
		return mSubModes.get(index);
	}

	/**
	 * 返回指定下标的子缩放器的次数或比例
	 * @param index 下标
	 * @return 子缩放器的次数或比例
	 */
	public float getSubTimeOrScales(int index)
	{
		return mSubTimeOrScales.get(index);
	}

	/**
	 * 删除指定下标的子缩放器
	 * @param index 下标
	 */
	public void removeMapper(int index)
	{
		// index is a position, since remove(int) is chosen over remove(Object); later entries
		// shift down, so after removeMapper(0) the old index 1 becomes 0.
		this.mSubLocations.remove(index);
		this.mSubLengths.remove(index);
		this.mSubTimeOrScales.remove(index);
		this.mSubModes.remove(index);
	}
}
