// Stand-in for android-gif-drawable, whose decoder is native code that no JVM here loads: it
// draws the GIF's first frame in its bounds, with no animation.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        try (InputStream stream = res.openRawResource(id)) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
