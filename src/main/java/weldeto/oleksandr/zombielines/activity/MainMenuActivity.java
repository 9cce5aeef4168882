/*
 * Main menu that sizes its buttons from the screen width and shows a banner ad. Its buttons open
 * the game, settings, leaderboard, achievements and the store page. When launched with an
 * end-of-game score, it shows the end-game dialog with that score. Once the Play Games client
 * connects, it submits the score, or unlocks an achievement for a zero score. The leaderboard and
 * achievements buttons need a connected client and otherwise only show a toast.
 */
package weldeto.oleksandr.zombielines.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxBanner;

import weldeto.oleksandr.zombielines.R;
import weldeto.oleksandr.zombielines.core.AchievementManager;
import weldeto.oleksandr.zombielines.fragment.EndGameFragmentDialog;
import weldeto.oleksandr.zombielines.fragment.SettingsFragmentDialog;
import weldeto.oleksandr.zombielines.util.AppMethods;

public class MainMenuActivity extends MusicBaseActivity {

    public static final String MAIN_MENU_TAG = "MAIN_MENU_TAG";

    private Button startGameButton;
    private Button settingsButton;
    private Button scoresButton;
    private Button achievementsButton;
    private Button rateGameButton;
    private ImageView logo;

    /**
     * Both values come from the launching intent and default to 0 and false when absent, as on a
     * normal app start.
     */
    private long scores;
    private boolean isEnd;

    private TappxBanner banner;

    private SettingsFragmentDialog settingsFragmentDialog = null;
    private EndGameFragmentDialog endGameFragmentDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        logo = findViewById(R.id.logo);
        startGameButton = findViewById(R.id.startButton);
        settingsButton = findViewById(R.id.settingsButton);
        scoresButton = findViewById(R.id.scoresButton);
        achievementsButton = findViewById(R.id.achievmentsButton);
        rateGameButton = findViewById(R.id.rateGameButton);

        settingsFragmentDialog = SettingsFragmentDialog.newInstance();
        endGameFragmentDialog = EndGameFragmentDialog.newInstance();

        initResponsiveParams();

        // Built here because BaseActivity's onStart connects it right after onCreate.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        scores = getIntent().getLongExtra("scores",0);
        isEnd = getIntent().getBooleanExtra("isEnd",false);

        banner = findViewById(R.id.tappx_banner);
        AdRequest adRequest = new AdRequest().keywords("games");
        banner.loadAd(adRequest);
        banner.setAdSize(TappxBanner.AdSize.SMART_BANNER);

        Bundle bundleToEndGameFragment = new Bundle();
        bundleToEndGameFragment.putLong("scores", scores);
        // The score reaches the dialog as a fragment argument under the same "scores" key.
        endGameFragmentDialog.setArguments(bundleToEndGameFragment);

        // A recreated menu gets its dialog back from the fragment manager.
        if(isEnd && savedInstanceState == null){
            endGameFragmentDialog.show(getFragmentManager().beginTransaction(), "EndGameFragmentDialog");
        }

        startGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethods.playHitSound(MainMenuActivity.this);
                Intent startGameActivityIntent = new Intent(MainMenuActivity.this, FieldActivity.class);
                // The extra is added only when connected. Otherwise it is absent rather than
                // false.
                if(mGoogleApiClient.isConnected()){
                    startGameActivityIntent.putExtra("isGoogleApiConnected",true);
                }
                startActivity(startGameActivityIntent);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.playHitSound(MainMenuActivity.this);
                settingsFragmentDialog.show(getFragmentManager().beginTransaction(), "SettingsFragmentDialog");
            }
        });

        scoresButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.playHitSound(MainMenuActivity.this);
                if(mGoogleApiClient.isConnected()) {
                    // Request codes 2 and 9015 differ from the sign-in code, so
                    // BaseActivity.onActivityResult ignores the results of these screens.
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getString(R.string.leaderboard_leaderboard)), 2);
                }
                else{
                    // Without a connection the screen cannot be opened, so the user is told to
                    // sign in instead.
                    Toast.makeText(MainMenuActivity.this, getString(R.string.sign_in_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        achievementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.playHitSound(MainMenuActivity.this);
                if(mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 9015);
                }
                else{
                    Toast.makeText(MainMenuActivity.this, getString(R.string.sign_in_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        rateGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app first. If no activity handles the market scheme, it falls
                // back to the web page for the same package.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
            }
        });

        Log.i(MAIN_MENU_TAG,"onCreate");
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The base call records the sign-in. The code below runs on every connection, not once per
        // launch, because BaseActivity connects again in each onStart.
        super.onConnected(connectionHint);

        // A game that ended with zero points unlocks the achievement instead of posting a score.
        if(isEnd && scores == 0){
            new AchievementManager(this).zombieLooserAchievement();
        }

        // Any non-zero score is posted, whether or not isEnd was set.
        if(scores != 0){
            Log.i(MAIN_MENU_TAG,"before submit score");
            Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, getString(R.string.leaderboard_leaderboard), scores);
            Log.i(MAIN_MENU_TAG,"after submit score");
        }
    }

    private void initResponsiveParams(){

        // Edits each view's existing layout params in place, which keeps the other XML attributes.
        // For a 1080 px wide screen the logo is 540 px tall, the start button 635 x 600, settings
        // and achievements 360 px square, and scores 308 px square.
        int screenWidth = AppMethods.getWidthOfScreenInPixels(this);

        ViewGroup.LayoutParams logoParams = logo.getLayoutParams();
        logoParams.height = screenWidth/2;

        ViewGroup.LayoutParams startGameButtonLayout = startGameButton.getLayoutParams();
        startGameButtonLayout.height = (int)(screenWidth/1.8);
        startGameButtonLayout.width = (int)(screenWidth/1.7);
        // System click sounds are turned off because each click handler plays its own hit sound.
        startGameButton.setSoundEffectsEnabled(false);

        ViewGroup.LayoutParams settingsButtonParams = settingsButton.getLayoutParams();
        settingsButtonParams.height = screenWidth/3;
        settingsButtonParams.width = settingsButtonParams.height;
        settingsButton.setSoundEffectsEnabled(false);

        ViewGroup.LayoutParams scoresButtonParams = scoresButton.getLayoutParams();
        scoresButtonParams.height = (int)(screenWidth/3.5);
        scoresButtonParams.width = (int)(screenWidth/3.5);
        scoresButton.setSoundEffectsEnabled(false);

        ViewGroup.LayoutParams achievementsButtonParams = achievementsButton.getLayoutParams();
        achievementsButtonParams.height = screenWidth/3;
        achievementsButtonParams.width = screenWidth/3;
        achievementsButton.setSoundEffectsEnabled(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the banner when the menu is destroyed.
        banner.destroy();
    }
}
