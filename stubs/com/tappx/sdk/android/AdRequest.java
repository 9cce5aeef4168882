// Stand-in for the Tappx ad SDK, an ad service that is not rebuilt here: an ad request.
package com.tappx.sdk.android;

public class AdRequest {

    String keywords = "";

    public AdRequest keywords(String keywords) {
        this.keywords = keywords;
        return this;
    }
}
