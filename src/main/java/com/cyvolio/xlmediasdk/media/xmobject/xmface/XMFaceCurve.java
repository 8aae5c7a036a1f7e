/*
 * Forwards init, render and sizeChange straight to native code with the instance handle. render
 * also passes outPoints to native code and returns the native int.
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmface;

import com.cyvolio.xlmediasdk.media.xmobject.XMNative;

public class XMFaceCurve extends XMNative{
    public XMFaceCurve(){
        native_createInstance();
    }

    public void init(String dataPath){
        native_facecurve_init(mThisNativWrapperHandler,dataPath);
    }

    public int render(int texture,float[] outPoints){
        return native_facecurve_render(mThisNativWrapperHandler,texture,outPoints);
    }

    public void sizeChange(int islandscape,int width){
        native_facecurve_sizeChange(mThisNativWrapperHandler,islandscape,width);
    }
}
