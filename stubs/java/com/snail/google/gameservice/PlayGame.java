// Stand-in for Google Play Games achievements (a sign-in service that is not rebuilt here): it keeps the
// unlocked ids and shows them in a dialog.
package com.snail.google.gameservice;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayGame {

    public static class Achievements {
        private static final Set<String> unlocked = new LinkedHashSet<>();

        public static void unlock(String id) {
            unlocked.add(id);
        }

        public static void showAllAchievements(Activity activity) {
            new AlertDialog.Builder(activity)
                    .setTitle("Achievements")
                    .setItems(unlocked.toArray(new String[0]), null)
                    .show();
        }
    }
}
