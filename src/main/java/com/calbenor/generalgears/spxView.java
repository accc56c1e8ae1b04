/*
 * Sets up an OpenGL ES 2 surface with 8-bit red, green and blue, an alpha channel only when
 * translucent, and the given depth and stencil sizes. Its renderer ignores surface creation and
 * size changes and calls spxLib.step() once per drawn frame, so the engine advances only while
 * frames are drawn.
 */
package com.calbenor.generalgears;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * エンジンのGLサーフェス (OpenGL ES 2)
 */
public class spxView extends GLSurfaceView {
	public spxView(Context context, boolean translucent, int depth, int stencil) {
		super(context);
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, translucent ? 8 : 0, depth, stencil);
		setRenderer(new Renderer());
	}

	/** 毎フレームエンジンを進める */
	private static class Renderer implements GLSurfaceView.Renderer {
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}
		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}
		public void onDrawFrame(GL10 gl) {
			spxLib.step();
		}
	}
}
