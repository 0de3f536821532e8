/*
 * Hosts the native GL game: it loads the native library, hands the context to native code, and
 * asks for storage permission before building any views. Only when permission is granted and
 * DownLoadObb.downLoadObb returns true does init() create the layout, edit box and GL surface
 * view, so _GLSurfaceView stays null until then. Lifecycle callbacks are forwarded to
 * SnailAnySDKActivityWrapper and ApplicationAdapter. Messages sent to the static _handler reach
 * the subclass's handleMessage once onCreate has registered the activity.
 */
package com.pelverel.libapplicationkit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cyrorel.os.MyEngine;
import com.cyrorel.util.PermissionRequest;
import com.tortetro.joinutil.SnailAnySDKActivityWrapper;
import com.pelverel.libapplicationkitoversea.DownLoadObb;

import org.fmod.FMOD;

public abstract class ApplicationActivity extends Activity {
	private static final String TAG = ApplicationActivity.class.getSimpleName();

	private ApplicationGLSurfaceView _GLSurfaceView;
	private ApplicationEditBoxHelper _editBoxHelper;
	private int [] _GLContextAttrs;
	private boolean _hasFocus;
	protected ResizeLayout _frameLayout;

	/**
	 * Static reference set in onCreate and returned by getContext(); it stays null until the first
	 * onCreate.
	 */
	private static ApplicationActivity _activityContext;
	private PermissionRequest permissionRequest;
	
	public ApplicationGLSurfaceView getGLSurfaceView() {
		return _GLSurfaceView;
	}

	public static Context getContext() {
		return _activityContext;
	}
	
	/**
	 * Posts to the UI thread, where view state must be changed; it needs init() to have created
	 * the GL view.
	 */
	public void setKeepScreenOn(final boolean value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_GLSurfaceView.setKeepScreenOn(value);
			}
		});
	}
	
	/**
	 * Loads the library named by the "android.app.lib_name" meta-data entry. A missing entry ends
	 * in a caught exception and nothing is loaded, while an Error thrown by System.loadLibrary is
	 * not caught.
	 */
	protected void onLoadNativeLibraries() {
		try {
			Bundle bundle = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
			String libName = bundle.getString("android.app.lib_name");
			System.loadLibrary(libName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues the runnable on the GL view's render thread; only valid after init() has created the
	 * view.
	 */
	public void runOnGLThread(final Runnable runnable) {
		_GLSurfaceView.queueEvent(runnable);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{
			@Override
			public void onSystemUiVisibilityChange(int i) {
				AndroidUtils.hideNavbar(ApplicationActivity.this);
			}
		});
		ChannelUtils.AutoSelectLanguage(this);
		SnailAnySDKKit.init(this);
		// Registers this activity with the shared handler; messages handled before this point are
		// only logged and dropped.
		_handler.setApplicationActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		AndroidUtils.hideNavbar(this);

		_activityContext = this;
		ApplicationAdapter.init(this);
		// The native library must be loaded before nativeSetContext and nativeGetGLContextAttrs,
		// since those native methods cannot be linked until it is.
		onLoadNativeLibraries();
		ApplicationAdapter.nativeSetContext(this, ApplicationAdapter.getAssetManager());
		FMOD.init(this);
		_GLContextAttrs = nativeGetGLContextAttrs();
		permissionRequest = new PermissionRequest(this);
		MyEngine.getEngine().setContext(this);
		// Storage access is needed before the expansion file check; without it the activity closes
		permissionRequest.startRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, 10000,
				new PermissionRequest.Callback() {
					@Override
					public void onCallback(boolean isPass) {
						if (isPass) {
							if(DownLoadObb.downLoadObb(ApplicationActivity.this)){
								ApplicationActivity.this.init();
							}
						}else{
							ApplicationActivity.this.finish();
						}
					}
				});
		if (_editBoxHelper == null) {
			_editBoxHelper = new ApplicationEditBoxHelper(_frameLayout);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ApplicationRenderer.nativeOnStart();
		SnailAnySDKActivityWrapper.getInstance().callOnStartFunction(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SnailAnySDKActivityWrapper.getInstance().callOnRestartFunction(this);
	}

	@Override
	protected void onResume() {
		Logger.d(TAG, "onResume()");
		super.onResume();
		SnailAnySDKActivityWrapper.getInstance().callOnResumeFunction(this);
		ApplicationAdapter.onResume();
		// The GL view exists only after init(), so a resume while the permission request is
		// pending skips it.
		if (_GLSurfaceView != null) {
			_GLSurfaceView.onResume();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.d(TAG, "onWindowFocusChanged() _hasFocus=" + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			AndroidUtils.hideNavbar(this);
		}
	}

	@Override
	protected void onPause() {
		Logger.d(TAG, "onPause()");
		super.onPause();
		SnailAnySDKActivityWrapper.getInstance().callOnPauseFunction(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SnailAnySDKActivityWrapper.getInstance().callOnStopFunction(this);
		// The adapter is paused in onStop rather than onPause, so the accelerometer and screen
		// recorder keep running while the activity is only partly hidden.
		ApplicationAdapter.onPause();
		if (_GLSurfaceView != null) {
			_GLSurfaceView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		SnailAnySDKActivityWrapper.getInstance().callOnDestroyFunction(this);
		super.onDestroy();
		// Once the SDK and the framework have handled destruction, the whole process is ended, so
		// no static state carries into a later launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		SnailAnySDKActivityWrapper.getInstance().callOnActivityResultFunction(this, requestCode, resultCode, data);
		ApplicationAdapter.onActivityResult(this, requestCode, resultCode, data);
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SnailAnySDKActivityWrapper.getInstance().callOnSaveInstanceState(this, outState);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SnailAnySDKActivityWrapper.getInstance().callonConfigurationChanged(this, newConfig);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SnailAnySDKActivityWrapper.getInstance().callOnNewIntentFunction(this, intent);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results go to the PermissionRequest created in onCreate, the object holding the callback
		// that chooses between init() and finish().
		permissionRequest.onResponse(requestCode, permissions, grantResults);
	}

	/**
	 * Builds a full-size ResizeLayout holding an ApplicationEditBox first and the GL surface view
	 * second, then makes it the content view. It runs from the permission callback, so nothing is
	 * shown until permission is granted and the expansion check passes.
	 */
	public void init() {
		ViewGroup.LayoutParams frameLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		_frameLayout = new ResizeLayout(this);
		_frameLayout.setLayoutParams(frameLayoutParams);
		ViewGroup.LayoutParams editTextLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ApplicationEditBox edittext = new ApplicationEditBox(this);
		edittext.setLayoutParams(editTextLayoutParams);
		_frameLayout.addView(edittext);
		_GLSurfaceView = onCreateView();
		_GLSurfaceView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    AndroidUtils.hideNavbar(_activityContext);
                }
            }});
		_frameLayout.addView(_GLSurfaceView);
		
		// Emulators get a fixed RGBA8888 config with a 16-bit depth buffer
		if (ApplicationAdapter.isAndroidEmulator())
			_GLSurfaceView.setEGLConfigChooser(8,8,8,8,16,0);

		_GLSurfaceView.setApplicationRenderer(new ApplicationRenderer());
		_GLSurfaceView.setApplicationEditText(edittext);
		setContentView(_frameLayout);
	}
	
	/**
	 * Needs _GLContextAttrs from onCreate; the surface format and the EGL config chooser both come
	 * from that array.
	 */
	public ApplicationGLSurfaceView onCreateView() {
		ApplicationGLSurfaceView glSurfaceView = new ApplicationGLSurfaceView(this);

		// Use a transparent surface when the context asks for alpha bits
		if (_GLContextAttrs[3] > 0) glSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

		ApplicationEGLConfigChooser chooser = new ApplicationEGLConfigChooser(_GLContextAttrs);
		glSurfaceView.setEGLConfigChooser(chooser);
		
		return glSurfaceView;
	}

	private static native int[] nativeGetGLContextAttrs();

	public abstract void handleMessage(Message msg);

	/**
	 * Forwards messages to the registered activity; with none registered it only logs the message
	 * data.
	 */
	static class MainThreadHandler extends Handler {
		private ApplicationActivity context;

		@Override
		public void handleMessage(Message msg) {
			Logger.d(TAG, "_handler:" + msg.getData());
			if (context != null) {
				context.handleMessage(msg);
			} else {
				Logger.e(TAG, "context is not ready:" + msg.getData());
			}
		}

		public void setApplicationActivity(ApplicationActivity context) {
			this.context = context;
		}
	}

	static public final MainThreadHandler _handler = new MainThreadHandler();
}
