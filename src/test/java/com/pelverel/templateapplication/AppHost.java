package com.pelverel.templateapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as its host would: storage and network granted, MainActivity created and resumed. */
public class AppHost {

    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static MainActivity start() {
        return launch().get();
    }

    /** Whether a log line of this tag contains the message. */
    public static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    /** What the engine stand-in has logged. */
    public static List<String> engineLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
