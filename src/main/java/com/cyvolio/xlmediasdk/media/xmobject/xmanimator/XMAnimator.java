/*
 * Describes an animation as a list of timed steps. Each AnimationItem holds a start point, a
 * duration, a timing-function code, a target XMLayout and optionally a property name. Items are
 * appended in call order to mAnimationItems and read back by position. The timing-function and
 * property constants are the values meant for timeFunctionType and property, but no method here
 * evaluates them. mLayout and startlayout are public fields that nothing here sets.
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmanimator;

import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

import java.util.ArrayList;
import java.util.List;

public class XMAnimator{
    public static final int XMTimingFunctionType_Linear = 0;
    public static final int XMTimingFunctionType_EasingIn = 1;
    public static final int XMTimingFunctionType_EasingOut = 2;
    public static final int XMTimingFunctionType_EasingInOut = 3;
    public static final int TimingFunctionType_EaseInQuart = 4;
    public static final int TimingFunctionType_EaseOutQuart = 5;
    public static final int TimingFunctionType_EaseOutBounce = 6;
    public static final int TimingFunctionType_EaseInBounce = 7;
    public static final int TimingFunctionType_EaseInElastic = 8;
    public static final int TimingFunctionType_EaseOutElastic = 9;


    public static class AnimationItem{
        public AnimationItem(float startPoint,float duration,int timeFunctionType,XMLayout endlayout,String property){
            this.startPoint=startPoint;
            this.duration=duration;
            this.endlayout=endlayout;
            this.timeFunctionType=timeFunctionType;
            this.property=property;
        }

        /**
         * Leaves property null, so an item built this way names no property.
         */
        public AnimationItem(float startPoint,float duration,int timeFunctionType,XMLayout endlayout){
            this.startPoint=startPoint;
            this.duration=duration;
            this.endlayout=endlayout;
            this.timeFunctionType=timeFunctionType;
        }

        public void setDeadZone(int deadZone){
            this.deadZone=deadZone;
        }

        public float startPoint;
        public float duration;

        public String property;

        /**
         * Stays 0 unless setDeadZone is called, because neither constructor sets it.
         */
        public int deadZone;

        public XMLayout startlayout;
        public XMLayout endlayout;
        public int timeFunctionType;
    }

    public static final String Property_backgroundColor="backgroundColor";
    public static final String Property_centerPoint="centerPoint";
    public static final String Property_scale="scale";
    public static final String Property_frameSize="frameSize";
    public static final String Property_rotation="rotation";
    public static final String Property_cropRect="cropRect";
    public static final String Property_alpha="alpha";


    public XMLayout mLayout;
    /**
     * Kept in insertion order with no check for duplicates, so the index given to getAnimationItem
     * is a position in this list.
     */
    public List<AnimationItem> mAnimationItems=new ArrayList<AnimationItem>();


    public void addAnimationWithRange(AnimationItem item){
        mAnimationItems.add(item);
    }

    public AnimationItem getAnimationItem(int index){
        // An index at or past the end gives null. For example, with 2 items, index 2 returns null
        // while index 1 returns the second item.
        if(index>=mAnimationItems.size())
            return null;
        return mAnimationItems.get(index);
    }

    public int getAnimatorCount(){
        return mAnimationItems.size();
    }
}
