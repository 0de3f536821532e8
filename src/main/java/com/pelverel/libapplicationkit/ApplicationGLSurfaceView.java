/*
 * A GL surface view that requests an OpenGL ES 2 context and holds the engine renderer and an edit
 * box. Each constructed instance replaces the one in a static field, and queueAccelerometer uses
 * that latest instance to run the native sensor call on the GL thread through queueEvent.
 */
package com.pelverel.libapplicationkit;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class ApplicationGLSurfaceView extends GLSurfaceView {
	private static ApplicationGLSurfaceView _glSurfaceView;
	private ApplicationEditBox _editText;

	public ApplicationGLSurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setFocusableInTouchMode(true);
		_glSurfaceView = this;
	}

	public void setApplicationRenderer(ApplicationRenderer renderer) {
		setRenderer(renderer);
	}

	public void setApplicationEditText(ApplicationEditBox editText) {
		_editText = editText;
	}

	/**
	 * Hands a sensor reading to the engine on the GL thread of the current view.
	 */
	public static void queueAccelerometer(final float x, final float y, final float z, final long timestamp) {
		_glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Accelerometer.nativeOnSensorChanged(x, y, z, timestamp);
			}
		});
	}
}
