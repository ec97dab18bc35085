// Stand-in for the Google Mobile Ads SDK's initialisation status, which is not rebuilt here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
