package com.cyvolio.xlmediasdk.media.xmobject.xmlayout;

/**
 * An RGBA colour of a layer's background, each channel from 0 to 1 as OpenGL takes it.
 */
public class Color {
    public float red;
    public float green;
    public float blue;
    public float alpha;

    public Color(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
