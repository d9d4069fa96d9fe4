// Stand-in for the Google Mobile Ads AdMob adapter (com.google.ads.mediation.admob.AdMobAdapter):
// only its class names the network whose extras (e.g. "npa") an ad request carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
