/*
 * Shows the settings dialog with two image switches, one for music and one for sound. onCreateView
 * inflates the layout, loads both switch images and the switch views into fields, and sizes
 * everything from the screen width through initResponsiveParams, which reads those fields and so
 * runs only after they are set. Each switch first shows the stored state, and a click swaps its
 * image. The music switch then sends a "MusicTurnOnOff" broadcast, while the sound switch calls
 * AppMethods.changeSoundState.
 */
package weldeto.oleksandr.zombielines.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import weldeto.oleksandr.zombielines.Constants;
import weldeto.oleksandr.zombielines.R;
import weldeto.oleksandr.zombielines.util.AppMethods;

// Dialog class which shows settings menu.
public class SettingsFragmentDialog extends DialogFragment {

    private View settingsFragmentDialog;
    /**
     * Layout params of parentSettingsLayout, kept here so initResponsiveParams can size the whole
     * dialog.
     */
    private ViewGroup.LayoutParams settingsFragmentLayoutParams;
    /**
     * Loaded once in onCreateView, then reused by both switches, both click handlers and the
     * initial state setup.
     */
    private Drawable switchOnDrawable;
    private Drawable switchOffDrawable;
    private ImageView musicSwitch;
    private ImageView soundSwitch;

    public static SettingsFragmentDialog newInstance() {
        return new SettingsFragmentDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        settingsFragmentDialog = inflater.inflate(R.layout.dialog_settings_menu, null);
        settingsFragmentLayoutParams = settingsFragmentDialog.
                findViewById(R.id.parentSettingsLayout).getLayoutParams();


        switchOnDrawable = getResources().getDrawable(R.drawable.switch_on);
        switchOffDrawable = getResources().getDrawable(R.drawable.switch_off);
        musicSwitch = settingsFragmentDialog.findViewById(R.id.musicSwitch);
        soundSwitch = settingsFragmentDialog.findViewById(R.id.soundSwitch);

        initResponsiveParams();


        musicSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is chosen from the state read before the change, so after the click it
                // shows the opposite of that state. At open, MUSIC_ON shows the on image.
                if (AppMethods.getMusicState(getActivity()) != Constants.MUSIC_ON) {
                    view.setBackgroundDrawable(switchOnDrawable);
                } else {
                    view.setBackgroundDrawable(switchOffDrawable);
                }

                // Sending broadcast to make background activity turn music on/off.
                Intent musicTurnOnOffIntent = new Intent("MusicTurnOnOff");
                // The handler itself writes no music state; the stored state read on the next
                // click or open changes only if something receiving the "MusicTurnOnOff" action
                // changes it.
                getActivity().sendBroadcast(musicTurnOnOffIntent);


                AppMethods.playHitSound(getActivity());
            }
        });


        // Turning on or off musicSwitch on settingsMenu.
        if (AppMethods.getMusicState(getActivity()) == Constants.MUSIC_ON) {
            musicSwitch.setBackgroundDrawable(switchOnDrawable);
        } else {
            musicSwitch.setBackgroundDrawable(switchOffDrawable);
        }


        soundSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the music switch: the image comes from the state before
                // changeSoundState runs, so it shows the state after the click.
                if (AppMethods.getSoundState(getActivity()) != Constants.SOUND_ON) {
                    soundSwitch.setBackgroundDrawable(switchOnDrawable);
                } else {
                    soundSwitch.setBackgroundDrawable(switchOffDrawable);
                }

                // Making changes.
                AppMethods.changeSoundState(getActivity());

                // Play click sound.
                AppMethods.playHitSound(getActivity());
            }
        });


        // Turning on or off soundSwitch on settingsMenu.
        if (AppMethods.getSoundState(getActivity()) == Constants.SOUND_ON) {
            soundSwitch.setBackgroundDrawable(switchOnDrawable);
        } else {
            soundSwitch.setBackgroundDrawable(switchOffDrawable);
        }

        return settingsFragmentDialog;
    }


    // Initialization of responsive view parameters what changes according to screen size.
    private void initResponsiveParams() {
        // This runs inside onCreateView, before the inflated view is returned and set as the
        // dialog's content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        int widthOfDisplay = AppMethods.getWidthOfScreenInPixels(getActivity());

        // Setting necessary parameters to the dialog layout.
        settingsFragmentLayoutParams.width = widthOfDisplay;
        // Height is two thirds of the width, so a 1080 px wide screen gives a 1080 × 720 dialog.
        settingsFragmentLayoutParams.height = (int) (widthOfDisplay / 1.5);

        // Setting margin to the switches views.
        LinearLayout.LayoutParams switchesLayoutParams =
                (LinearLayout.LayoutParams) settingsFragmentDialog.findViewById(R.id.switchLayout).getLayoutParams();
        // On a 1080 px screen this is 135 px.
        switchesLayoutParams.topMargin = widthOfDisplay / 8;


        LinearLayout.LayoutParams musicSwitchLayoutParams =
                (LinearLayout.LayoutParams) musicSwitch.getLayoutParams();
        musicSwitchLayoutParams.height = widthOfDisplay / 7;
        // Integer division keeps the switch square: 1080 / 7 gives 154 px for both sides.
        musicSwitchLayoutParams.width = widthOfDisplay / 7;
        musicSwitchLayoutParams.leftMargin = widthOfDisplay / 5;

        // Turning off the system click sound means the only sound on a tap is the one from
        // AppMethods.playHitSound in the click handler.
        musicSwitch.setSoundEffectsEnabled(false);


        LinearLayout.LayoutParams soundSwitchLayoutParams =
                (LinearLayout.LayoutParams) soundSwitch.getLayoutParams();
        soundSwitchLayoutParams.height = widthOfDisplay / 7;
        soundSwitchLayoutParams.width = widthOfDisplay / 7;
        // Same size and margin as the music switch; on a 1080 px screen the left margin is 216 px.
        soundSwitchLayoutParams.leftMargin = widthOfDisplay / 5;

        soundSwitch.setSoundEffectsEnabled(false);

    }

}
