package weldeto.oleksandr.zombielines.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weldeto.oleksandr.zombielines.R;
import weldeto.oleksandr.zombielines.activity.FieldActivity;
import weldeto.oleksandr.zombielines.util.AppMethods;

// Dialog which is shown when game is over.
public class EndGameFragmentDialog extends DialogFragment {

    private View endGameFragmentDialog;
    private Button closeButton;
    private Button startAgainButton;
    private TextView scoresView;
    private Typeface typeface;

    public static EndGameFragmentDialog newInstance() {
        return new EndGameFragmentDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initializing all necessary view elements.
        endGameFragmentDialog = inflater.inflate(R.layout.dialog_end_game, null);
        closeButton = endGameFragmentDialog.findViewById(R.id.closeButton);
        scoresView = endGameFragmentDialog.findViewById(R.id.scoreView);
        startAgainButton = endGameFragmentDialog.findViewById(R.id.startAgainButton);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/creepster_regular.ttf");

        // This runs inside onCreateView because requestFeature must happen before the dialog's
        // content is set, which DialogFragment does only after this method returns.
        initResponsiveParams();

        // Getting scores value from the arguments.
        final long scores = getArguments().getLong("scores");


        // Handler for closeButton what makes some actions when user closing dialog.
        closeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethods.playHitSound(getActivity());
                getDialog().cancel();
            }
        });


        String scoresText = String.valueOf(scores);
        scoresView.setText(scoresText);


        // Handler of the startAgainButton, what starts activity to start new game.
        startAgainButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethods.playHitSound(getActivity());
                // A new game activity is started; the dialog itself is not dismissed here.
                Intent startGameActivityIntent = new Intent(getDialog().getOwnerActivity(), FieldActivity.class);
                startActivity(startGameActivityIntent);
            }

        });


        return endGameFragmentDialog;
    }


    // Initialization of responsive parameters what changes according to screen size.
    private void initResponsiveParams() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only the buttons close the dialog; a touch outside it does nothing.
        getDialog().setCanceledOnTouchOutside(false);

        int widthOfDisplay = AppMethods.getWidthOfScreenInPixels(getActivity());

        // Set dialog layout params according to the user display.
        ViewGroup.LayoutParams endGameFragmentLayoutParams =
                endGameFragmentDialog.findViewById(R.id.parentEndGameLayout).getLayoutParams();

        // The dialog is square, one screen width on each side.
        endGameFragmentLayoutParams.width = widthOfDisplay;
        endGameFragmentLayoutParams.height = widthOfDisplay;


        // Setting some parameters to the close button.
        RelativeLayout.LayoutParams closeButtonLayoutParams =
                (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // For a 1080 px wide screen this gives a 216 px button with a 77 px top margin.
        closeButtonLayoutParams.width = widthOfDisplay / 5;
        closeButtonLayoutParams.height = widthOfDisplay / 5;
        closeButtonLayoutParams.topMargin = widthOfDisplay / 14;

        // Click sounds come from playHitSound, so the system click is turned off to avoid playing
        // two sounds.
        closeButton.setSoundEffectsEnabled(false);


        // Setting some parameters to the text view which shows scored points of the user.
        RelativeLayout.LayoutParams scoresViewLayoutParams =
                (RelativeLayout.LayoutParams) scoresView.getLayoutParams();

        // For 1080 px: 635 px wide, 180 px high, 108 px text, and padding of 38 px left and 30 px
        // top.
        scoresViewLayoutParams.width = (int) (widthOfDisplay / 1.7);
        scoresViewLayoutParams.height = widthOfDisplay / 6;
        scoresViewLayoutParams.topMargin = widthOfDisplay / 10;

        scoresView.setTypeface(typeface);
        // The size is given in pixels because it is computed from the pixel width, not from sp
        // units.
        scoresView.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthOfDisplay / 10);

        scoresView.setPadding(widthOfDisplay / 28, widthOfDisplay / 35, 0, 0);


        // Setting some parameters to the start again button, to start new game.
        RelativeLayout.LayoutParams startAgainButtonLayoutParams =
                (RelativeLayout.LayoutParams) startAgainButton.getLayoutParams();

        startAgainButtonLayoutParams.height = widthOfDisplay / 5;
        // For 1080 px: 900 px wide, 216 px high, with a 216 px bottom margin.
        startAgainButtonLayoutParams.width = (int) (widthOfDisplay / 1.2);
        startAgainButtonLayoutParams.bottomMargin = widthOfDisplay / 5;

        startAgainButton.setSoundEffectsEnabled(false);
    }


}
