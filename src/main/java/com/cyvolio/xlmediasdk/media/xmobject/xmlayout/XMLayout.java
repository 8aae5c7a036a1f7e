/*
 * Holds the placement of one edited layer as public mutable fields: center, size and scaled size,
 * rotation on three axes, alpha, scale, four optional corner points, background color, crop
 * rectangle and a flip code. copyFrom deep-copies another layout by building new Point, Color and
 * Rect objects instead of sharing them. The flip is stored as a plain int taken from the nested
 * enum, and setFlip and intToEnum convert between the two forms.
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmlayout;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * 编辑图层属性封装类
 *
 */

public class XMLayout 
{
	/**中心坐标*/
	public Point centerPoint;

	/**控件宽度*/
	public int width;							
	
	/**控件高度*/
	public int height;	
	
	/**缩放后控件宽度*/
	public int swidth							= 0;	
	
	/**缩放后控件高度*/
	public int sheight							= 0;	
	
	/**水平方向旋转角度*/
	public float rotationX;
	
	/**垂直方向旋转角度*/
	public float rotationY;
	
	/**镜像方向旋转角度*/
	public float rotationZ;
	
	/**透明度*/
	public float alpha							= 1;
	
	/**缩放比例*/
	public float scale							= 1;
	
	/**是否启用四个点*/
	public boolean enableShape					= false;

	/**反转类型*/
	public int flip 							= XMFlipType.XMFLIP_TYPE_NODEFINE.value();
	
	/**反转类型*/
	public enum XMFlipType
	{
		/**未定义*/
		XMFLIP_TYPE_NODEFINE(-1),
		/**水平反转*/
		XMFLIP_TYPE_HORIZONTAL(0),
		/**垂直反转*/
		XMFLIP_TYPE_VERTICAL(1);
		
		public int _value;
	
		private XMFlipType(int value) 
		{
	        this._value = value;
		}
		
	    public int value(){ return this._value; }
	    
	    /**
	     * Scans every constant in turn. A code with no constant, such as 5, falls through to null,
	     * so callers must check the result.
	     */
	    public static XMFlipType intToEnum(int value) 
	    { 
	        XMFlipType[] types = XMFlipType.values();
	        for (XMFlipType type : types) 
	        {
	        	if (type != null && type.value() == value)
	                return type;
	        }
	        return null; 
	    }
	}
	/**控件左下顶点*/
	public Point shapeA;
	/**控件右下顶点*/
	public Point shapeB;
	/**控件左上顶点*/
	public Point shapeC;
	/**控件右上顶点*/
	public Point shapeD;
	/**背景颜色*/
	public Color backgroundColor;
	
	/**
	 * 裁剪矩形区域定义
	 */
	public Rect cropRect;
	
	public void copyFrom(XMLayout srcLayout)
	{
		centerPoint = new Point(srcLayout.centerPoint);
		width = srcLayout.width;
		height = srcLayout.height;
		swidth = srcLayout.swidth;
		sheight = srcLayout.sheight;
		rotationX = srcLayout.rotationX;
		rotationY = srcLayout.rotationY;
		rotationZ = srcLayout.rotationZ;
		alpha = srcLayout.alpha;
		scale = srcLayout.scale;
		enableShape = srcLayout.enableShape;
		// The corner points are copied only when all four are set on the source. Otherwise this
		// layout keeps its own earlier shape points, so a partial set is never copied.
		if (null != srcLayout.shapeA && null != srcLayout.shapeB && null != srcLayout.shapeC && null != srcLayout.shapeD)
		{
			shapeA = new Point(srcLayout.shapeA);
			shapeB = new Point(srcLayout.shapeB);
			shapeC = new Point(srcLayout.shapeC);
			shapeD = new Point(srcLayout.shapeD);
		}
		// backgroundColor is dereferenced here, so a source with a null color throws
		// NullPointerException.
		backgroundColor = new Color(srcLayout.backgroundColor.red, srcLayout.backgroundColor.green,
			srcLayout.backgroundColor.blue, srcLayout.backgroundColor.alpha);
		cropRect = new Rect(srcLayout.cropRect);
		flip = srcLayout.flip;
	}
	
	public void setFlip(XMFlipType flipType)
	{
		// flipType must not be null. XMFLIP_TYPE_VERTICAL, for example, stores 1.
		flip = flipType.value();
	}
}
