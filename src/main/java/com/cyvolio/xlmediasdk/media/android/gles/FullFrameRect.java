package com.cyvolio.xlmediasdk.media.android.gles;

import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with a Texture2dProgram.
 */
public class FullFrameRect {
    private static final float[] FULL_RECTANGLE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final float[] FULL_RECTANGLE_TEX = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final FloatBuffer VERTICES = GlUtil.createFloatBuffer(FULL_RECTANGLE);
    private static final FloatBuffer TEX_COORDS = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX);

    public Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    /** doEglCleanup: a GL context is still current, so the program is deleted too. */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    /** texMatrix null draws the texture as it is (identity). */
    public void drawFrame(int textureId, float[] texMatrix) {
        mProgram.draw(VERTICES, 4, TEX_COORDS, texMatrix != null ? texMatrix : GlUtil.IDENTITY_MATRIX, textureId);
    }
}
