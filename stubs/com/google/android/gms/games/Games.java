// Stand-in for Play Games (play-services-games), which no registry here serves: leaderboards and
// achievements kept for as long as the process lives. Their screens are intents that Play Games
// shows; no activity of the app handles them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Games {

    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();
    public static final AchievementsClient Achievements = new AchievementsClient();

    public static final class LeaderboardsClient {

        private final Map<String, Long> bestScores = new HashMap<>();

        /**
         * The client is ignored and nothing is returned in this stub, unlike Play Games, which
         * submits through the connected client and returns a PendingResult.
         */
        public void submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD");
            intent.putExtra("leaderboardId", leaderboardId);
            Long best = bestScores.get(leaderboardId);
            if (best != null) {
                intent.putExtra("score", (long) best);
            }
            return intent;
        }
    }

    public static final class AchievementsClient {

        private final ArrayList<String> unlocked = new ArrayList<>();

        public void unlock(GoogleApiClient client, String id) {
            if (!unlocked.contains(id)) {
                unlocked.add(id);
            }
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putStringArrayListExtra("unlocked", new ArrayList<>(unlocked));
        }
    }
}
