// Stand-in for Play Games (play-services), which no registry here serves and whose real client
// connects only through the Google Play services app: a sign-in service that lets in a player whose
// device has a Google account. Without one, the connection fails with SIGN_IN_REQUIRED, resolved
// by the screen where the player adds that account. connect() answers later on the main thread, as
// the real client does.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final int SIGN_IN_REQUIRED = 4;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failureListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private final Runnable finishConnecting = new Runnable() {
        @Override
        public void run() {
            if (AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE).length > 0) {
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
                return;
            }
            Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT)
                    .putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {GOOGLE_ACCOUNT_TYPE});
            ConnectionResult result = new ConnectionResult(SIGN_IN_REQUIRED,
                    PendingIntent.getActivity(context, 0, addAccount, PendingIntent.FLAG_IMMUTABLE));
            for (OnConnectionFailedListener listener : failureListeners) {
                listener.onConnectionFailed(result);
            }
        }
    };

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks,
            List<OnConnectionFailedListener> failureListeners) {
        this.context = context;
        this.callbacks = callbacks;
        this.failureListeners = failureListeners;
    }

    public void connect() {
        if (!connected) {
            handler.removeCallbacks(finishConnecting);
            handler.post(finishConnecting);
        }
    }

    public void disconnect() {
        handler.removeCallbacks(finishConnecting);
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failureListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failureListeners.add(listener);
            return this;
        }

        /**
         * The api argument is ignored in this stub, while the real builder registers it and
         * build() throws IllegalStateException when no API was added.
         */
        public Builder addApi(Object api) {
            return this;
        }

        /**
         * The scope is ignored here, while the real builder adds it to the scopes that sign-in
         * requests.
         */
        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks, failureListeners);
        }
    }
}
