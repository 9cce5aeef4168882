// Stand-in for BaseGameUtils, Google's Play Games sample helper, which no registry serves: it
// resolves a failed sign-in, or shows why it can't.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    /**
     * Starts the result's resolution for requestCode and returns true; when that can't start,
     * connects again and returns false. Without a resolution it shows errorMessageId in an error
     * dialog and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, int errorMessageId) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        new AlertDialog.Builder(activity).setMessage(errorMessageId)
                .setNeutralButton(android.R.string.ok, null).show();
        return false;
    }
}
