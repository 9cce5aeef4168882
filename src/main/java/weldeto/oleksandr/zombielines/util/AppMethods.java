/*
 * Static helpers shared by the game: sound, music and sign-in flags kept in separate private
 * SharedPreferences files, each under the key "State", pixel conversions from display metrics, and
 * one-shot sound effects. The play methods each create a fresh MediaPlayer and hand it to
 * playSound, which reads the stored sound flag to decide whether to start it or free it at once,
 * so a changeSoundState call takes effect on the next sound played.
 */
package weldeto.oleksandr.zombielines.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import weldeto.oleksandr.zombielines.Constants;
import weldeto.oleksandr.zombielines.R;

public class AppMethods {

    public static int getMusicState(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("MusicState", Context.MODE_PRIVATE);

        // Returns MUSIC_ON when no music state has been stored.
        return preferences.getInt("State", Constants.MUSIC_ON);
    }


    public static int getSoundState(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("SoundState", Context.MODE_PRIVATE);

        return preferences.getInt("State", Constants.SOUND_ON);
    }


    /**
     * Only ever stores true; nothing in this class resets the flag to false, so once set
     * getGooglePlayAuthorization keeps returning true.
     */
    public static void setGooglePlayAuthorization(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("GoogleAuthorization", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("State", true);

        editor.apply();
    }


    public static boolean getGooglePlayAuthorization(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("GoogleAuthorization", Context.MODE_PRIVATE);

        return preferences.getBoolean("State", false);
    }


    public static void changeSoundState(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("SoundState", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        // Toggles between SOUND_ON and SOUND_OFF. Nothing stored reads as SOUND_ON and becomes
        // SOUND_OFF; any stored value other than SOUND_ON becomes SOUND_ON.
        int state = preferences.getInt("State", Constants.SOUND_ON);

        if (state == Constants.SOUND_ON) {

            editor.putInt("State", Constants.SOUND_OFF);

        } else {

            editor.putInt("State", Constants.SOUND_ON);
        }

        editor.apply();
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 9 dp gives 13.5
     * + 0.5 = 14 px, while 10 dp gives 15.5, which truncates to 15.
     */
    public static int getPxFromDp(Context context, int dimension) {

        float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dimension * scale + 0.5f);
    }


    /**
     * Reads metrics of the default display from the window service; GameUnit divides this width to
     * size its cells.
     */
    public static int getWidthOfScreenInPixels(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);

        return metrics.widthPixels;
    }


    public static void playHitSound(Context context) {

        // A new player per call, so sounds may overlap; playSound owns it from here and releases
        // it either at once or when playback completes.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.hit_sound);

        playSound(mediaPlayer, context);
    }


    public static void playCrowSound(Context context) {

        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.crow_sound);

        playSound(mediaPlayer, context);
    }


    public static void playBellSound(Context context) {

        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.bell_sound);

        playSound(mediaPlayer, context);
    }


    // Plays sound if sound preference is enabled
    private static void playSound(MediaPlayer mediaPlayer, Context context) {

        int state = getSoundState(context);

        // Only SOUND_ON plays, and it is also the default, so sound is on until changeSoundState
        // stores SOUND_OFF. A sound whose player could not be created (null) is skipped.
        if (state == Constants.SOUND_ON && mediaPlayer != null) {

            mediaPlayer.start();

            // Releasing in the completion callback frees the player once playback ends, since no
            // reference to it is kept after this method returns.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } else if (mediaPlayer != null) {

            // Sound is off: free the unused player
            mediaPlayer.release();
        }
    }
}
