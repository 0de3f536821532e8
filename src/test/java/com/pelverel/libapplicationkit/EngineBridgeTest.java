/*
 * Robolectric tests that start the template MainActivity through AppHost and check
 * ApplicationAdapter's static bridge: path and device queries, the accelerometer listener and axis
 * remapping, keep-screen-on, frame pacing, main-thread messages, URL opening, message boxes,
 * restart and SDK initialisation. Native engine calls show up as lines in AppHost.engineLog, and
 * other effects show through AppHost.logged and Robolectric shadows. Work posted to the main
 * looper takes effect only after idle drains it, so the tests call idle before checking.
 */
package com.pelverel.libapplicationkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;

import com.pelverel.templateapplication.AppHost;
import com.pelverel.templateapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {
    private static final String PACKAGE = "com.pelverel.templateapplication";

    /**
     * Runs the tasks queued on the main looper so that posted work takes effect before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queriesAnswerWhatTheEngineAsks() {
        MainActivity activity = AppHost.start();
        String external = Environment.getExternalStorageDirectory().getPath();

        // The writable path is the app-specific external files directory, not internal storage.
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), ApplicationAdapter.getWritablePath());
        // The expansion path follows the main OBB naming with version code 1:
        // <external>/Android/obb/<package>/main.1.<package>.obb.
        assertEquals(external + "/Android/obb/" + PACKAGE + "/main.1." + PACKAGE + ".obb", ApplicationAdapter.getExpansionPath());
        assertEquals(external + "/PelveRel/" + PACKAGE + "/", ApplicationAdapter.getPersistentStoragePath());
        assertTrue(new File(ApplicationAdapter.getPersistentStoragePath()).isDirectory());
        assertEquals(activity.getFilesDir().getAbsolutePath(), ApplicationAdapter.getPrivateFilesPath());
        assertEquals(activity.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath(), ApplicationAdapter.getPrivateLibsPath());
        assertEquals(PACKAGE, ApplicationAdapter.getPackageName());
        assertEquals(activity.getApplicationInfo().sourceDir, ApplicationAdapter.getApkPath());
        assertEquals(Locale.getDefault().getLanguage(), ApplicationAdapter.getCurrentLanguage());
        assertEquals(Build.MODEL, ApplicationAdapter.getDeviceModel());
        int density = activity.getResources().getDisplayMetrics().densityDpi;
        assertEquals(density, ApplicationAdapter.getDPI());
        assertTrue(ApplicationAdapter.getXDpi() > 0 && ApplicationAdapter.getYDpi() > 0);
        // A missing key gives "" rather than null, and "isSupportObb" also reads as "" in this
        // setup. The overload taking an activity reads the same data.
        assertEquals("1001", ApplicationAdapter.getMetaData("SNAIL_GAME_ID"));
        assertEquals("googleplay", ApplicationAdapter.getMetaData(activity, "SNAIL_CHANNEL_ID"));
        assertEquals("", ApplicationAdapter.getMetaData("NO_SUCH_KEY"));
        assertEquals("", ApplicationAdapter.getMetaData("isSupportObb"));
        assertSame(activity.getAssets(), ApplicationAdapter.getAssetManager());
        // The emulator check is false on the default test build and turns true once the product
        // name is set to "sdk_gphone_x86".
        assertFalse(ApplicationAdapter.isAndroidEmulator());
        ShadowBuild.setProduct("sdk_gphone_x86");
        assertTrue(ApplicationAdapter.isAndroidEmulator());
    }

    /**
     * Registers an accelerometer with the shadow SensorManager so that enableAccelerometer has a
     * sensor to listen to.
     */
    private static Sensor addAccelerometer() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(sensor);
        return sensor;
    }

    private static SensorManager sensors(Activity activity) {
        return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Polls the engine log for up to 100 rounds of 20 ms, about two seconds, because sensor
     * readings reach the engine through the GL thread and arrive asynchronously. Returns null if
     * no line matches the prefix.
     */
    private static String engineLine(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String line : AppHost.engineLog()) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void accelerometerIsEnabledKeptOverPauseAndFeedsTheEngineOnTheGlThread() throws Exception {
        Sensor sensor = addAccelerometer();
        ActivityController<MainActivity> controller = AppHost.launch();
        MainActivity activity = controller.get();
        SensorManager manager = sensors(activity);

        // The listener counts check four things: enabling registers exactly one listener, changing
        // the interval does not add a second, stopping the activity unregisters it, and resuming
        // registers it again.
        ApplicationAdapter.enableAccelerometer();
        assertEquals(1, shadowOf(manager).getListeners().size());
        ApplicationAdapter.setAccelerometerInterval(0.05f);
        assertEquals(1, shadowOf(manager).getListeners().size());
        controller.pause().stop();
        assertEquals(0, shadowOf(manager).getListeners().size());
        controller.restart().resume();
        assertEquals(1, shadowOf(manager).getListeners().size());

        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {1, 2, 3}).setTimestamp(42).build());
        String line = engineLine("nativeOnSensorChanged");
        // At natural rotation the values and the timestamp pass through unchanged, and the line
        // records that the native call ran on a GL thread.
        assertTrue(line, line.startsWith("nativeOnSensorChanged 1.0 2.0 3.0 42 on GLThread"));

        ApplicationAdapter.disableAccelerometer();
        assertEquals(0, shadowOf(manager).getListeners().size());
    }

    /**
     * Sets the orientation qualifier and the display rotation before the activity starts, then
     * sends the reading (1, 2, 3) at timestamp 7. Returns the engine line so callers can check how
     * the axes were remapped.
     */
    private static String remapped(int rotation, String qualifiers) throws Exception {
        Sensor sensor = addAccelerometer();
        RuntimeEnvironment.setQualifiers(qualifiers);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
        MainActivity activity = AppHost.start();
        ApplicationAdapter.enableAccelerometer();
        shadowOf(sensors(activity)).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {1, 2, 3}).setTimestamp(7).build());
        return engineLine("nativeOnSensorChanged");
    }

    @Test
    public void sensorValuesAreRemappedForLandscape() throws Exception {
        // With rotation 90 in landscape, x becomes -y and y becomes x, so (1, 2, 3) gives (-2, 1,
        // 3).
        assertTrue(remapped(Surface.ROTATION_90, "+land").startsWith("nativeOnSensorChanged -2.0 1.0 3.0 7"));
    }

    @Test
    public void sensorValuesAreRemappedForPortrait() throws Exception {
        // The same rotation with portrait qualifiers gives the opposite mapping, x = y and y = -x,
        // so (1, 2, 3) becomes (2, -1, 3).
        assertTrue(remapped(Surface.ROTATION_90, "+port").startsWith("nativeOnSensorChanged 2.0 -1.0 3.0 7"));
    }

    @Test
    public void sensorValuesStayAsTheyAreAtNaturalRotation() throws Exception {
        // At ROTATION_0 nothing is remapped, even with landscape qualifiers.
        assertTrue(remapped(Surface.ROTATION_0, "+land").startsWith("nativeOnSensorChanged 1.0 2.0 3.0 7"));
    }

    @Test
    public void screenPacingAndMessagesReachTheirTargets() throws Exception {
        MainActivity activity = AppHost.start();

        // The keep-screen-on flag shows on the GL view only after idle has run the posted work.
        ApplicationAdapter.setKeepScreenOn(true);
        idle();
        assertTrue(activity.getGLSurfaceView().getKeepScreenOn());

        // With a 0.2 s interval, the first frame after onSurfaceCreated waits about 200,000,000
        // ns, so the draw must take at least 150 ms.
        ApplicationAdapter.setAnimationInterval(0.2f);
        ApplicationRenderer renderer = new ApplicationRenderer();
        renderer.onSurfaceCreated(null, null);
        long start = System.nanoTime();
        renderer.onDrawFrame(null);
        assertTrue((System.nanoTime() - start) >= 150_000_000L);
        // The interval is static and shared by every renderer, so it is set back to 1/60 s
        // afterwards.
        ApplicationAdapter.setAnimationInterval(1 / 60f);

        // After idle, the activity's handler has received the message and logged its bundle, with
        // the string under "args".
        ApplicationAdapter.sendMessageToMainThread(7, "hello");
        idle();
        assertTrue(AppHost.logged("ApplicationActivity", "_handler:Bundle[{args=hello}]"));
    }

    @Test
    public void openUrlMessageBoxAndRestart() {
        MainActivity activity = AppHost.start();

        assertTrue(ApplicationAdapter.openURL("https://example.com/news"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
        // With activity checking on, starting an intent that no activity handles fails, so openURL
        // returns false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(ApplicationAdapter.openURL("nothing://handles/this"));

        ApplicationAdapter.messageBox("Title", "Message");
        idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(box).getTitle().toString());
        assertEquals("Message", shadowOf(box).getMessage().toString());
        assertEquals("OK", box.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", box.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // terminateProcess schedules an alarm whose pending intent starts MainActivity again, and
        // it finishes the current activity.
        ApplicationAdapter.terminateProcess(1);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initSdksTurnsDebugOnExactlyWhenTheWritablePathHoldsADebugFile() throws Exception {
        AppHost.start();
        // With no debug file present, initSDKs logs the data-collection init with the given id,
        // server 2 with debug off, and the stored language "english".
        ApplicationAdapter.initSDKs("app-7");
        assertTrue(AppHost.logged("MobileSDK", "dataCollectInit app-7"));
        assertTrue(AppHost.logged("MobileSDK", "init server=2 debug=false"));
        assertTrue(AppHost.logged("MobileSDK", "setLanguage english"));

        // An empty file named "debug" in the writable path makes the next initSDKs call init with
        // debug on.
        assertTrue(new File(ApplicationAdapter.getWritablePath(), "debug").createNewFile());
        ApplicationAdapter.initSDKs("app-7");
        assertTrue(AppHost.logged("MobileSDK", "init server=2 debug=true"));
    }
}
