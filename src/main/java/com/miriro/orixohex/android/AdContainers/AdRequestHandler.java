/*
 * Builds AdMob ad requests: a plain request when the personalized flag is set, otherwise one
 * carrying an extras bundle that marks it non-personalized. The flag starts false, so requests are
 * non-personalized until setPersonalized(true) is called.
 */
package com.miriro.orixohex.android.AdContainers;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestHandler {
    private boolean isPersonalized;

    public AdRequest createRequest() {
        if (isPersonalized) {
            return new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra passed through the AdMob adapter is the AdMob setting that
            // asks for non-personalized ads.
            extras.putString("npa", "1");

            return new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
    }

    public void setPersonalized(boolean personalized) {
        isPersonalized = personalized;
    }
}
