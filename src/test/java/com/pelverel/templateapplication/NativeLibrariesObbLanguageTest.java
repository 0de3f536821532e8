/*
 * Checks what MainActivity's start does with files placed in the app's external files directory. A
 * version.ini there, together with the dll folder, decides whether downloaded libraries are copied
 * into the private libs directory or deleted. When the package meta-data enables OBB support, the
 * obbSize entry sets the expansion file size that must be present, and a mismatch shows a dialog
 * in the stored language instead of the game view. The last test follows the language choice:
 * taken from the default locale when none is stored in the TorteTroLanguage preferences, and kept
 * once it is stored.
 */
package com.pelverel.templateapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelverel.libapplicationkit.ChannelUtils;
import com.pelverel.libapplicationkit.ResizeLayout;
import com.pelverel.libapplicationkitoversea.SnailAnySDKKitOversea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NativeLibrariesObbLanguageTest {
    private static final String PACKAGE = "com.pelverel.templateapplication";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The external files directory is where the start looks for version.ini and the dll folder.
     */
    private static File writable(String name) {
        return new File(app().getExternalFilesDir(null), name);
    }

    private static void write(File file, byte[] content) throws Exception {
        // Creates missing parents, such as the dll folder, before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }

    @Test
    public void downloadedLibraryLoadsInPlaceOfTheShippedOne() throws Exception {
        write(writable("version.ini"), "[app]\nversion=1.0.0\n".getBytes());
        // The build's own libapp.so bytes are saved as libfmod.so, giving a real loadable library
        // under another name.
        write(writable("dll/libfmod.so"), Files.readAllBytes(new File("target/native/libapp.so").toPath()));

        AppHost.start();

        // The download is expected to be copied into the private directory that getDir("libs")
        // returns.
        File local = new File(app().getDir("libs", Context.MODE_PRIVATE), "libfmod.so");
        assertTrue(local.isFile());
        assertTrue(AppHost.logged("LibraryManager", "loaded " + local.getAbsolutePath()));
        // a library that cannot load is logged and the start goes on
        assertTrue(AppHost.logged("LibraryManager", "cannot load devicemonitor"));
        assertTrue(AppHost.engineLog().contains("nativeOnStart"));
    }

    @Test
    public void aNewerApkDeletesTheDownloadedLibraries() throws Exception {
        // With version 0.9.0 in version.ini, the start treats the downloads as outdated.
        write(writable("version.ini"), "[app]\nversion=0.9.0\n".getBytes());
        File downloaded = writable("dll/libfmod.so");
        // One-byte files are enough, because the test only checks that they get deleted.
        write(downloaded, new byte[] {1});
        File local = new File(app().getDir("libs", Context.MODE_PRIVATE), "libfmod.so");
        write(local, new byte[] {1});

        AppHost.start();

        assertFalse(downloaded.exists());
        assertFalse(local.exists());
        // With both copies gone, fmod fails to load and is logged, while app still loads.
        assertTrue(AppHost.logged("LibraryManager", "cannot load fmod"));
        assertTrue(AppHost.logged("LibraryManager", "loaded app"));
    }

    private static MainActivity startWithObbSupport(long obbSize) throws Exception {
        write(writable("version.ini"), ("[app]\nversion=1.0.0\nobbSize=" + obbSize + "\n").getBytes());
        // Robolectric's mutable package info lets the test set the isSupportObb flag that turns
        // the OBB check on.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(PACKAGE)
                .applicationInfo.metaData.putBoolean("isSupportObb", true);
        return AppHost.start();
    }

    private static File obbFile() {
        // The main expansion file for version code 1 in the shared obb folder:
        // Android/obb/<package>/main.1.<package>.obb.
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + PACKAGE + "/main.1." + PACKAGE + ".obb");
    }

    private static boolean gameViewBuilt(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() > 0 && content.getChildAt(0) instanceof ResizeLayout;
    }

    @Test
    public void missingObbShowsTheDialogInTheSelectedLanguageAndItsButtonFinishes() throws Exception {
        // The first start stores a language choice, and then "chineses" replaces it before the OBB
        // start below.
        AppHost.start();
        SnailAnySDKKitOversea.callSetSelectLanguage("chineses");

        MainActivity activity = startWithObbSupport(5);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no OBB file, the title and button text follow the chosen language and the game view
        // is not built.
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(gameViewBuilt(activity));
        // the channel sees the same choice
        assertTrue(AppHost.logged("BillingService", "setLanguage CHINESE_SIMPLIFIED"));
        // The click is queued on the main looper, so idling runs it before the finishing check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void obbOfAnotherSizeShowsTheEnglishDialog() throws Exception {
        // A 3-byte file against obbSize=5 counts as the wrong size. This test stores no earlier
        // choice, so the dialog falls back to English.
        write(obbFile(), new byte[3]);
        MainActivity activity = startWithObbSupport(5);

        assertEquals("Tips", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(gameViewBuilt(activity));
    }

    @Test
    public void obbOfTheGivenSizeLetsTheStartGoOn() throws Exception {
        // A file of exactly five bytes matches obbSize=5, so the start builds the game view.
        write(obbFile(), new byte[5]);
        MainActivity activity = startWithObbSupport(5);

        assertTrue(gameViewBuilt(activity));
    }

    @Test
    public void firstStartTakesTheLanguageFromTheLocaleAndLaterStartsKeepTheChoice() {
        // The default Locale is shared by the whole JVM, so the finally block puts it back to keep
        // later tests unaffected.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            MainActivity activity = AppHost.start();
            assertEquals("chineset", SnailAnySDKKitOversea.callGetLanguageSelectValue());

            Locale.setDefault(Locale.FRANCE);
            // A second start under the French locale keeps "chineset", because the stored choice
            // wins over the locale.
            AppHost.start();
            assertEquals("chineset", ChannelUtils.getSelectLanguage(activity));

            // Clearing the preferences removes the stored choice, so AutoSelectLanguage picks
            // again from the locale: France gives "french" and simplified Chinese gives
            // "chineses".
            app().getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE).edit().clear().commit();
            ChannelUtils.AutoSelectLanguage(activity);
            assertEquals("french", ChannelUtils.getSelectLanguage(activity));

            app().getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE).edit().clear().commit();
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            ChannelUtils.AutoSelectLanguage(activity);
            assertEquals("chineses", ChannelUtils.getSelectLanguage(activity));
        } finally {
            Locale.setDefault(before);
        }
    }
}
