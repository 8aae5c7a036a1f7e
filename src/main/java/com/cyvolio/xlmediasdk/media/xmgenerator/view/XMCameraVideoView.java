/*
 * Shows camera frames and feeds them to the formatter proxy. On each draw it takes the newest
 * frame from a SurfaceTexture, copies it through a framebuffer into an RGBA 2D texture, and passes
 * that texture to mFormaterProxy. It then draws the texture id the proxy returns onto the screen.
 * GL objects are built once in onGLCreate and freed in notifyPausing, both under mLock and guarded
 * by mIsCreate. The view redraws only when a redraw is requested.
 */
package com.cyvolio.xlmediasdk.media.xmgenerator.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvolio.xlmediasdk.media.android.gles.FullFrameRect;
import com.cyvolio.xlmediasdk.media.android.gles.Texture2dProgram;
import com.cyvolio.xlmediasdk.media.xmgenerator.save.XMFormaterProxy;

public class XMCameraVideoView extends XMBaseView implements XMBaseView.GLCallback {
	public SurfaceTexture mVideoSurfaceTexture;
	public FullFrameRect mScreenVideo; // 默认渲染
	public FullFrameRect mScreenFbo; // 加工后渲染
	/**
	 * The FBO texture is allocated with these sizes in onGLCreate, so calling setTextureSize
	 * afterwards changes only the viewport and the sizes passed to the proxy, not the texture
	 * storage.
	 */
	public int mTextureWidth = 640;
	public int mTextureHeight = 640;
	/**
	 * Holds x, y, width and height of the screen viewport as read from GL_VIEWPORT, so drawing can
	 * return to it after rendering into the texture.
	 */
	public int[] mViewParaments = new int[4];
	public int[] mSurfaceTexId = new int[1];  // 原始摄像纹理id
	public int[] mFboTexId = new int[1]; // 处理后纹理id
	public int[] mFrameBuffer = new int[1]; //fbo处理用fboid
	public XMFormaterProxy mFormaterProxy; //封装代理接口
	/**
	 * Guards mIsCreate, so creating and releasing GL resources cannot overlap.
	 */
	public Object mLock = new Object();
	public boolean mIsCreate = false;

	public XMCameraVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mGLCallback = this;
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public void setFormaterProxy(XMFormaterProxy proxy) {
		this.mFormaterProxy = proxy;
	}

	public void setTextureSize(int width, int height) {
		this.mTextureWidth = width;
		this.mTextureHeight = height;
	}

	/**
	 * A positive id attaches that texture to mFrameBuffer and sets a texture-sized viewport. Zero
	 * or less binds the default framebuffer and restores the saved screen viewport. Either way,
	 * the result reports whether the bound framebuffer is complete.
	 */
	private boolean setRenderToTexture(int id) {
		if(id > 0) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, id, 0);
			GLES20.glViewport(0, 0, mTextureWidth, mTextureHeight);
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glViewport(mViewParaments[0], mViewParaments[1], mViewParaments[2], mViewParaments[3]);
		}

		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		return status == GLES20.GL_FRAMEBUFFER_COMPLETE;
	}

	public void notifyPausing() {
		synchronized (mLock) {
			// Does nothing if resources were never created or are already freed; clearing
			// mIsCreate lets the next onGLCreate build everything again.
			if(!mIsCreate) {
				return;
			}
			if (mVideoSurfaceTexture != null) {
				mVideoSurfaceTexture.release();
			}
			GLES20.glDeleteTextures(1, mFboTexId, 0);
			GLES20.glDeleteTextures(1, mSurfaceTexId, 0);
			GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
			mIsCreate = false;
		}
	}

	@Override
	public void onGLChanged(int width, int height) {
		// Re-reads the viewport after a size change, so setRenderToTexture(0) restores the new
		// screen area.
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewParaments, 0);
	}

	@Override
	public void onGLCreate() {
		synchronized (mLock) {
			// A second create call is skipped while the resources from the first still exist.
			if(mIsCreate) {
				return;
			}
			GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewParaments, 0);

			mScreenVideo = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
			mScreenFbo = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));

			// The camera texture is an external texture for the TEXTURE_EXT program, and the
			// processing texture is a plain 2D texture for the TEXTURE_2D program.
			mSurfaceTexId[0] = mScreenVideo.createTextureObject();
			mFboTexId[0] = mScreenFbo.createTextureObject();
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTexId[0]);
			// Passing null allocates empty RGBA storage of mTextureWidth by mTextureHeight, which
			// the framebuffer renders into.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mTextureWidth, mTextureHeight, 0,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
			GLES20.glGenFramebuffers(1, mFrameBuffer, 0);

			mVideoSurfaceTexture = new SurfaceTexture(mSurfaceTexId[0]);
			mIsCreate = true;

			// The shared context is handed over before open, so the proxy can use textures from
			// this GL context when it receives the SurfaceTexture.
			mFormaterProxy.setSharedContext(EGL14.eglGetCurrentContext());
			mFormaterProxy.open(mVideoSurfaceTexture);
		}
	}

	@Override
	public void onGLDestroy() {
		notifyPausing();
		mVideoSurfaceTexture = null;
	}

	@Override
	public void onGLDraw() {
		// Latches the newest camera frame into mSurfaceTexId; this has to run on the GL thread
		// before the frame is drawn.
		mVideoSurfaceTexture.updateTexImage();

		// The camera frame is copied into the FBO texture only when the framebuffer is complete;
		// otherwise the texture keeps its previous contents.
		if(setRenderToTexture(mFboTexId[0])) {
			float[] mSTMatrix = new float[16];
			// The SurfaceTexture matrix orients and crops the external frame while it is copied.
			mVideoSurfaceTexture.getTransformMatrix(mSTMatrix);
			mScreenVideo.drawFrame(mSurfaceTexId[0], mSTMatrix);
		}

		// The proxy writes its result texture id into outTexId[0]. If it leaves the value at 0,
		// nothing is drawn to the screen for this frame.
		int[] outTexId = new int[1];
		mFormaterProxy.onFboDraw(mFboTexId[0], outTexId, mVideoSurfaceTexture.getTimestamp(), mTextureWidth, mTextureHeight);

		setRenderToTexture(0);
		if(outTexId[0] > 0) {
			mScreenFbo.drawFrame(outTexId[0], null);
		}
	}

	@Override
	public void onGLResume() {
		// After onGLDestroy the SurfaceTexture is null, so the proxy is reopened only while the
		// old texture still exists.
		if(mVideoSurfaceTexture != null) {
			mFormaterProxy.open(mVideoSurfaceTexture);
		}
	}

	@Override
	public void onPause() {
		// Closes only the proxy; GL resources stay until notifyPausing or onGLDestroy.
		mFormaterProxy.close();
	}
}
