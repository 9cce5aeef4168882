package weldeto.oleksandr.zombielines.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import weldeto.oleksandr.zombielines.R;
import weldeto.oleksandr.zombielines.activity.MainMenuActivity;
import weldeto.oleksandr.zombielines.core.AchievementManager;
import weldeto.oleksandr.zombielines.core.LinesCore;
import weldeto.oleksandr.zombielines.util.AppMethods;
import weldeto.oleksandr.zombielines.viewElements.GameUnit;

import java.util.ArrayList;

// This fragment builds the game field and starts the game.
public class GameFieldFragment extends Fragment {

    // Tag of Game field fragment used to set fragment in transaction.
    public static final String GAME_FIELD_FRAGMENT_TAG = "GAME_FIELD_FRAGMENT_TAG";

    // This variable holds already created view of fragment. It needs to prevent view create repeatedly.
    View fragmentView = null;

    // ArrayList field which holds all units of the game.
    ArrayList<Button> buttons = new ArrayList<>();

    // The core of the running game, kept with the view and handed each new activity.
    LinesCore mainCore;

    public static GameFieldFragment newInstance() {
        return new GameFieldFragment();
    }

    /**
     * A retained instance survives configuration changes, so fragmentView and buttons are kept and
     * the running game is not built again.
     */
    public GameFieldFragment() {
        setRetainInstance(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If fragmentView is null - inflate layout, create game and start it.
        if (fragmentView == null) {
            // The kept views are built on the application, so that they hold no activity that a
            // configuration change destroys.
            fragmentView = LayoutInflater.from(getActivity().getApplicationContext())
                    .inflate(R.layout.fragment_game_field, container, false);

            // Getting width of user's display in pixels.
            final int widthOfDisplay = AppMethods.getWidthOfScreenInPixels(getActivity());

            // Getting TextView to set score of user.
            TextView score = getActivity().findViewById(R.id.scoreView);

            // Initializing and setting some parameters to the GridLayout where all units of game holds.
            GridLayout field = fragmentView.findViewById(R.id.grid_field);
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) field.getLayoutParams();
            // For a 1080 px wide screen the left and top margins are 90 px.
            layoutParams.setMargins(widthOfDisplay / 12, widthOfDisplay / 12, 0, 0);


            // Images of units and empty unit.
            Drawable[] elements = {getResources().getDrawable(R.drawable.element_empty),
                    getResources().getDrawable(R.drawable.element_3),
                    getResources().getDrawable(R.drawable.element_5),
                    getResources().getDrawable(R.drawable.element_6),
                    getResources().getDrawable(R.drawable.element_7),
                    getResources().getDrawable(R.drawable.element_8),
                    getResources().getDrawable(R.drawable.element_9)};


            //Adding new created and initialized buttons to the field.
            for (int i = 0; i < 64; i++) {

                GameUnit gameUnit = new GameUnit(getActivity().getApplicationContext());
                // Each unit's id equals its position in buttons, from 0 to 63.
                gameUnit.setId(i);
                field.addView(gameUnit);
                buttons.add(gameUnit);

            }


            // Sending ArrayList with units into the core of the game, which will manipulate with it.
            mainCore = new LinesCore(buttons, elements, score, getActivity());

            // Starting game and handling exception.
            try {
                mainCore.start();

                // Giving achievement after 2 seconds.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached after the 2 seconds, so the activity is
                        // checked before it is used.
                        if (getActivity() != null) {
                            AchievementManager achievementManager = new AchievementManager(getActivity());
                            achievementManager.welcomeLinesAchievement();
                        }
                    }
                }, 2000);


            } catch (Exception e) {
                String scores = (String) score.getText();

                // If start fails, the current score is passed as a string under "SCORES" and the
                // main menu replaces this activity.
                Intent intent = new Intent(getActivity(), MainMenuActivity.class);
                intent.putExtra("SCORES", scores);
                getActivity().finish();
                getActivity().startActivity(intent);
                Log.i(GAME_FIELD_FRAGMENT_TAG, "End of Game with exception");
            }
        } else {
            // The activity was recreated: the running game goes on with its score view.
            mainCore.setActivity(getActivity(), getActivity().findViewById(R.id.scoreView));
        }

        return fragmentView;
    }

}
