// Stand-in for the Consent SDK's consent status, which is not rebuilt here.
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
