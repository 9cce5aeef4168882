/*
 * A square grid cell button whose side is derived from the screen width, drawn with the empty-cell
 * background and silent on click.
 */
package weldeto.oleksandr.zombielines.viewElements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import weldeto.oleksandr.zombielines.R;
import weldeto.oleksandr.zombielines.util.AppMethods;

public class GameUnit extends AppCompatButton {

    public GameUnit(Context context) {

        super(context);

        // About one ninth of the width with margin to spare: on a 1080 px screen, 1080 / 9.5 =
        // 113.68, truncated to 113 px per side.
        int sideInPixels = (int) (AppMethods.getWidthOfScreenInPixels(context) / 9.5);

        LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Drawable drawable = getResources().getDrawable(R.drawable.element_empty);

        this.setLayoutParams(elementParams);

        // Setting height and width replaces the WRAP_CONTENT values.
        ViewGroup.LayoutParams params = this.getLayoutParams();

        params.height = sideInPixels;

        params.width = sideInPixels;

        this.setBackground(drawable);

        // Turns off the system click sound for this button.
        this.setSoundEffectsEnabled(false);
    }
}
