package com.pelverel.templateapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as its host would: storage and network granted, MainActivity created and resumed. */
public class AppHost {

    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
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
