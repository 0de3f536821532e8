/*
 * Runs one screen recording at a time. configScreenRecorde stores the sizes, rates and paths, and
 * startScreenRecorde asks for capture permission; the host must route its onActivityResult here
 * for recording to begin. A granted result prepares an H.264 MediaRecorder writing to the
 * temporary path, mirrors the screen into the recorder's surface and overlays the icon. Stopping
 * and any setup failure both go through release, which removes the icon and frees every resource,
 * so a later start begins fresh.
 */
package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Records the screen through MediaProjection into an MP4 file, with the game's icon shown at
 * iconPosition (0 top left, 1 top right, 2 bottom left, 3 bottom right) while it records.
 */
public class ScreenRecorder {
	private static final String TAG = ScreenRecorder.class.getSimpleName();
	/**
	 * Identifies this class's capture request, so onActivityResult ignores results that belong to
	 * other requests.
	 */
	private static final int REQUEST_CODE = 0x5352;
	/**
	 * Indexed by iconPosition masked with 3, so position 5 maps to index 1, top right.
	 */
	private static final int[] ICON_GRAVITY = {
			Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };

	private int _width, _height, _bitrate, _frameRate, _iconWidth, _iconHeight, _iconPosition;
	private String _iconPath, _tmpFilePath;
	private MediaProjection _projection;
	private MediaRecorder _recorder;
	private VirtualDisplay _display;
	private ImageView _icon;
	/**
	 * _recording is set only after the recorder has started, and stop is called only while it is
	 * set. _paused makes sure pause and resume are each applied only once.
	 */
	private boolean _recording;
	private boolean _paused;

	/** Pausing a recording needs MediaRecorder.pause, from API 24 on. */
	public static boolean canReplayFun() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	/**
	 * Call this before startScreenRecorde; the stored values are read only when the capture result
	 * arrives.
	 */
	public void configScreenRecorde(int width, int height, int bitrate, int frameRate, int iconWidth, int iconHeight,
			int iconPosition, String iconPath, String tmpFilePath) {
		_width = width;
		_height = height;
		_bitrate = bitrate;
		_frameRate = frameRate;
		_iconWidth = iconWidth;
		_iconHeight = iconHeight;
		_iconPosition = iconPosition;
		_iconPath = iconPath;
		_tmpFilePath = tmpFilePath;
	}

	/** Asks the player for screen capture; recording starts in onActivityResult. */
	public void startScreenRecorde(Activity activity) {
		MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
	}

	public void onActivityResult(ApplicationActivity activity, int requestCode, int resultCode, Intent data) {
		// A cancelled dialog or another request code leaves all state untouched.
		if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
			return;
		}
		MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		_projection = manager.getMediaProjection(resultCode, data);
		if (_projection == null) {
			Logger.e(TAG, "screen capture was not granted");
			return;
		}
		// Android 14 and later refuse capture without a callback; stopScreenRecorde releases everything.
		_projection.registerCallback(new MediaProjection.Callback() {}, null);
		try {
			_recorder = new MediaRecorder();
			// MediaRecorder needs its calls in this order: the source, then the output format,
			// then the file, encoder and video settings, then prepare. Its surface exists only
			// after prepare, which is why the virtual display is created afterwards.
			_recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
			_recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			_recorder.setOutputFile(_tmpFilePath);
			_recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			_recorder.setVideoSize(_width, _height);
			_recorder.setVideoEncodingBitRate(_bitrate);
			_recorder.setVideoFrameRate(_frameRate);
			_recorder.prepare();
			_display = _projection.createVirtualDisplay(TAG, _width, _height,
					activity.getResources().getDisplayMetrics().densityDpi,
					DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, _recorder.getSurface(), null, null);
			_recorder.start();
			_recording = true;
			showIcon(activity);
			Logger.d(TAG, "recording " + _width + "x" + _height + " " + _bitrate + "bps " + _frameRate + "fps to " + _tmpFilePath);
		} catch (Exception e) {
			Logger.e(TAG, "cannot record: " + e);
			// Frees whatever was set up before the failure, including the projection, so the
			// player must grant capture again.
			release();
		}
	}

	private void showIcon(Activity activity) {
		_icon = new ImageView(activity);
		_icon.setImageBitmap(BitmapFactory.decodeFile(_iconPath));
		// The icon is added on top of the activity's content, sized iconWidth by iconHeight
		// pixels.
		activity.addContentView(_icon, new FrameLayout.LayoutParams(_iconWidth, _iconHeight,
				ICON_GRAVITY[_iconPosition & 3]));
	}

	public void stopScreenRecorde(Activity activity) {
		if (_recording) {
			// stop is skipped when recording never started, because MediaRecorder.stop throws
			// outside the recording state.
			_recorder.stop();
		}
		release();
	}

	private void release() {
		_recording = false;
		_paused = false;
		if (_icon != null && _icon.getParent() != null) {
			((ViewGroup) _icon.getParent()).removeView(_icon);
		}
		if (_display != null) {
			_display.release();
		}
		if (_recorder != null) {
			_recorder.release();
		}
		if (_projection != null) {
			_projection.stop();
		}
		// Clearing the references makes a second release call do nothing.
		_icon = null;
		_display = null;
		_recorder = null;
		_projection = null;
	}

	public boolean isRecording() {
		return _recording;
	}

	public void onPause() {
		if (_recording && !_paused) {
			// pause needs API 24 or later; canReplayFun reports whether the device has it.
			_recorder.pause();
			_paused = true;
		}
	}

	public void onResume() {
		if (_recording && _paused) {
			_recorder.resume();
			_paused = false;
		}
	}
}
