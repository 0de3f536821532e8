/*
 * Reads samples from the default accelerometer, swaps the x and y axes to match the current screen
 * orientation, and passes each sample with its event timestamp to
 * ApplicationGLSurfaceView.queueAccelerometer. Callers start delivery with enable() or
 * setInterval() and stop it with disable(). The display rotation is read once in the constructor,
 * and every sample is checked against it.
 */
package com.pelverel.libapplicationkit;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

public class Accelerometer implements SensorEventListener {
	private static final String TAG = "Accelerometer";

	private final Context _context;
	private final SensorManager _sensorManager;
	private final Sensor _accelerometer;
	/**
	 * Display rotation at construction time; any value other than ROTATION_0 turns on the axis
	 * swap in onSensorChanged.
	 */
	private final int _naturalOrientation;

	public Accelerometer(Context context) {
		_context = context;
		_sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		_accelerometer = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		_naturalOrientation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
	}

	public void enable() {
		_sensorManager.registerListener(this, _accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void setInterval(float interval) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			_sensorManager.registerListener(this, _accelerometer, SensorManager.SENSOR_DELAY_GAME);
		} else {
			// The product is passed as the sampling period in microseconds, so an interval of 0.02
			// becomes 2000.
			_sensorManager.registerListener(this, _accelerometer, (int)(interval * 100000));
		}
	}

	public void disable() {
		_sensorManager.unregisterListener(this);
	}

    @Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

    @Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		
		int orientation = _context.getResources().getConfiguration().orientation;
		// Example with a captured rotation of ROTATION_90 and values (1, 2, 3): landscape gives x
		// = -2, y = 1, and portrait gives x = 2, y = -1; z is never changed.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && _naturalOrientation != Surface.ROTATION_0) {
			// Swap x and y when the screen orientation is landscape
			float temp = y;
			y = x;
			x = -temp;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT && _naturalOrientation != Surface.ROTATION_0) {
			// Swap x and y when the screen orientation is portrait
			float temp = y;
			y = -x;
			x = temp;
		}
		
		ApplicationGLSurfaceView.queueAccelerometer(x,y,z,event.timestamp);
	}

	public static native void nativeOnSensorChanged(float x, float y, float z, long timestamp);
}
