/*
 * Adds background music and broadcast handling to the base screen. onCreate both starts and binds
 * the music service, and the service reference arrives later through the service connection. A
 * flag tracks whether music is playing, so onPause and onResume can pause and resume it while
 * honouring the stored music state. While the screen is resumed, a receiver handles
 * "MusicTurnOnOff" broadcasts, which flip and save that state, and "SubmitAchievement" broadcasts,
 * which unlock an achievement when signed in.
 */
package weldeto.oleksandr.zombielines.activity;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.games.Games;

import weldeto.oleksandr.zombielines.Constants;
import weldeto.oleksandr.zombielines.Manifest;
import weldeto.oleksandr.zombielines.receiver.FieldActivityNotificationReceiver;
import weldeto.oleksandr.zombielines.service.GameMusicService;
import weldeto.oleksandr.zombielines.util.AppMethods;

public class MusicBaseActivity extends BaseActivity {

    public static final String MUSIC_BASE_ACTIVITY_TAG = "MUSIC_BASE_ACTIVITY_TAG";
    /**
     * Null until onServiceConnected runs, and null again after the service disconnects.
     */
    GameMusicService gameMusicService;

    private boolean musicServiceIsBound = false;
    /**
     * Set true once the service is started. This way the first onResume, which may come before the
     * binding has delivered the service, does not try to resume it.
     */
    private boolean musicServicePlay = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            gameMusicService = ((GameMusicService.ServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            gameMusicService = null;
        }
    };

    private FieldActivityNotificationReceiver fieldActivityNotificationReceiver = new FieldActivityNotificationReceiver() {
        @Override
        protected void musicTurnOnOff(Intent intent) {

            // Toggles from the stored state: any value other than MUSIC_ON turns music on, and
            // MUSIC_ON turns it off.
            SharedPreferences sPref = getSharedPreferences("MusicState", MODE_PRIVATE);
            int savedState;

            if (AppMethods.getMusicState(MusicBaseActivity.this) != Constants.MUSIC_ON) {
                savedState = Constants.MUSIC_ON;
                gameMusicService.resumeMusic();
            } else {
                savedState = Constants.MUSIC_OFF;
                gameMusicService.pauseMusic();
            }
            // onPause pauses only what this flag marks as playing.
            musicServicePlay = savedState == Constants.MUSIC_ON;
            SharedPreferences.Editor ed = sPref.edit();
            ed.putInt("State", savedState);
            ed.apply();

        }

        @Override
        protected void submitAchievement(Intent intent) {
            Log.i(MUSIC_BASE_ACTIVITY_TAG,"SUBMIT ACHIEVEMENT CODE : "+intent.getStringExtra("achievement"));
            // Unlocks are dropped, not queued, while the client is disconnected.
            if (mGoogleApiClient.isConnected()) {
                Log.i(MUSIC_BASE_ACTIVITY_TAG,"ON SUBMIT");
                Games.Achievements.unlock(mGoogleApiClient, intent.getStringExtra("achievement"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        doBindService();
        Intent music = new Intent();
        // The stored music state goes to the service along with the start request.
        music.putExtra("MusicState",AppMethods.getMusicState(this));
        music.setClass(this, GameMusicService.class);
        Log.i(MUSIC_BASE_ACTIVITY_TAG,"musicState" + Integer.toString(AppMethods.getMusicState(this)));
        // The service is started as well as bound, so it keeps running after this activity
        // unbinds.
        startService(music);
        musicServicePlay = true;

    }

    void doBindService() {
        bindService(new Intent(this, GameMusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Marked bound right after the request, so that doUnbindService knows to unbind.
        musicServiceIsBound = true;
        Log.i(MUSIC_BASE_ACTIVITY_TAG,"BindService");
    }

    void doUnbindService() {
        if (musicServiceIsBound) {
            unbindService(serviceConnection);
            musicServiceIsBound = false;
        }
        Log.i(MUSIC_BASE_ACTIVITY_TAG,"UnbindService");
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // The service is null until it connects; the receiver is released regardless.
            if(musicServicePlay && gameMusicService != null){
                gameMusicService.pauseMusic();
                musicServicePlay = false;
            }
            // registered in every onResume, so always released here
            unregisterReceiver(fieldActivityNotificationReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.i(FieldActivity.FIELD_ACTIVITY_TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes only when music is not switched off and this screen had paused it. Because
        // onPause clears the flag, returning to the screen restarts the music.
        if(AppMethods.getMusicState(this) != Constants.MUSIC_OFF && !musicServicePlay){
            gameMusicService.resumeMusic();
            musicServicePlay = true;
        }

        IntentFilter intentFilter = new IntentFilter("MusicTurnOnOff");
        intentFilter.addAction("SubmitAchievement");
        intentFilter.setPriority(999);
        // Only senders holding the C2D_MESSAGE permission reach this receiver, at priority 999,
        // and only while the screen is resumed.
        registerReceiver(fieldActivityNotificationReceiver, intentFilter, Manifest.permission.C2D_MESSAGE, null);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Any notifications this app has posted are cleared whenever one of these screens comes to
        // the front.
        notificationManager.cancelAll();

        Log.i(MUSIC_BASE_ACTIVITY_TAG, "onResume");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Any exception from unbinding is printed, and the service is then asked to stop
            // itself.
            doUnbindService();
        }catch(Exception e){
            e.printStackTrace();
            gameMusicService.stopSelf();
        }
        Log.i(MUSIC_BASE_ACTIVITY_TAG, "onDestroy");
    }
}
