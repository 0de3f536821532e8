/*
 * Exercises the screen recorder in ApplicationAdapter through a started MainActivity, under
 * Robolectric. Every test first goes through configureAndStart, which configures, starts and
 * checks that a screen-capture request went out. The test then answers that request as the system
 * would: cancelled with no data, or accepted with the token built by grantedProjection. Checks
 * cover the recording flag, the logged settings, the overlay icon's place and size, recording
 * through a full lifecycle cycle, and the icon's removal on stop.
 */
package com.pelverel.libapplicationkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelverel.templateapplication.AppHost;
import com.pelverel.templateapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    /**
     * Returns the pending request so each test can answer it. filterEquals compares action, data,
     * type, component and categories but not extras, so any capture request built by the manager
     * matches.
     */
    private static ShadowActivity.IntentForResult configureAndStart(MainActivity activity) {
        // The log check in the accepted test reads 640 and 360 as the size, 2000000 as bits per
        // second and 30 as frames per second. The icon assertions read 32 and 24 as the icon's
        // width and height.
        ApplicationAdapter.configScreenRecorde(640, 360, 2000000, 30, 32, 24, 3, "/no/icon.png",
                activity.getCacheDir() + "/replay.mp4");
        ApplicationAdapter.startScreenRecorde();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        MediaProjectionManager manager = activity.getSystemService(MediaProjectionManager.class);
        assertTrue(request.intent.filterEquals(manager.createScreenCaptureIntent()));
        return request;
    }

    @Test
    public void aRefusedCaptureLeavesRecordingOff() {
        MainActivity activity = AppHost.start();
        // Replay support is reported as available once MainActivity has started, before anything
        // is configured.
        assertTrue(ApplicationAdapter.canReplayFun());
        ShadowActivity.IntentForResult request = configureAndStart(activity);
        // A refusal arrives as RESULT_CANCELED with null data, and recording must not begin.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(ApplicationAdapter.isRecording());
        ApplicationAdapter.stopScreenRecorde();
        // the configuration is forgotten with the stop
        ApplicationAdapter.startScreenRecorde();
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    /** What the system hands back when the player accepts: a projection token. */
    private static Intent grantedProjection() {
        // The handler answers every interface call by its return type: true for boolean, 0 for
        // int, and null for everything else, including void methods.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        // AIDL stubs first ask queryLocalInterface for a local object. Returning the proxy for any
        // descriptor hands that lookup the fake projection instead of a remote wrapper.
        Binder token = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        };
        Intent data = new Intent();
        android.os.Bundle extras = new android.os.Bundle();
        // The binder goes under the extra key that the projection manager reads from the result
        // data.
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        data.putExtras(extras);
        return data;
    }

    @Test
    public void anAcceptedCaptureRecordsWithTheIconUntilStopped() {
        // Keeps the controller, not just the activity, so the lifecycle can be driven later in
        // this test.
        ActivityController<MainActivity> controller = AppHost.launch();
        MainActivity activity = controller.get();
        ShadowActivity.IntentForResult request = configureAndStart(activity);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, grantedProjection());

        assertTrue(ApplicationAdapter.isRecording());
        // The log line joins the configured values: 640x360, then 2000000bps, 30fps and the output
        // path.
        assertTrue(AppHost.logged("ScreenRecorder",
                "recording 640x360 2000000bps 30fps to " + activity.getCacheDir() + "/replay.mp4"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The icon is expected as the last child of the content frame, so it is drawn above the
        // game view.
        View icon = content.getChildAt(content.getChildCount() - 1);
        assertTrue(icon instanceof ImageView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // Bottom-right gravity, with 32 by 24 taken straight from the configuration, even though
        // the icon path points at no file.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
        assertEquals(32, params.width);
        assertEquals(24, params.height);

        // A full pause, stop, restart and resume cycle must leave recording on.
        controller.pause().stop().restart().start().resume();
        assertTrue(ApplicationAdapter.isRecording());

        ApplicationAdapter.stopScreenRecorde();
        assertFalse(ApplicationAdapter.isRecording());
        // Stopping detaches the icon view, so its parent becomes null.
        assertEquals(null, icon.getParent());
    }
}
