package com.miriro.orixohex;

/**
 * String resource IDs; the ad unit and message text live in the resources, not in these fields.
 */
public final class R$string {
    /**
     * ID for the Banner Ad Unit
     */
    public static int banner_ad_unit_id = 0x7f0d0004;

    /**
     * Notification channel name.
     */
    public static int default_notification_channel_name = 0x7f0d0024;

    /**
     * ID for the High Interstitial Ad Unit
     */
    public static int interstitial_high_ad_unit_id = 0x7f0d0037;

    /**
     * ID for the Low Interstitial Ad Unit
     */
    public static int interstitial_low_ad_unit_id = 0x7f0d0038;

    /**
     * ID for the Medium Interstitial Ad Unit
     */
    public static int interstitial_medium_ad_unit_id = 0x7f0d0039;

    /**
     * ID for the Reward Ad Unit that gives Hints
     */
    public static int reward_hints_ad_high_unit_id = 0x7f0d0050;

    /**
     * ID for the Reward Ad Unit that gives Hints
     */
    public static int reward_hints_ad_low_unit_id = 0x7f0d0051;

    /**
     * ID for the Reward Ad Unit for Packs
     */
    public static int reward_packs_ad_low_unit_id = 0x7f0d0052;

    /**
     * ID for the Reward Ad Unit for Packs
     */
    public static int reward_packs_high_ad_unit_id = 0x7f0d0053;

    /**
     * message to tell the user there was a sign-in error.
     */
    public static int signin_other_error = 0x7f0d005c;
}
