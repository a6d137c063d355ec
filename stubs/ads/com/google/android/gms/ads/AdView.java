// Stand-in for Google Mobile Ads' AdView: a view that the layout holds, shown as a plain grey
// banner with the word "Ad"; it keeps the request it is given and loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The library's AdView is a ViewGroup, not a TextView.
 */
public class AdView extends TextView {
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }
}
