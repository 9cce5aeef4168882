/*
 * Base screen that forces full-screen portrait with no action bar and runs the Play Games sign-in
 * lifecycle. Subclasses must build mGoogleApiClient in onCreate, because onStart connects it and
 * onStop disconnects it. A connection is tried only when an earlier sign-in was recorded or on the
 * process's first start. A failure then opens the resolution flow once, and onActivityResult
 * reconnects when that flow succeeds.
 */
package weldeto.oleksandr.zombielines.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.BaseGameUtils;

import weldeto.oleksandr.zombielines.GameApplication;
import weldeto.oleksandr.zombielines.R;
import weldeto.oleksandr.zombielines.util.AppMethods;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String BASE_ACTIVITY_TAG = "BASE_ACTIVITY_TAG";

    GoogleApiClient mGoogleApiClient;

    boolean mExplicitSignOut = false;
    boolean mInSignInFlow = false;

    /**
     * Request code for the resolution screen. onActivityResult reacts only to this code, so
     * screens opened with other codes, such as the menu's leaderboard (2) and achievements (9015),
     * are ignored.
     */
    private static int RC_SIGN_IN = 9001;
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInFlow = true;
    private boolean mSignInClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mInSignInFlow && !mExplicitSignOut){
            Log.i(BASE_ACTIVITY_TAG, "STATE "+ AppMethods.getGooglePlayAuthorization(this));
            // Connects only if a past connection was recorded or this is the first start since the
            // process began. Clearing the flag means a user who never signed in is asked at most
            // once per process.
            if (AppMethods.getGooglePlayAuthorization(this) || GameApplication.getInstance().isFirstRun()) {
                mGoogleApiClient .connect();
                GameApplication.getInstance().setFirstRun(false);
            }
        }
        Log.i(BASE_ACTIVITY_TAG,"onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        Log.i(BASE_ACTIVITY_TAG,"onStop");
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(BASE_ACTIVITY_TAG,"onConnected");
        // Records the successful connection so that later onStart calls connect on their own.
        AppMethods.setGooglePlayAuthorization(this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i(BASE_ACTIVITY_TAG,"onConnectionFailed result code: "+connectionResult.getErrorCode());
        // Only one resolution runs at a time, and only the first automatic failure or a sign-in
        // click starts one. Both triggers are cleared so that a repeated failure does not reopen
        // the prompt.
        if (!mResolvingConnectionFailure && (mSignInClicked || mAutoStartSignInFlow)) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;
            if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, R.string.signin_other_error)) {
                // No resolution activity is pending, so no onActivityResult will arrive to reset
                // the flag. It is reset here instead.
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(BASE_ACTIVITY_TAG,"onActivityResult result code: "+resultCode);
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            // Only a successful resolution reconnects. A cancelled one leaves the client
            // disconnected until the next onStart.
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            }
        }
    }
}
