/*
 * Drives the whole app under Robolectric, one test per job. Each test opens screens through
 * Start.open, so the music service is bound and raw sounds have media info, then clicks views and
 * checks what shows, what plays and what is broadcast. Board checks read and write the static
 * LinesCore field by reflection, so a test can lay out units directly and tap the cell buttons at
 * field[h][v]. Game steps that take time, such as new units appearing, are awaited with waitUntil,
 * which moves the main looper's clock along with real time. Each MediaPlayer created is recorded,
 * so played can tell which sounds started.
 */
package weldeto.oleksandr.zombielines.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.android.gms.games.Games;

import pl.droidsonroids.gif.GifDrawable;

import weldeto.oleksandr.zombielines.Constants;
import weldeto.oleksandr.zombielines.GameApplication;
import weldeto.oleksandr.zombielines.R;
import weldeto.oleksandr.zombielines.Start;
import weldeto.oleksandr.zombielines.core.AchievementManager;
import weldeto.oleksandr.zombielines.core.LinesCore;
import weldeto.oleksandr.zombielines.core.Node;
import weldeto.oleksandr.zombielines.core.Unit;
import weldeto.oleksandr.zombielines.fragment.EndGameFragmentDialog;
import weldeto.oleksandr.zombielines.util.AppMethods;
import weldeto.oleksandr.zombielines.viewElements.GameUnit;

/** One test a job of ../shared/JOBS.md, through the app as it joins itself. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void listenToPlayers() {
        // Each MediaPlayer created during the test adds its shadow here. Calling players.clear()
        // before an action means played looks only at players created after that point.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void startOpensTheMenuWithMusicAdAndPlayGames() {
        // With a Google account present, the start-up sign-in succeeds, so the client connects and
        // the authorization is saved.
        addGoogleAccount();
        MainMenuActivity menu = menu().get();
        assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, menu.getRequestedOrientation());
        assertFalse(menu.getSupportActionBar().isShowing());
        for (int shown : new int[] {R.id.logo, R.id.startButton, R.id.settingsButton, R.id.scoresButton,
                R.id.achievmentsButton, R.id.rateGameButton}) {
            assertTrue(menu.findViewById(shown).isShown());
        }
        assertEquals("Ad: games", text(menu, R.id.tappx_banner));
        assertTrue(music());
        assertTrue(menu.mGoogleApiClient.isConnected());
        assertTrue(AppMethods.getGooglePlayAuthorization(app));

        // Later starts connect because authorization was saved, and only then.
        assertTrue(menu().get().mGoogleApiClient.isConnected());
        // Clearing the saved authorization is enough to keep the next start from connecting, even
        // with the account still on the device.
        app.getSharedPreferences("GoogleAuthorization", 0).edit().clear().commit();
        assertFalse(menu().get().mGoogleApiClient.isConnected());
    }

    @Test
    public void startButtonOpensANewGame() throws Exception {
        addGoogleAccount();
        unpreparable(R.raw.background_music); // then music and sounds are skipped
        unpreparable(R.raw.hit_sound);
        FieldActivity game = openGame().get();
        assertEquals("0", text(game, R.id.scoreView));
        assertEquals("Ad: games", text(game, R.id.tappx_banner));
        GridLayout grid = game.findViewById(R.id.grid_field);
        assertEquals(8, grid.getColumnCount());
        // Eight columns and 64 children make an 8 by 8 board.
        assertEquals(64, grid.getChildCount());
        for (int cell = 0; cell < 64; cell++) {
            assertTrue(grid.getChildAt(cell) instanceof GameUnit);
            // Children are in row-major order: child 9 is the button of field[1][1], since 9 / 8 =
            // 1 and 9 % 8 = 1.
            assertEquals(grid.getChildAt(cell), field()[cell / 8][cell % 8].getButton());
        }
        // The welcome achievement is not yet sent here. It is sent once the four starting units
        // show and two more seconds of looper time have passed.
        assertFalse(sent(R.string.achievement_welcome_to_lines));
        waitUntil(() -> units() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(sent(R.string.achievement_welcome_to_lines));
        // The broadcast is handled on the main looper, so idling first lets it reach the unlocked
        // list.
        idle();
        assertTrue(unlocked().contains(app.getString(R.string.achievement_welcome_to_lines)));
    }

    @Test
    public void tapsSelectAndMoveUnits() throws Exception {
        newGame();
        // Only two units are on the board now, type 1 at (0,0) and type 2 at (3,3), so units
        // spawned earlier don't get in the way.
        lay(0, 0, 1, 3, 3, 2);
        tap(5, 5); // an empty cell first selects nothing
        tap(0, 0);
        waitUntil(() -> field()[0][0].getButton().isPivotSet()); // YoYo shakes the selected unit
        tap(3, 3); // occupied: nothing moves
        assertEquals(1, type(0, 0));
        assertEquals(2, type(3, 3));
        tap(0, 0);
        tap(0, 0); // deselects
        // With nothing selected, tapping an empty cell moves nothing into it.
        tap(6, 6);
        assertEquals(0, type(6, 6));

        // Only players created from here on count, so the bell sound shows that this move played
        // it.
        players.clear();
        tap(0, 0);
        tap(6, 6);
        assertEquals(0, type(0, 0));
        assertEquals(1, type(6, 6));
        assertTrue(played(R.raw.bell_sound));
        // A move that makes no line adds two units, taking the board from two to four.
        waitUntil(() -> units() == 4);
        // Finds the first empty cell in row-major order; for example, free = 10 is (1, 2).
        int free = 0;
        while (type(free / 8, free % 8) != 0) {
            free++;
        }
        tap(6, 6);
        tap(free / 8, free % 8);
        // A second plain move adds two more units, going from four to six.
        waitUntil(() -> units() == 6);
    }

    @Test
    public void fiveOrMoreInALineScoreAndClear() throws Exception {
        ActivityController<FieldActivity> screen = newGame();
        FieldActivity game = screen.get();
        // Type 1 runs down v = 0 at h 0 to 3, with a spare at (5,3). Moving the spare to (4,0)
        // completes five, from h 0 to 4.
        lay(0, 0, 1, 1, 0, 1, 2, 0, 1, 3, 0, 1, 5, 3, 1);
        players.clear();
        tap(5, 3);
        tap(4, 0);
        // Five in a line score 1000.
        assertEquals("1000", text(game, R.id.scoreView));
        // A cleared cell shows a GIF while it waits to be emptied.
        assertTrue(field()[2][0].getButton().getBackground() instanceof GifDrawable);
        assertTrue(played(R.raw.crow_sound));
        waitUntil(() -> units() == 2); // all five emptied after 1 s, then two new units

        game = screen.recreate().get(); // a configuration change: the game goes on in the new screen
        assertEquals("1000", text(game, R.id.scoreView));
        // Five of type 1 lie along h = 2 from v 1 to 5. Moving (7,7) to (2,6) makes six, which
        // adds 1800 for a total of 2800. It is also a second type-1 line in a row, so the first
        // combo achievement is sent.
        lay(2, 1, 1, 2, 2, 1, 2, 3, 1, 2, 4, 1, 2, 5, 1, 7, 7, 1);
        tap(7, 7);
        tap(2, 6);
        assertEquals("2800", text(game, R.id.scoreView));
        assertTrue(sent(R.string.achievement_good_job_combo));
        waitUntil(() -> units() == 2);
    }

    @Test
    public void aFullBoardEndsTheGame() throws Exception {
        addGoogleAccount();
        ActivityController<FieldActivity> game = newGame();
        // Type 1 lies on the diagonal (0,0) to (4,4) once (6,6) moves into (4,4). This scores 1000
        // before the board is filled.
        lay(0, 0, 1, 1, 1, 1, 2, 2, 1, 3, 3, 1, 6, 6, 1);
        tap(6, 6);
        tap(4, 4);
        waitUntil(() -> units() == 2);
        EndGameFragmentDialog dialog = fillTheBoard(game);
        assertEquals("1000", ((TextView) dialog.getView().findViewById(R.id.scoreView)).getText().toString());
        // The submitted score is read back from the "score" extra of the leaderboard intent.
        assertEquals(1000L, Games.Leaderboards.getLeaderboardIntent(null,
                app.getString(R.string.leaderboard_leaderboard)).getLongExtra("score", 0));
        // Start again launches a fresh game screen. It is opened here through Start.open, so it
        // gets the music service too.
        dialog.getView().findViewById(R.id.startAgainButton).performClick();
        ActivityController<FieldActivity> again = next();
        waitUntil(() -> units() == 4);

        dialog = fillTheBoard(again);
        // The second game ends at 0, which unlocks the achievement_zombie_looser achievement.
        assertEquals("0", ((TextView) dialog.getView().findViewById(R.id.scoreView)).getText().toString());
        assertTrue(unlocked().contains(app.getString(R.string.achievement_zombie_looser)));
        // Close dismisses the end dialog once the looper runs.
        dialog.getView().findViewById(R.id.closeButton).performClick();
        idle();
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Test
    public void linesOfSevenAndEightScoreMost() throws Exception {
        FieldActivity game = newGame().get();
        // Six of type 3 lie along h = 1 from v 0 to 5. Moving (6,6) to (1,6) makes seven, worth
        // 4200.
        lay(1, 0, 3, 1, 1, 3, 1, 2, 3, 1, 3, 3, 1, 4, 3, 1, 5, 3, 6, 6, 3);
        tap(6, 6);
        tap(1, 6);
        assertEquals("4200", text(game, R.id.scoreView));
        waitUntil(() -> units() == 2);
        // Type 4 lies on the diagonal (0,0) to (6,6). Moving (7,0) to (7,7) makes eight and takes
        // the score from 4200 to 12200, so eight in a line is worth 8000.
        lay(0, 0, 4, 1, 1, 4, 2, 2, 4, 3, 3, 4, 4, 4, 4, 5, 5, 4, 6, 6, 4, 7, 0, 4);
        tap(7, 0);
        tap(7, 7);
        assertEquals("12200", text(game, R.id.scoreView));
    }

    @Test
    public void settingsSwitchMusicAndSoundOffAndOn() {
        MainMenuActivity menu = menu().get();
        menu.findViewById(R.id.settingsButton).performClick();
        idle();
        // The dialog is found by its fragment tag after the click has been idled through.
        DialogFragment settings = (DialogFragment) menu.getFragmentManager().findFragmentByTag("SettingsFragmentDialog");
        View musicSwitch = settings.getView().findViewById(R.id.musicSwitch);
        View soundSwitch = settings.getView().findViewById(R.id.soundSwitch);
        // Both switches start on, because no state has been saved yet.
        assertEquals(R.drawable.switch_on, picture(musicSwitch));
        assertEquals(R.drawable.switch_on, picture(soundSwitch));
        // Turning music off stops the service's player, saves MUSIC_OFF and flips the switch
        // picture.
        musicSwitch.performClick();
        idle();
        assertFalse(music());
        assertEquals(Constants.MUSIC_OFF, AppMethods.getMusicState(app));
        assertEquals(R.drawable.switch_off, picture(musicSwitch));
        soundSwitch.performClick();
        assertEquals(Constants.SOUND_OFF, AppMethods.getSoundState(app));
        assertEquals(R.drawable.switch_off, picture(soundSwitch));

        settings.dismiss();
        idle();
        // With sound off, reopening settings starts no hit-sound player.
        players.clear();
        menu.findViewById(R.id.settingsButton).performClick();
        idle();
        assertFalse(played(R.raw.hit_sound));
        // When the dialog opens again, the switches show the saved off states.
        assertEquals(R.drawable.switch_off, picture(settings.getView().findViewById(R.id.musicSwitch)));
        assertEquals(R.drawable.switch_off, picture(settings.getView().findViewById(R.id.soundSwitch)));
        // Switching music back on restarts the player and saves MUSIC_ON.
        settings.getView().findViewById(R.id.musicSwitch).performClick();
        idle();
        assertTrue(music());
        assertEquals(Constants.MUSIC_ON, AppMethods.getMusicState(app));
    }

    @Test
    public void scoresOpenTheLeaderboardOnceSignedIn() {
        MainMenuActivity menu = menu().get(); // no Google account: the sign-in screen shows
        // Clears the add-account screen that the failed start-up sign-in opened, so the next check
        // sees only what Scores starts.
        shadowOf(app).clearNextStartedActivities();
        menu.findViewById(R.id.scoresButton).performClick();
        // Signed out, Scores shows the sign-in error toast and starts no screen.
        assertEquals(app.getString(R.string.sign_in_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        addGoogleAccount(); // the player adds it there
        signIn(menu);
        assertTrue(AppMethods.getGooglePlayAuthorization(app));
        menu.findViewById(R.id.scoresButton).performClick();
        // Signed in, Scores starts a screen whose "leaderboardId" extra is the game's leaderboard
        // string.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.leaderboard_leaderboard), shown.getStringExtra("leaderboardId"));
    }

    @Test
    public void achievementsUnlockOnlyWhileSignedIn() {
        GameApplication.getInstance().setFirstRun(false);
        MainMenuActivity menu = menu().get();
        // The master tier is reached while signed out.
        new AchievementManager(menu).setScoreAndCheckAchievement(500000);
        idle();
        menu.findViewById(R.id.achievmentsButton).performClick();
        assertEquals(app.getString(R.string.sign_in_error), ShadowToast.getTextOfLatestToast());
        addGoogleAccount();
        signIn(menu);
        menu.findViewById(R.id.achievmentsButton).performClick();
        String master = app.getString(R.string.achievement_lines_master);
        // An achievement reached while signed out is not in the unlocked list after signing in.
        assertFalse(shadowOf(app).getNextStartedActivity().getStringArrayListExtra("unlocked").contains(master));
        // Reaching the same score again while signed in unlocks it.
        new AchievementManager(menu).setScoreAndCheckAchievement(500000);
        idle();
        menu.findViewById(R.id.achievmentsButton).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringArrayListExtra("unlocked").contains(master));
    }

    @Test
    public void rateOpensTheStorePageOrTheWebPage() {
        MainMenuActivity menu = menu().get();
        // The first click starts the store-app link.
        menu.findViewById(R.id.rateGameButton).performClick();
        assertEquals("market://details?id=weldeto.oleksandr.zombielines",
                shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf(app).checkActivities(true); // nothing handles market: links now, a browser handles the web
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=weldeto.oleksandr.zombielines"));
        // Registers a browser as the handler for the web-page intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        menu.findViewById(R.id.rateGameButton).performClick();
        // With the store link unresolvable, the second click falls back to the web page.
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** The other run, where the player adds the account, is the Scores test. */
    @Test
    public void aFailedSignInIsResolvedOnce() {
        MainMenuActivity menu = menu().get(); // the first start, on a device with no Google account
        // The failed first sign-in starts its resolution with request code 9001 and opens the
        // system add-account screen.
        ShadowActivity.IntentSenderRequest resolution = shadowOf(menu).getLastIntentSenderRequest();
        assertEquals(9001, resolution.requestCode);
        assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(menu.mGoogleApiClient.isConnected());
        // The player cancels the resolution.
        menu.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(menu.mGoogleApiClient.isConnected());
        assertFalse(AppMethods.getGooglePlayAuthorization(app));
        signIn(menu); // back without an account: it fails again, and the automatic try is spent
        // No second resolution is started and no new screen opens: the last request is the same
        // object as before.
        assertSame(resolution, shadowOf(menu).getLastIntentSenderRequest());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(menu.mGoogleApiClient.isConnected());
    }

    @Test
    public void musicFollowsTheScreenUnlessSwitchedOff() {
        // Music is saved as off before the menu opens, so the music does not start.
        musicState(Constants.MUSIC_OFF);
        ActivityController<MainMenuActivity> menu = menu();
        assertFalse(music());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A notification is posted so the test can check that pausing and resuming the menu clears
        // it.
        notifications.notify(1, new Notification.Builder(app, "game").setSmallIcon(R.drawable.logo).build());
        menu.pause();
        menu.resume();
        assertFalse(music());
        assertEquals(0, shadowOf(notifications).size());
        menu.get().sendBroadcast(new Intent("MusicTurnOnOff")); // as the settings switch does
        idle();
        assertTrue(music());
        // Now that music is on, it stops when the screen pauses and plays again when it resumes.
        menu.pause();
        assertFalse(music());
        menu.resume();
        assertTrue(music());
    }

    // ---------------------------------------------------------------- helpers

    private ActivityController<MainMenuActivity> menu() {
        // Each call opens a new menu activity through Start.open.
        return Start.open(new Intent(app, MainMenuActivity.class));
    }

    private <T extends Activity> ActivityController<T> next() {
        // Opens the activity the app last started, through Start.open so that it gets the music
        // service and media info.
        return Start.open(shadowOf(app).getNextStartedActivity());
    }

    /** Taps Start in the menu, which then leaves the foreground, and opens the game. */
    private ActivityController<FieldActivity> openGame() {
        ActivityController<MainMenuActivity> menu = menu();
        menu.get().findViewById(R.id.startButton).performClick();
        menu.pause().stop();
        return next();
    }

    private ActivityController<FieldActivity> newGame() throws InterruptedException {
        ActivityController<FieldActivity> game = openGame();
        // A new game is ready once its four starting units are on the board.
        waitUntil(() -> units() == 4);
        return game;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean music() {
        // Reads the service's private player by reflection and asks whether it is playing.
        return ((MediaPlayer) ReflectionHelpers.getField(Start.musicService, "mediaPlayer")).isPlaying();
    }

    private void musicState(int state) {
        // Saves the music state under the key "State" in the "MusicState" preferences.
        app.getSharedPreferences("MusicState", 0).edit().putInt("State", state).commit();
    }

    /** A sound that MediaPlayer can't prepare, so that creating its player gives null. */
    private static void unpreparable(int rawId) {
        // Preparing that source throws an IOException.
        ShadowMediaPlayer.addException(Start.rawSound(rawId), new IOException());
    }

    /** A Google account on the device, as a player who signed in to it has. */
    private void addGoogleAccount() {
        // The account is added with no password and no extras.
        AccountManager.get(app).addAccountExplicitly(new Account("player@gmail.com", "com.google"), null, null);
    }

    /** A successful sign-in result, as Play Games hands it back. */
    private static void signIn(MainMenuActivity menu) {
        // 9001 is the request code that the menu's sign-in resolution uses, as
        // aFailedSignInIsResolvedOnce asserts.
        menu.onActivityResult(9001, Activity.RESULT_OK, null);
        idle();
    }

    private static int picture(View view) {
        // Returns the drawable resource the view's background was created from, for example
        // R.drawable.switch_on.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private boolean played(int rawId) {
        // True when any player created since the last players.clear() has that raw source and is
        // in the started state.
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == rawId && player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    private boolean sent(int achievementId) {
        // Looks through every broadcast sent during the test, so an achievement that was sent once
        // keeps being found.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (app.getString(achievementId).equals(intent.getStringExtra("achievement"))) {
                return true;
            }
        }
        return false;
    }

    /** Runs what is due on the main looper, the app's own broadcasts among it. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArrayList<String> unlocked() {
        // The achievements intent carries the strings of the unlocked achievements in its
        // "unlocked" extra.
        return Games.Achievements.getAchievementsIntent(null).getStringArrayListExtra("unlocked");
    }

    private static Node[][] field() {
        // This is the game's static 8 by 8 board, indexed field[h][v]. Being static, it outlives a
        // recreated screen.
        return ReflectionHelpers.getStaticField(LinesCore.class, "field");
    }

    private static int type(int h, int v) {
        // Returns 0 for an empty cell; the types laid in these tests start at 1.
        return field()[h][v].isEmpty() ? 0 : field()[h][v].getUnit().getType();
    }

    private static int units() {
        int units = 0;
        // Counts the non-empty cells among all 64.
        for (int cell = 0; cell < 64; cell++) {
            units += type(cell / 8, cell % 8) == 0 ? 0 : 1;
        }
        return units;
    }

    /** Empties the board, then puts a unit of each (h, v, type) given. */
    private static void lay(int... cells) {
        // Empties every cell first, so units spawned earlier don't stay on the board.
        for (int cell = 0; cell < 64; cell++) {
            field()[cell / 8][cell % 8].setUnit(null);
        }
        // Takes triples of h, v and type: lay(0, 0, 1, 3, 3, 2) puts type 1 at (0,0) and type 2 at
        // (3,3).
        for (int i = 0; i < cells.length; i += 3) {
            field()[cells[i]][cells[i + 1]].setUnit(new Unit(cells[i + 2]));
        }
    }

    /**
     * Fills the board but two cells with types that never make a line (no two neighbours match),
     * moves a unit into one of them, and opens the menu that the game's end opens.
     */
    private EndGameFragmentDialog fillTheBoard(ActivityController<FieldActivity> game) throws InterruptedException {
        for (int cell = 1; cell < 63; cell++) {
            // The type is (h + 2v) % 6 + 1, so cell 9, which is (1,1), gets (1 + 2) % 6 + 1 = 4.
            // Stepping v adds 2, stepping h adds 1, and the two diagonals add 3 and 5, all mod 6,
            // so neighbouring cells differ.
            field()[cell / 8][cell % 8].setUnit(new Unit((cell / 8 + 2 * (cell % 8)) % 6 + 1));
        }
        // Clears the two corners that the loop skipped, in case they held units.
        field()[0][0].setUnit(null);
        field()[7][7].setUnit(null);
        // Moving (3,3) to (0,0) frees (3,3). Together with (7,7), that leaves two empty cells for
        // the two units a plain move adds.
        tap(3, 3);
        tap(0, 0);
        // The game screen finishes once the board is full, and the dialog is found in the screen
        // it started.
        waitUntil(() -> game.get().isFinishing());
        return (EndGameFragmentDialog) next().get().getFragmentManager().findFragmentByTag("EndGameFragmentDialog");
    }

    private static void tap(int h, int v) {
        // Clicks the button that belongs to the node at (h, v).
        field()[h][v].getButton().performClick();
    }

    /** Runs the main looper, its clock following real time, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, about 10 s. Each round sleeps in real time and then
        // moves the looper clock on by the same 10 ms, which runs any posts that have fallen due.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the test if the condition never held.
        assertTrue(condition.getAsBoolean());
    }
}
