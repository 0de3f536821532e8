/*
 * Forwards surface size changes and frame draws to native code, and sleeps before each draw so
 * that frames start about one animation interval apart. The interval is static, so
 * setAnimationInterval changes the pacing of every renderer at once.
 */
package com.pelverel.libapplicationkit;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands surface and frame events to the engine, paced to the animation interval.
 */
public class ApplicationRenderer implements GLSurfaceView.Renderer {
	private static final long NANOSECONDS_PER_SECOND = 1000000000L;
	private static long _animationIntervalNanos = NANOSECONDS_PER_SECOND / 60;
	private long _lastFrameNanos;

	public static void setAnimationInterval(float interval) {
		_animationIntervalNanos = (long) (interval * NANOSECONDS_PER_SECOND);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		_lastFrameNanos = System.nanoTime();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeOnSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Example: the default 1/60 s interval is 16,666,666 ns. If 6,000,000 ns have passed since
		// the last frame, the thread sleeps 10,666,666 ns, passed as 10 ms plus 666,666 ns.
		long wait = _animationIntervalNanos - (System.nanoTime() - _lastFrameNanos);
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		_lastFrameNanos = System.nanoTime();
		nativeRender();
	}

	public static native void nativeOnStart();

	private static native void nativeOnSurfaceChanged(int width, int height);

	private static native void nativeRender();
}
