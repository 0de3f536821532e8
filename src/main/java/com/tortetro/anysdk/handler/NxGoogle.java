/*
 * Thin pass-through to the PlayGame achievements helper: one method unlocks an achievement by its
 * ID, and the other opens the full achievements list over the given activity.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;

import com.snail.google.gameservice.PlayGame;

public class NxGoogle {

    private static class NxGooglesSelf {
        private static final NxGoogle INSTANCE = new NxGoogle();
    }

    public static NxGoogle getInstance() {
        return NxGooglesSelf.INSTANCE;
    }

    /***
     * 上报成就
     *
     * @param msAchievementID
     * 成就ID
     */
    public void GoogleReportAchievement(String msAchievementID) {
        PlayGame.Achievements.unlock(msAchievementID);
    }

    /**
     * 显示成就
     */
    public void GoogleShowAchievement(Activity activity) {
        PlayGame.Achievements.showAllAchievements(activity);
    }
}
