// Stand-in for the User Messaging Platform's consent information, which is not rebuilt here: the
// update succeeds, ads may be requested and privacy options are required. Only tests call the
// static setters, to make the update fail or to change the requirement.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static boolean updateFails;
    private static PrivacyOptionsRequirementStatus requirementStatus = PrivacyOptionsRequirementStatus.REQUIRED;

    public static void setUpdateFails(boolean fails) {
        updateFails = fails;
    }

    public static void setPrivacyOptionsRequirementStatus(PrivacyOptionsRequirementStatus status) {
        requirementStatus = status;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        if (updateFails) {
            failureListener.onConsentInfoUpdateFailure(new FormError(2, "Consent information update failed"));
        } else {
            successListener.onConsentInfoUpdateSuccess();
        }
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return requirementStatus;
    }

    public boolean canRequestAds() {
        return true;
    }
}
