/*
 * Robolectric tests for the pieces that the job tests rest on: LineDetector on a hand-built board,
 * AchievementManager's score-tier and combo checks, the saved states in AppMethods, and how
 * FieldActivityNotificationReceiver dispatches intent actions. Achievements are checked through
 * the "achievement" extra of the broadcasts the app sends. Each read clears the broadcasts, so
 * every assertion sees only the latest step.
 */
package weldeto.oleksandr.zombielines.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import weldeto.oleksandr.zombielines.Constants;
import weldeto.oleksandr.zombielines.R;
import weldeto.oleksandr.zombielines.receiver.FieldActivityNotificationReceiver;
import weldeto.oleksandr.zombielines.util.AppMethods;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lineDetectorFollowsEachDirectionToTheRunsEnds() {
        // Builds a board of its own rather than using the game's static field: 64 empty nodes,
        // each holding its own h and v.
        Node[][] field = new Node[8][8];
        for (int cell = 0; cell < 64; cell++) {
            field[cell / 8][cell % 8] = new Node(null, cell / 8, cell % 8);
        }
        // Horizontal follows h. Type 1 sits at h 3 to 7 on v = 0, with type 2 at h 2, so the run
        // from (5,0) covers h 3 to 7: five cells, which is a line.
        put(field, 1, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0); // to the edge, after another type
        put(field, 2, 2, 0);
        assertEquals(5, run(field, 5, 0, 1, 0));
        // Vertical follows v. From (0,2), the type-1 run covers v 1 to 4, four cells, so it is no
        // line, yet the four cells are still reported, giving -4.
        put(field, 1, 0, 1, 0, 2, 0, 3, 0, 4, 0, 6, 0, 7); // (0,0) and (0,5) are empty
        assertEquals(-4, run(field, 0, 2, 1, 1));
        // Direction 2 raises h as v falls. Cells (1,6) to (5,2) are five of type 3, bounded by
        // (0,7) and the empty (6,1).
        put(field, 3, 1, 6, 2, 5, 3, 4, 4, 3, 5, 2); // (0,7) holds another type
        assertEquals(5, run(field, 3, 4, 3, 2));
        // Direction 3 raises h and v together. From the corner (7,7), the run reaches back to
        // (1,1), seven cells, because (0,0) is empty.
        put(field, 4, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7);
        assertEquals(7, run(field, 7, 7, 4, 3));
    }

    @Test
    public void onlyTheHighestScoreTierReachedIsSent() {
        AchievementManager manager = new AchievementManager(Robolectric.buildActivity(Activity.class).get());
        // A score one below the first tier sends nothing.
        manager.setScoreAndCheckAchievement(49999);
        assertEquals(Collections.emptyList(), sent());
        long[] tiers = {50000, 100000, 250000, 500000, 1000000};
        int[] achievements = {R.string.achievement_lines_novice, R.string.achievement_lines_apprentice,
                R.string.achievement_lines_expert, R.string.achievement_lines_master, R.string.achievement_who_are_you};
        // Each tier sends only its own achievement: 250000 sends the expert one and does not
        // resend novice or apprentice.
        for (int i = 0; i < tiers.length; i++) {
            manager.setScoreAndCheckAchievement(tiers[i]);
            assertEquals(asList(app.getString(achievements[i])), sent());
        }
    }

    @Test
    public void runsOfOneTypeSendCombosAndAnotherTypeRestarts() {
        AchievementManager manager = new AchievementManager(Robolectric.buildActivity(Activity.class).get());
        // Five lines of type 1 in a row send the three combo achievements in rising order.
        for (int i = 0; i < 5; i++) {
            manager.setLinesDestroyAndCheckAchievement(1);
        }
        assertEquals(asList(app.getString(R.string.achievement_good_job_combo), app.getString(R.string.achievement_amazing_combo),
                app.getString(R.string.achievement_unbelievable_combo)), sent());
        // A sixth line of the same type sends the combo-breaker achievement on its own.
        manager.setLinesDestroyAndCheckAchievement(1);
        assertEquals(asList(app.getString(R.string.achievement_ccombo_breaker)), sent());
        // A different type starts the count over: its first line sends nothing and its second
        // sends the first combo again.
        manager.setLinesDestroyAndCheckAchievement(2);
        assertEquals(Collections.emptyList(), sent());
        manager.setLinesDestroyAndCheckAchievement(2);
        assertEquals(asList(app.getString(R.string.achievement_good_job_combo)), sent());
    }

    @Test
    public void appMethodsKeepTheSavedStates() {
        // With nothing saved, both music and sound read as on.
        assertEquals(Constants.MUSIC_ON, AppMethods.getMusicState(app));
        assertEquals(Constants.SOUND_ON, AppMethods.getSoundState(app));
        AppMethods.changeSoundState(app);
        assertEquals(Constants.SOUND_OFF, AppMethods.getSoundState(app));
        AppMethods.changeSoundState(app);
        assertEquals(Constants.SOUND_ON, AppMethods.getSoundState(app));
        // An unknown saved value, 42, toggles to SOUND_ON.
        app.getSharedPreferences("SoundState", 0).edit().putInt("State", 42).commit();
        AppMethods.changeSoundState(app);
        assertEquals(Constants.SOUND_ON, AppMethods.getSoundState(app));
        // Authorization reads false until it is set, then reads true.
        assertFalse(AppMethods.getGooglePlayAuthorization(app));
        AppMethods.setGooglePlayAuthorization(app);
        assertTrue(AppMethods.getGooglePlayAuthorization(app));
    }

    @Test
    public void theReceiverHandsEachActionToItsHook() {
        List<String> calls = new ArrayList<>();
        // Overrides both hooks to record the calls instead of acting on them.
        FieldActivityNotificationReceiver receiver = new FieldActivityNotificationReceiver() {
            @Override
            protected void musicTurnOnOff(Intent intent) {
                calls.add("music");
            }

            @Override
            protected void submitAchievement(Intent intent) {
                calls.add("achievement");
            }
        };
        // The action "Other" reaches neither hook, and the other two reach their hooks in the
        // order they were sent.
        for (String action : new String[] {"SubmitAchievement", "Other", "MusicTurnOnOff"}) {
            receiver.onReceive(app, new Intent(action));
        }
        assertEquals(asList("achievement", "music"), calls);
    }

    private static void put(Node[][] field, int type, int... cells) {
        // Takes pairs of h and v, all of one type: put(field, 2, 2, 0) puts type 2 at (2,0).
        for (int i = 0; i < cells.length; i += 2) {
            field[cells[i]][cells[i + 1]].setUnit(new Unit(type));
        }
    }

    /** The run's length in direction 0 to 3 (horizontal, vertical, the two diagonals), negative when it is no line. */
    private static int run(Node[][] field, int h, int v, int type, int direction) {
        // The type is passed in as a unit rather than read from the cell at (h, v).
        LineDetector detector = new LineDetector(field, h, v, new Unit(type));
        ArrayList<Position> found = new ArrayList<>();
        boolean line = direction == 0 ? detector.detectHorizontalLine(found)
                : direction == 1 ? detector.detectVerticalLine(found)
                : direction == 2 ? detector.detectLeftRightDiagonalLine(found)
                : detector.detectRightLeftDiagonalLine(found);
        // found holds the run's cells. A four-cell run that is no line comes back as -4.
        return line ? found.size() : -found.size();
    }

    /** The achievements sent since the last call. */
    private List<String> sent() {
        List<String> sent = new ArrayList<>();
        // Reads every broadcast, then clears them, so the next call sees only later sends.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent.add(intent.getStringExtra("achievement"));
        }
        shadowOf(app).clearBroadcastIntents();
        return sent;
    }
}
