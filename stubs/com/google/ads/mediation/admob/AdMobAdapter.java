// Stand-in for the AdMob mediation adapter, which is not rebuilt here: only the class that names
// the network-extras bundle of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
