/*
 * Game screen that lays out a score board, a banner ad and a square game field, all sized from the
 * screen width, and hosts the game-field fragment. The base classes connect and disconnect the
 * Play Games client it builds and handle the music and achievement broadcasts.
 */
package weldeto.oleksandr.zombielines.activity;

import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxBanner;

import weldeto.oleksandr.zombielines.R;
import weldeto.oleksandr.zombielines.fragment.GameFieldFragment;
import weldeto.oleksandr.zombielines.util.AppMethods;

public class FieldActivity extends MusicBaseActivity {

    public static final String FIELD_ACTIVITY_TAG = "FIELD_ACTIVITY_TAG";

    private TextView scoreView;
    private TappxBanner banner;
    private FrameLayout gameFieldFragmentContainer;

    private FragmentManager fragmentManager;
    private GameFieldFragment gameFieldFragment = null;
    private static String GAME_FIELD_FRAGMENT_INSTANCE_NAME = "GameFieldFragment";

    private FrameLayout scoreboardLayout;
    private Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field);

        // Built after super.onCreate but before onStart, which is where BaseActivity first
        // connects it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        scoreboardLayout = findViewById(R.id.scoreboard_layout);

        scoreView = findViewById(R.id.scoreView);

        banner = findViewById(R.id.tappx_banner);
        AdRequest adRequest = new AdRequest().keywords("games");
        banner.loadAd(adRequest);
        banner.setAdSize(TappxBanner.AdSize.SMART_BANNER);

        fragmentManager = getFragmentManager();
        // After recreation the fragment manager has already restored the fragment under this tag.
        // Adding a new one only when the lookup returns null keeps a second copy from stacking on
        // top.
        gameFieldFragment = (GameFieldFragment) fragmentManager.findFragmentByTag(GAME_FIELD_FRAGMENT_INSTANCE_NAME);
        gameFieldFragmentContainer = findViewById(R.id.gameFieldFragmentContainer);

        initResponsiveParams();

        if(gameFieldFragment == null){
            gameFieldFragment = GameFieldFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.gameFieldFragmentContainer, gameFieldFragment, GAME_FIELD_FRAGMENT_INSTANCE_NAME).commit();
        }

        Log.i(FIELD_ACTIVITY_TAG,"onCreate");

    }

    private void initResponsiveParams(){

        typeface = Typeface.createFromAsset(getAssets(), "fonts/creepster_regular.ttf");

        int screenWidth = AppMethods.getWidthOfScreenInPixels(this);

        // Sizes follow the screen width. For a 1080 px wide screen the board is 1080 x 450, the
        // score text gets 270 px left padding, 291 px top padding and a 67 px font, and the game
        // field is 1080 x 1080.
        scoreboardLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int)(screenWidth/2.4)));

        scoreView.setPadding(screenWidth/4, (int)(screenWidth/3.7), 0, 0);
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/16);
        scoreView.setTypeface(typeface);


        gameFieldFragmentContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the banner along with the screen.
        banner.destroy();
    }
}
