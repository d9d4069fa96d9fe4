/*
 * Maps each piece of game text to a string key held in its value field, grouped by screen: menus,
 * store, toasts, settings and the pop-up windows. The enum does no lookup itself; other code reads
 * value. Several keys differ from their constant names, so the value string, not the constant
 * name, is what has to match the key.
 */
package com.miriro.orixohex.enums;

public enum MyBundle {

    // General
    FONT("font"),
    FONT_ITALIC("fontItalic"),
    MIRIRO("miriro"),
    MIRIRO_STUDIO("miriroStudio"),
    GAME_TITLE_UPPERCASE("gameTitleUppercase"),
    GAME_TITLE("gameTitle"),
    TUTORIAL_1("tutorial1"),
    TUTORIAL_3("tutorial3"),
    TUTORIAL_4("tutorial4"),
    TUTORIAL_5("tutorial5"),
    TUTORIAL_6("tutorial6"),
    PLAY("play"),
    PRESENTS("presents"),
    CONTINUE("continue"),

    // menu items
    LEVELS("levels"),
    SETTINGS("settings"),
    STORE("store"),
    SIGN_IN("signIn"),
    SIGN_OUT("signOut"),
    ACHIEVEMENTS("achievements"),
    PRIVACY("privacy"),
    RESET_PROGRESS("resetProgress"),
    MORE_GAMES("moreGames"),

    // settings page
    SYSTEM_DEFAULT_LANGUAGE("systemDefault"),
    WEBSITE("website"),
    CONTACT_US("contactUs"),

    // store page
    STORE_WATCH_AD("watchAdsHint"),
    /**
     * These three keys use a hyphenated, numbered form unlike the camel-case keys elsewhere, so
     * they must be kept exactly as written.
     */
    STORE_NO_ADS("iap-1-title"),
    STORE_UNLIMITED_HINTS("iap-2-title"),
    STORE_ALL_LEVELS("iap-3-title"),
    STORE_SUPPORT_US("supportUs"),
    STORE_BEST_VALUE("storeBestValue"),

    // popup toast messages
    NO_ADS_UNLOCKED_MESSAGE("noAdsUnlockedMessage"),
    UNLIMITED_HINTS_UNLOCKED_MESSAGE("unlimitedHintsUnlockedMessage"),
    LEVEL_PACKS_UNLOCKED_MESSAGE("levelPacksUnlockedMessage"),
    PREMIUM_UNLOCKED_MESSAGE("premiumUnlockedMessage"),

    /**
     * The key is plural, restorePurchases, while the constant name is singular.
     */
    RESTORE_PURCHASE("restorePurchases"),
    NOTHING_TO_RESTORE("nothingToRestore"),

    RESTORE_SUCCESSFUL("restoreSuccessful"),
    TRANSACTION_FAILED("transactionFailed"),
    TRANSACTION_CANCELED("transactionCanceled"),
    TRANSACTION_SUCCESSFUL("transactionSuccessful"),
    NOTHING_ELSE_TO_PURCHASE("nothingElseToPurchase"),

    NO_INTERNET_CONNECTION("noInternetConnection"),
    FAILED_TO_LOAD_ITEMS_INFORMATION("failedToLoadItemsInformation"),

    PROCESSING("processing"),
    COMMUNITY_MESSAGE("communityMessage"),
    COMMUNITY_MESSAGE_REWARD("communityMessageReward"),

    DESIGNED_BY_LABEL("designedByLabel"),
    SOUND_TRACK_LABEL("soundTrackLabel"),
    SOUND_TRACK_NAME("soundTrackName"),
    SOUND_TRACK_AUTHOR_PREPOSITION("soundTrackAuthorPreposition"),
    SOUND_TRACK_AUTHOR("soundTrackAuthor"),


    // notification settings
    NOTIFICATION_TITLE("notificationTitle"),
    NOTIFICATION_MESSAGE("notificationMessage"),
    NOTIFICATION_LABEL("notificationLabel"),
    NOTIFICATION_DISABLED_WARNING("notificationDisabledWarning"),

    // sound settings
    HAPTIC_LABEL("hapticLabel"),

    // reward video ad
    REWARD_AD_IS_LOADING("rewardedAdIsLoading"),
    /**
     * The reward-ad keys start with rewarded, not reward, as rewardedAdFailedToLoad shows.
     */
    REWARD_AD_FAILED_TO_LOAD("rewardedAdFailedToLoad"),
    REWARD_AD_HINT_MESSAGE("rewardedHintMessage"),

    // Reset progress window
    RESET_PROGRESS_WINDOW_TITLE("resetProgressWindowTitle"),
    RESET_PROGRESS_WINDOW_MESSAGE("resetProgressWindowMessage"),

    // level pack locked window
    LEVEL_PACK_LOCKED_WINDOW_TITLE("levelPackLockedWindowTitle"),
    LEVEL_PACK_LOCKED_WINDOW_MESSAGE("levelPackLockedWindowMessage"),

    /**
     * The pack title key reads levelsWindowPacksTitle, plural, while the constant says PACK.
     */
    LEVELS_WINDOW_PACK_TITLE("levelsWindowPacksTitle"),
    LEVELS_WINDOW_LEVEL_TITLE("levelsWindowLevelsTitle"),

    UNLOCK_ALL_BUTTON("unlockAll"),

    LEVEL_PACK_LABEL("levelPackLabel"),
    /**
     * The five difficulty names use their constant names in lower case as keys.
     */
    NOVICE("novice"),
    BEGINNER("beginner"),
    INTERMEDIATE("intermediate"),
    ADVANCED("advanced"),
    EXPERT("expert"),

    // complete level pack window
    CATEGORY_COMPLETE_MESSAGE_STARTER("categoryCompleteMessageStarter"),
    CATEGORY_COMPLETE_MESSAGE_DEFAULT("categoryCompleteMessageDefault"),

    // complete game window
    GAME_COMPLETE_TITLE("gameCompleteWindowTitle"),
    /**
     * The game-complete keys contain Window, as in gameCompleteWindowMessage1, which the constant
     * names leave out.
     */
    GAME_COMPLETE_MESSAGE_1("gameCompleteWindowMessage1"),
    GAME_COMPLETE_MESSAGE_2("gameCompleteWindowMessage2"),

    // rate me window
    RATE_ME_TITLE("rateMeTitle"),
    RATE_ME_MESSAGE("rateMeMessage"),
    RATE_NOW_OPTION("rateNowOption"),
    RATE_LATER_OPTION("rateLaterOption"),
    RATE_NEVER_OPTION("rateNeverOption"),

    // rate me flow
    RATE_ME_FLOW_TITLE("rateMeFlowTitle"),
    RATE_ME_FLOW_MESSAGE_ENJOYING("rateMeFlowMessageEnjoying"),
    RATE_ME_FLOW_MESSAGE_FEEDBACK("rateMeFlowMessageFeedback"),
    RATE_ME_FLOW_MESSAGE_RATING("rateMeFlowMessageRating"),
    RATE_ME_FLOW_BUTTON_YES("rateMeFlowButtonYes"),
    RATE_ME_FLOW_BUTTON_NOT_REALLY("rateMeFlowButtonNotReally"),
    RATE_ME_FLOW_BUTTON_SURE("rateMeFlowButtonSure"),
    RATE_ME_FLOW_BUTTON_MAYBE_LATER("rateMeFlowButtonMaybeLater"),
    RATE_ME_FLOW_BUTTON_NO_THANKS("rateMeFlowButtonNoThanks"),

    // remove ads window
    REMOVE_ADS_WINDOW_TITLE("removeAdsWindowTitle"),
    REMOVE_ADS_WINDOW_MESSAGE("removeAdsWindowMessage"),
    REMOVE_ADS_BUTTON("removeAdsButton"),

    /**
     * The watch-ads constants reuse the remove-ads keys above, so each pair resolves to the same
     * string; giving one pair its own text needs a new key.
     */
    WATCH_ADS_WINDOW_TITLE("removeAdsWindowTitle"),
    WATCH_ADS_WINDOW_MESSAGE("removeAdsWindowMessage"),
    WATCH_ADS_WINDOW_GET_("removeAdsButton"),

    // hint window
    HINT_WINDOW_TITLE("hintWindowTitle"),
    HINT_WINDOW_MESSAGE("hintWindowMessage"),
    /**
     * The key is hintWindowAdButton, not a form of WATCH_AD.
     */
    HINT_WINDOW_WATCH_AD("hintWindowAdButton"),
    HINT_WINDOW_UNLIMITED_HINTS("hintWindowUnlimitedButton"),

    // exit game window
    EXIT_WINDOW_TITLE("exitWindowTitle"),
    EXIT_WINDOW_MESSAGE("exitWindowMessage"),

    // gdpr window
    GDPR_TITLE("gdprTitle"),
    GDPR_INTRO_MESSAGE_A("gdprIntroMessageA"),
    GDPR_INTRO_MESSAGE_B("gdprIntroMessageB"),
    GDPR_INTRO_MESSAGE_C("gdprIntroMessageC"),
    GDPR_PRIVACY_POLICY_LINK("gdprPrivacyPolicyLink"),
    GDPR_CONSENT_TARGETED_ADS("gdprConsentTargetedAds"),
    GDPR_CONSENT_NON_TARGETED_ADS("gdprConsentNonTargetedAds"),
    GDPR_PAY_FOR_APP("gdprPayForApp"),
    GDPR_DECISION_MESSAGE_TARGETED("gdprDecisionMessageTargeted"),
    GDPR_DECISION_MESSAGE_NON_TARGETED("gdprDecisionMessageNonTargeted"),

    // buttons
    EXIT("exit"),
    OPEN("open"),
    CLOSE("close"),
    CANCEL("cancel"),
    UNLOCK("unlock"),
    LOCKED("locked"),
    OWNED("owned"),
    INFORMATION("information"),
    CONGRATULATIONS("congratulations"),
    TRY_NOW("tryNow"),
    RESET("reset"),
    OPEN_SETTINGS("openSettings"),
    COLLECT("collect"),
    NEW("new"),
    HOME("home"),

    // loading screen
    LOADING_FROM_CLOUD("loadingFromCloud"),
    /**
     * The lone semicolon ends the constant list, so new entries go above it, each with a trailing
     * comma.
     */
    ;

    /**
     * Holds the key from the constant's declaration; because the field is not final, any
     * assignment to it changes the key for every later reader of that constant.
     */
    public String value;

    /**
     * Enum constructors run once per constant when the enum class initialises, so each value is
     * set before any code can read it.
     */
    MyBundle(String value){
        this.value = value;
    }

}
