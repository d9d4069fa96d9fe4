/*
 * A platform-neutral contract for crash logging, level analytics, single-parameter events, user
 * properties and remote config reads. Callers can register a FirebaseEventsListener to be told
 * when remote config has been fetched and activated. The nested enums hold the string keys, and
 * callers read those strings through each constant's value field.
 */
package com.miriro.orixohex.managers.services;

import com.miriro.orixohex.managers.listeners.FirebaseEventsListener;

public interface FirebaseServices {

    void crashLog(String crashLog);

    void logLevelStart(String levelCode);
    /**
     * Pairs with logLevelStart through the same level code, and adds the float time taken to
     * complete the level.
     */
    void logLevelComplete(String levelCode, float timeToComplete);
    void setFirebaseEventsListener(FirebaseEventsListener firebaseEventsListener);

    /**
     * The parameter is a full, already suffixed key rather than a RemoteConfigKeys constant, so
     * callers build the string themselves.
     */
    String remoteConfigGetString(String suffixedKey);

    void logSingleStringParamEvent(String eventName, String value);
    void setProperty(String property, String value);

    /**
     * Each constant's analytics name is in value and differs from the constant's own name, so
     * callers must use value, not name().
     */
    enum AnalyticsEvents {
        PR_TIME_TO_COMPLETE("pr_time_to_complete"),
        GDPR_POPUP_EVENT("gdpr_popup"),
        RATE_ME_FLOW_WINDOW_EVENT("rate_me_flow"),
        LEGACY_RATE_ME_WINDOW_EVENT("legacy_rate_me"),
        REMOVE_ADS_POPUP_EVENT("remove_ads_popup"),
        ADD_MORE_HINTS_POPUP_EVENT("add_more_hints_popup"),
        SOCIAL_FOLLOW_REWARD_EVENT("social_reward"),
        MY_BANNER_EVENT("my_banner"),
        ADVERTISE_POPUP_EVENT("advertise_popup"),
        COMMUNITY_EVENT("community_button"),
        MORE_GAMES_EVENT("more_games");

        public String value;

        AnalyticsEvents(String value) {
            this.value = value;
        }
    }

    /**
     * Holds only GENERIC_VALUE, the parameter key for single-value events.
     */
    enum AnalyticsParams {
        GENERIC_VALUE("generic_value");


        public String value;

        AnalyticsParams(String value) {
            this.value = value;
        }
    }

    /**
     * Property names to use as the property argument of setProperty.
     */
    enum AnalyticsProperties {
        NOTIFICATION_SETTING_PREFERENCE("notifications_active"),
        LANGUAGE_SETTING_PREFERENCE("language"),
        EXPLICIT_SIGN_OUT_PREFERENCE("explicit_sign_out");

        public String value;

        AnalyticsProperties(String value) {
            this.value = value;
        }
    }

    /**
     * Base remote config names; callers pass the full string to remoteConfigGetString.
     */
    enum RemoteConfigKeys {
        GENERAL_SETTINGS("general_settings"),
        MY_BANNER("my_banner_config"),
        MY_ADVERTISE_POPUP("my_advertise_popup_config");

        public String value;

        RemoteConfigKeys(String value) {
            this.value = value;
        }
    }
}
