// Stand-in for Google's User Messaging Platform com.google.android.ump.ConsentInformation.
package com.google.android.ump;

import android.app.Activity;

/**
 * Declares only the update request and canRequestAds; the real interface also has
 * getConsentStatus, reset and others.
 */
public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    boolean canRequestAds();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
