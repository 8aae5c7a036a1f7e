/*
 * Wraps a native face renderer. Each method passes the instance handle and its own arguments
 * straight to native code and returns the native int result unchanged.
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmface;

import android.graphics.PointF;

import com.cyvolio.xlmediasdk.media.xmobject.XMNative;

public class XMExchangFace extends XMNative{
    public XMExchangFace(){
        native_createInstance();
    }

    public int beautifyRender(int inTexture){
        return native_beautify_render(mThisNativWrapperHandler ,inTexture);
    }

    public int beautifyRender2(int inTexture,int pureBeautify,int faceReduce,float cropAspect){
        return native_beautify_render2(mThisNativWrapperHandler ,inTexture,pureBeautify,faceReduce,cropAspect);
    }

    public int efRender(int inTexture,float[] intPoint,float intPointLength,float maxLengthRatio,float[] outPoint,float out_w,float out_h){
        return native_efRender(mThisNativWrapperHandler ,inTexture,intPoint,intPointLength,maxLengthRatio,outPoint,out_w,out_h);
    }

    //直接传输PointF
    public int efRender(int inTexture,PointF[] inPoint,PointF[] outPoint,int out_w,int out_h){
        return native_efRender(mThisNativWrapperHandler ,inTexture,inPoint,outPoint,out_w,out_h);
    }
}
