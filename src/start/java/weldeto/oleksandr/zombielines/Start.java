package weldeto.oleksandr.zombielines;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import weldeto.oleksandr.zombielines.service.GameMusicService;

/**
 * The start: under Robolectric it opens the launcher activity that the manifest names and prints
 * what shows. It does the host's part, what Android would do and Robolectric does not: it runs
 * GameMusicService through its own lifecycle and binds activities to it, and gives MediaPlayer
 * media info for the app's raw sounds. The tests open their screens through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static GameMusicService musicService;

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        System.out.println("Showing " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /** Opens the activity that intent names, through create, start, resume and visible. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (musicService == null || musicService.getApplication() != app) {
            try {
                for (Field raw : R.raw.class.getFields()) {
                    ShadowMediaPlayer.addMediaInfo(rawSound(raw.getInt(null)), new ShadowMediaPlayer.MediaInfo(1000, 0));
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            musicService = Robolectric.buildService(GameMusicService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, GameMusicService.class), musicService.onBind(null));
        }
        Class<T> activityClass;
        try {
            activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).create();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            musicService.onStartCommand(started, 0, 1);
        }
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The data source that MediaPlayer.create reads for the app's raw sound rawId. */
    public static DataSource rawSound(int rawId) {
        return DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + rawId);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + (view.getId() > 0xFFFF
                ? view.getResources().getResourceEntryName(view.getId()) : view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
