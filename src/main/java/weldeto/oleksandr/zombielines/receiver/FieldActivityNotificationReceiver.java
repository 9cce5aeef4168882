/*
 * Dispatches broadcasts by action name to subclass hooks: "MusicTurnOnOff" goes to musicTurnOnOff
 * and "SubmitAchievement" to submitAchievement, each receiving the whole intent.
 */
package weldeto.oleksandr.zombielines.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class FieldActivityNotificationReceiver extends BroadcastReceiver {

    private static final String NOTIFICATION_RECEIVER = "NOTIFICATION_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every action is logged first; actions matching neither string are then ignored.
        Log.i(NOTIFICATION_RECEIVER, intent.getAction());

        if (intent.getAction().equals("MusicTurnOnOff")) {
            this.musicTurnOnOff(intent);
        } else if (intent.getAction().equals("SubmitAchievement")) {
            this.submitAchievement(intent);
        }
    }

    protected abstract void musicTurnOnOff(Intent intent);
    protected abstract void submitAchievement(Intent intent);
}
