// Stand-in for the Google Mobile Ads SDK's banner AdView (the SDK is not served, no ad network here): a blank banner
// of its size; a click on it stands for the user opening the ad and is reported to the listener's onAdOpened().
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize = null;
    private AdListener adListener = null;
    private String adUnitId = null;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (adListener != null)
                adListener.onAdOpened();
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // no ad network to ask: the banner stays blank
    public void loadAd(AdRequest request) {
        // An unset size or unit id passes here, while the SDK throws instead.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.widthDp * density), (int) (adSize.heightDp * density));
    }
}
