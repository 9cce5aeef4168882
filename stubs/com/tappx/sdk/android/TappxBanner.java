// Stand-in for the Tappx ad SDK, an ad service that is not rebuilt here: the banner shows a plain
// strip that names the request's keywords.
package com.tappx.sdk.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TappxBanner extends TextView {

    public enum AdSize {
        SMART_BANNER
    }

    public TappxBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
        setText("Ad: " + request.keywords);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void destroy() {
        setBackground(null);
        setText("");
    }
}
