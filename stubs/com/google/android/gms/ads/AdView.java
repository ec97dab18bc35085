// Stand-in for the Google Mobile Ads SDK's banner view, which is not rebuilt here: a plain view
// whose loadAd reports a loaded ad to its listener on the main looper and keeps the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        adRequest = request;
        // The app sets its listener after loadAd, so the report comes later on the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }
}
