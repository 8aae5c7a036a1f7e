/*
 * Maps preset effect IDs to the int codes stored in XMEffect.effectId. The codes are not in
 * declaration order and skip 9 and 12. Convert them with value() and intToEnum, never ordinal().
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmperformer;

/**
 * 特效ID信息
 */
public enum XMEffectId {
	/**未定义*/
	XMEffectId_Undefine(-1),
	/**抖色*/
	XMEffectId_ColorShake(0),
	/**灵魂出窍*/
	XMEffectId_Soul(1),
	/**分身*/
	XMEffectId_Split(2),
	/**幻觉*/
	XMEffectId_Shift(3),
	/**黑白闪烁*/
	XMEffectId_BWFlicker(4),
	/**时光隧道*/
	XMEffectId_TimeTunnel(5),
	/**车轮转*/
	XMEffectId_Rotation(6),
	/**卡通渲染*/
	XMEffectId_Toon(7),
	/**故障效果*/
	XMEffectId_SignalDisturb(8),
	/**缩放效果*/
	XMEffectId_Zoom(13),
	/**头像贴图*/
	XMEffectId_Follower(10),
	/**运动轨迹*/
	XMEffectId_ActionTrack(11),
	/**故障效果*/
	XMEffectId_SignalDisturb_android(14),
	
	XMPresetEffectId_MAX(9999);
	public int _value;
	
	private XMEffectId(int value) {
        this._value = value;
    }
    
    public int value(){ return this._value; }
    
    /**
     * Linear scan over all constants. An unknown code such as 9 returns null.
     */
    public static XMEffectId intToEnum(int value) 
    { 
        XMEffectId[] types = XMEffectId.values();
        for (XMEffectId type : types) 
        {
        	if (type != null && type.value() == value)
                return type;
        }
        return null; 
    }
}
