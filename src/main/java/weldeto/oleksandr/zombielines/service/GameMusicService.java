package weldeto.oleksandr.zombielines.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import weldeto.oleksandr.zombielines.Constants;
import weldeto.oleksandr.zombielines.R;

/**
 * Loops the background track. Each start command plays it when its "MusicState" extra is
 * MUSIC_ON; bound activities pause and resume it.
 */
public class GameMusicService extends Service {

    private final IBinder binder = new ServiceBinder();
    private MediaPlayer mediaPlayer;

    public class ServiceBinder extends Binder {
        public GameMusicService getService() {
            return GameMusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = MediaPlayer.create(this, R.raw.background_music);
        // create gives null when the track can't be prepared; then there is no music to play.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getIntExtra("MusicState", Constants.MUSIC_OFF) == Constants.MUSIC_ON) {
            resumeMusic();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void resumeMusic() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
