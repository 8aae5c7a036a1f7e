/*
 * Maps each filter kind to the integer id that an XMFilter stores. The ids jump from 7 to 17, and
 * -1 marks an undefined filter.
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmdresser;

public enum XMFilterId {
    FILTER_ID_NO_DEFINE(-1),

    /** 原始图像 */
    FILTER_ID_NORMAL(0),

    /** 颜色反转 */
    FILTER_ID_COLOR_INVERT(1),

    /** RGB画面 */
    FILTER_ID_RGB(2),

    /** 四分格 */
    FILTER_ID_FOUR_CELLS(3),

    /** 九分格 */
    FILTER_ID_NINE_CELLS(4),

    /** 均值模糊*/
    FILTER_ID_AVERAGE_BLUR(5),

    /** 高斯模糊 */
    FILTER_ID_GAUSSIAN_BLUR(6),

    /** 放射模糊 */
    FILTER_ID_RADIAL_BLUR(7),

    /** 美颜 */
    FILTER_ID_BEAUTIFY(17),

    /** 透明图片蒙罩 */
    FILTER_ID_ALPHA_MASK(18),
    ;

    public int _value;
    private XMFilterId(int value) {
        _value = value;
    }
    public int value() {
        return _value;
    }
    /**
     * Searches values() in order. An int with no matching constant, such as 8, returns null.
     */
    public static XMFilterId intToEnum(int value) {
        XMFilterId[] status = XMFilterId.values();
        for (XMFilterId s:status) {
            if(s.value() == value) {
                return s;
            }
        }
        return null;
    }
}
