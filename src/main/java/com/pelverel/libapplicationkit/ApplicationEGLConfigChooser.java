/*
 * Builds an EGL attribute list from the engine's integer array and asks EGL for one config that
 * can render OpenGL ES 2.0. Indexes 0 to 5 of the array hold the red, green, blue, alpha, depth
 * and stencil bit sizes, and an optional index 6 holds the sample count.
 */
package com.pelverel.libapplicationkit;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the EGL config the engine asks for: red, green, blue, alpha, depth and stencil bits,
 * then multisample count when given.
 */
public class ApplicationEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private final int[] _attribs;

	public ApplicationEGLConfigChooser(int[] attribs) {
		_attribs = attribs;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// A six-entry array turns multisampling off. With a sample count of 4, the list asks for
		// one sample buffer of 4 samples.
		int samples = _attribs.length > 6 ? _attribs[6] : 0;
		int[] spec = {
				EGL10.EGL_RED_SIZE, _attribs[0],
				EGL10.EGL_GREEN_SIZE, _attribs[1],
				EGL10.EGL_BLUE_SIZE, _attribs[2],
				EGL10.EGL_ALPHA_SIZE, _attribs[3],
				EGL10.EGL_DEPTH_SIZE, _attribs[4],
				EGL10.EGL_STENCIL_SIZE, _attribs[5],
				EGL10.EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0,
				EGL10.EGL_SAMPLES, samples,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE
		};
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) {
			return null;
		}
		return configs[0];
	}
}
