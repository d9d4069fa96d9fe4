// Stand-in for Google's User Messaging Platform (com.google.android.ump.UserMessagingPlatform,
// GDPR consent): no consent is required unless a test sets consentRequired; then the consent form
// is "answered" the first time it is shown. formsShown counts the consent and privacy forms shown.
// Answers come later on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public static volatile boolean consentRequired;
    public static volatile boolean consentAnswered;
    public static volatile int formsShown;

    private UserMessagingPlatform() {
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener onSuccess,
                                                 OnConsentInfoUpdateFailureListener onFailure) {
                // Always succeeds; UMP can report failure through onFailure.
                later(onSuccess::onConsentInfoUpdateSuccess);
            }

            @Override
            public boolean canRequestAds() {
                return !consentRequired || consentAnswered;
            }
        };
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (consentRequired && !consentAnswered) {
            formsShown++;
            consentAnswered = true;
        }
        later(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Counts the form and dismisses it at once; UMP shows it.
        formsShown++;
        later(() -> listener.onConsentFormDismissed(null));
    }
}
