/*
 * Turns game events into achievement broadcasts. Each achievement goes out as an implicit
 * "SubmitAchievement" intent, with a string resource read from the current activity in its
 * "achievement" extra. Score updates drive a tier check. Destroyed lines drive a combo check,
 * which counts consecutive lines of the same unit type. The last score, the last line type and the
 * run length are kept between calls. When the game moves to a new activity, setActivity has to be
 * called, because every lookup and broadcast goes through the stored activity.
 */
package weldeto.oleksandr.zombielines.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import weldeto.oleksandr.zombielines.R;

public class AchievementManager {

    private static final String ACHIEVEMENT_MANAGER_TAG = "ACHIEVEMENT_MANAGER_TAG";

    /**
     * Every string lookup and broadcast uses this activity, so it must be swapped through
     * setActivity whenever the hosting activity is replaced.
     */
    private Activity activity;
    /**
     * The latest total passed to setScoreAndCheckAchievement; only the tier check reads it.
     */
    private long scores = 0;
    /**
     * The unit type of the most recently destroyed line. It starts at 0, which no type spawned by
     * LinesCore (1 to 6) matches, so the first line always starts a new run.
     */
    private int currentType = 0;
    /**
     * The length of the current run of consecutive destroyed lines of currentType, including the
     * line that started the run.
     */
    private int currentTypeDestroyedTimes = 0;

    public AchievementManager(Activity activity) {
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * Sends every time it is called; nothing here remembers whether it was already sent.
     */
    public void welcomeLinesAchievement(){
        Intent submitAchievement = new Intent("SubmitAchievement");
        submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_welcome_to_lines));
        activity.sendBroadcast(submitAchievement);
    }

    public void zombieLooserAchievement(){
        Intent submitAchievement = new Intent("SubmitAchievement");
        submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_zombie_looser));
        activity.sendBroadcast(submitAchievement);
    }


    /**
     * A line of a new type resets the run to 1 without checking, so combos start at the second
     * consecutive line of one type. Types 3, 3, 3 give counts 1, 2, 3 and send the good-job combo
     * and then the amazing combo. Types 3, 5, 3 never get past 1.
     */
    public void setLinesDestroyAndCheckAchievement(int type) {
        if (currentType != type) {
            currentType = type;
            currentTypeDestroyedTimes = 1;
        } else {
            currentTypeDestroyedTimes++;
            checkDestroyedLinesAchievement();
        }
    }


    public void setScoreAndCheckAchievement(long scores) {
        this.scores = scores;
        checkScoresAchievement();
    }

    /**
     * Only the highest tier reached is sent per call. For example, 260000 sends only the expert
     * achievement. The same tier is sent again on each later update while the total stays in its
     * band, and nothing is sent below 50000.
     */
    private void checkScoresAchievement() {
        Log.i(ACHIEVEMENT_MANAGER_TAG, "checkScoresAchievement, current scores = " + scores);
        Intent submitAchievement = new Intent("SubmitAchievement");

        // Highest threshold first, so each tier is reachable
        if (scores >= 1000000) {
            submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_who_are_you));
            activity.sendBroadcast(submitAchievement);
        } else if (scores >= 500000) {
            submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_lines_master));
            activity.sendBroadcast(submitAchievement);
        } else if (scores >= 250000) {
            submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_lines_expert));
            activity.sendBroadcast(submitAchievement);
        } else if (scores >= 100000) {
            submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_lines_apprentice));
            activity.sendBroadcast(submitAchievement);
        } else if (scores >= 50000) {
            submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_lines_novice));
            activity.sendBroadcast(submitAchievement);
        }
    }

    /**
     * Runs of exactly 2, 3, 4 and 6 lines each send one achievement. A run of 5, or of 7 or more,
     * sends nothing.
     */
    private void checkDestroyedLinesAchievement() {
        Log.i(ACHIEVEMENT_MANAGER_TAG, "checkDestroyedLinesAchievement , current destroyed times = " + currentTypeDestroyedTimes);
        Intent submitAchievement = new Intent("SubmitAchievement");

        switch (currentTypeDestroyedTimes) {
            case 2:
                submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_good_job_combo));
                activity.sendBroadcast(submitAchievement);
                break;
            case 3:
                submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_amazing_combo));
                activity.sendBroadcast(submitAchievement);
                break;
            case 4:
                submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_unbelievable_combo));
                activity.sendBroadcast(submitAchievement);
                break;
            case 6:
                submitAchievement.putExtra("achievement", activity.getResources().getString(R.string.achievement_ccombo_breaker));
                activity.sendBroadcast(submitAchievement);
                break;
            default:
                break;
        }
    }

}
