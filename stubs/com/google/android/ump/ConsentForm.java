// Stand-in for the User Messaging Platform's consent form, which is not rebuilt here: only its
// dismissal listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
