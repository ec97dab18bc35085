// Stand-in for the Google Mobile Ads SDK's error, which is not rebuilt here.
package com.google.android.gms.ads;

public class AdError {
}
