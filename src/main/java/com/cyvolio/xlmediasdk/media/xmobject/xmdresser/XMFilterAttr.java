package com.cyvolio.xlmediasdk.media.xmobject.xmdresser;

/**
 * One attribute value handed to a filter through XMFilter.setAttrValue (an entry of a template's
 * "attrReset" list). The engine reads it by attribute name; the names a filter accepts come from
 * XMFilter.getAttrNames().
 */
public class XMFilterAttr {
}
