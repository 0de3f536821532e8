package com.pelverel.templateapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelverel.libapplicationkit.ApplicationEditBox;
import com.pelverel.libapplicationkit.ApplicationGLSurfaceView;
import com.pelverel.libapplicationkit.ResizeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void grantedStorageBuildsTheGameViewAndShowsTheWelcomeForThreeSeconds() throws Exception {
        MainActivity activity = AppHost.start();

        ViewGroup content = activity.findViewById(android.R.id.content);
        ResizeLayout layout = (ResizeLayout) content.getChildAt(0);
        // Child order matters: the edit box is at index 0 and the GL surface at index 1.
        assertTrue(layout.getChildAt(0) instanceof ApplicationEditBox);
        assertTrue(layout.getChildAt(1) instanceof ApplicationGLSurfaceView);
        assertTrue(AppHost.engineLog().contains("nativeSetContext context=set assets=set"));

        // A cold first start may outlast the welcome's three seconds; a relaunch shows it afresh.
        AppHost.start();
        // The latest dialog belongs to the second start, so its three seconds begin here.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        // The test waits 3.3 s of real time, 300 ms past the welcome's three seconds, then idles
        // the main looper so that posted work runs.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(welcome.isShowing());
    }

    @Test
    public void refusedStorageFinishes() {
        // Built directly rather than through AppHost, so no permission is granted and the activity
        // has to ask.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", permissions[0]);
        // The denial is delivered straight to the callback with request code 10000, the same path
        // a real permission dialog would take.
        activity.onRequestPermissionsResult(10000, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
