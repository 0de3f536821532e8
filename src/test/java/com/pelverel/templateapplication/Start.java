package com.pelverel.templateapplication;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: MainActivity in its host with storage granted, then what its window
 * and any dialog show. Not a test (surefire's default names leave it out); run with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = AppHost.start();
        System.out.println("== MainActivity window");
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("== Dialog" + (dialog.isShowing() ? " (showing)" : " (dismissed)"));
            print(dialog.getWindow().getDecorView(), "");
        }
        System.out.println("== Engine log");
        for (String line : AppHost.engineLog()) {
            System.out.println(line);
        }
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
