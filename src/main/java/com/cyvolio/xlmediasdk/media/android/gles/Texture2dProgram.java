/*
 * Builds a shader program for one texture target and draws textures with it. The constructor picks
 * the target and fragment shader by program type, links them with GlUtil.createProgram and caches
 * the attribute and uniform locations that draw uses on every call. createTextureObject makes a
 * texture name on that same target, which draw then binds on unit 0 and samples through the
 * texture matrix. Every GL call needs the context the program was built in to be current.
 */
package com.cyvolio.xlmediasdk.media.android.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Shader program that draws a texture onto a quad: TEXTURE_2D for the engine's frame textures,
 * TEXTURE_EXT for a camera's or decoder's SurfaceTexture (GL_TEXTURE_EXTERNAL_OES).
 */
public class Texture2dProgram {
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    /**
     * Shared by both program types: positions pass through unchanged, and texture coordinates are
     * multiplied by uTexMatrix, keeping only xy.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * The extension directive must come before other statements so that samplerExternalOES
     * compiles; the rest matches the 2D shader.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    public ProgramType mProgramType;
    public int mTextureTarget;
    public int mProgramHandle;
    public int muTexMatrixLoc;
    public int maPositionLoc;
    public int maTextureCoordLoc;

    /** Needs a current GL context; throws when the shaders do not build. */
    public Texture2dProgram(ProgramType programType) {
        mProgramType = programType;
        if (programType == ProgramType.TEXTURE_EXT) {
            mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
        } else {
            mTextureTarget = GLES20.GL_TEXTURE_2D;
            mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        }
        // createProgram returns 0 when either shader fails to compile or the link fails.
        if (mProgramHandle == 0) {
            throw new RuntimeException("unable to create program " + programType);
        }
        // Looked up once here so that draw does not query names each frame.
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
    }

    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        // Marks the handle as released; the deleted name is not reused.
        mProgramHandle = -1;
    }

    /** A new texture name of this program's target, linear filtering, clamped at the edges. */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GlUtil.checkGlError("glGenTextures");
        GLES20.glBindTexture(mTextureTarget, textures[0]);
        GLES20.glTexParameterf(mTextureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(mTextureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /** Draws textureId over the vertices as a triangle strip; texMatrix maps its coordinates. */
    public void draw(FloatBuffer vertices, int vertexCount, FloatBuffer texCoords, float[] texMatrix, int textureId) {
        GLES20.glUseProgram(mProgramHandle);
        // sTexture is never set, so it keeps its default of 0, which matches texture unit 0
        // selected here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // Stride 8 is two floats of 4 bytes, matching the x,y pairs of FullFrameRect's buffers.
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        // With 4 vertices the strip gives two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        // Disabling the arrays and unbinding leave no attribute, texture or program active for
        // other GL code sharing the context.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }
}
