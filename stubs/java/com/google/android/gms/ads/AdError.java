// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdError.
package com.google.android.gms.ads;

/**
 * It carries only a message, unlike the real class, which also has a code and a domain.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
