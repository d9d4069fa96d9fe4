/*
 * Builds the store window, which offers a rewarded-ad hint reward, four in-app purchases and a
 * restore-purchases button. It keeps the prices, owned states and hint balance in step with the
 * purchase manager and the saved preferences. The constructor builds the widgets and their styles,
 * then registers one store listener with the purchase manager and attaches click listeners to the
 * buttons. Purchase and restore results come back later through that store listener, which
 * refreshes the window only while it is shown. refreshStoreState loads the prices once, recomputes
 * which buttons are enabled or owned and then asks the parent to rebuild. reconstruct lays out the
 * rows from the current window width and the premium button's state.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.customButtons.MyTextButton;
import com.miriro.orixohex.customButtons.StoreButton;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.GlobalConstants;
import com.miriro.orixohex.managers.IAPManager;
import com.miriro.orixohex.managers.listeners.RewardedAdEventListener;
import com.miriro.orixohex.managers.listeners.StoreListener;
import com.miriro.orixohex.managers.services.GoogleAdsServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class StoreWindow extends AbstractWindow {
    private Label title;
    private Label hintCount;
    private Image hintImage;
    private Table hintInfoTable;
    private StoreButton watchAdsButton;
    private StoreButton removeAdsButton;
    private StoreButton unlockAllLevelPacks;
    private StoreButton unlockUnlimitedHintsButton;
    private StoreButton premiumButton;
    private MyTextButton restorePurchaseButton;
    /**
     * Set to true only once all four prices have been read in a single pass. After that,
     * refreshStoreState no longer queries prices and the price labels keep the values from that
     * pass.
     */
    private boolean storeItemInformationLoaded;
    /**
     * Every button must exist before addButtonsListeners runs, because it calls addListener on
     * each button field.
     */
    public StoreWindow(final MyGame myGame) {
        super(myGame);
        title = new Label("",
                AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);
        // The initial text is overwritten by refreshBalances, which runs from onShow,
        // refreshConfig and every successful purchase, restore or reward.
        hintCount = new Label("25",
                AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        hintCount.setTouchable(Touchable.disabled);
        hintCount.setAlignment(Align.center);
        hintImage = new Image(
                new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.HINT_IMAGE))),
                Scaling.fit);
        hintInfoTable = new Table();
        hintInfoTable.add(hintImage).padRight(30);
        hintInfoTable.add(hintCount);
        // Style for the watch-ad row: its image button shows the watch-ad region over the shared
        // background patch.
        StoreButton.StoreButtonStyle watchAdsStoreButtonStyle = new StoreButton.StoreButtonStyle();
        watchAdsStoreButtonStyle.backgroundStyle = AppSpecificUtils.getDefaultButtonStyle(buttonBackgroundPatch, null);
        watchAdsStoreButtonStyle.imageButtonStyle =
                AppSpecificUtils.getDefaultImageButtonStyle(
                        new TextureRegionDrawable(myGame.assets.getRegion(
                                Assets.RegionName.WATCH_AD_IMAGE)), null, buttonBackgroundPatch, null);
        watchAdsStoreButtonStyle.textButtonStyle =
                AppSpecificUtils.getDefaultTextButtonStyle(myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        watchAdsStoreButtonStyle.bestValueStyle =
                AppSpecificUtils.getDefaultTextButtonStyle(myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        watchAdsStoreButtonStyle.labelStyle =
                AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont());
        // Style for the four purchase rows. Its image is the store checkmark, which owned items
        // show in label-image mode. One instance of this style is passed to all four purchase
        // buttons.
        StoreButton.StoreButtonStyle storeItemStoreButtonStyle = new StoreButton.StoreButtonStyle();
        storeItemStoreButtonStyle.backgroundStyle = AppSpecificUtils.getDefaultButtonStyle(buttonBackgroundPatch, null);
        storeItemStoreButtonStyle.imageButtonStyle =
                AppSpecificUtils.getDefaultImageButtonStyle(
                        new TextureRegionDrawable(
                                myGame.assets.getRegion(Assets.RegionName.STORE_CHECKMARK)),
                        null);
        storeItemStoreButtonStyle.textButtonStyle =
                AppSpecificUtils.getDefaultTextButtonStyle(myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        storeItemStoreButtonStyle.bestValueStyle =
                AppSpecificUtils.getDefaultTextButtonStyle(myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        storeItemStoreButtonStyle.labelStyle =
                AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont());
        watchAdsButton = new StoreButton("","",watchAdsStoreButtonStyle);
        // The watch-ad button stays in label-image mode from the start. setStoreButtonToNotOwned
        // is never called on it, so it never shows a price label.
        watchAdsButton.setModeLabelImage();
        removeAdsButton = new StoreButton("", "", storeItemStoreButtonStyle);
        unlockAllLevelPacks = new StoreButton("", "", storeItemStoreButtonStyle);
        unlockUnlimitedHintsButton = new StoreButton("", "", storeItemStoreButtonStyle);
        premiumButton = new StoreButton("", "", storeItemStoreButtonStyle);
        restorePurchaseButton = new MyTextButton("", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        restorePurchaseButton.pad(30, 40, 30, 40);
        // Each button gets the same 0.88 scale, so all rows render text at one size whatever font
        // refreshLocalization later assigns.
        watchAdsButton.setFontScale(0.88f);
        removeAdsButton.setFontScale(0.88f);
        unlockUnlimitedHintsButton.setFontScale(0.88f);
        unlockAllLevelPacks.setFontScale(0.88f);
        premiumButton.setFontScale(0.88f);
        restorePurchaseButton.getLabel().setFontScale(0.88f);
        hide(true);
        // Must run after the buttons exist. The callbacks read button fields and isShown only when
        // the purchase manager reports a result, not at registration.
        registerStoreListener();
        addButtonsListeners();
    }

    /**
     * Each callback first calls the StoreListener base method and then acts only if the window is
     * shown. A result that arrives while the window is hidden gets no toast and no refresh here;
     * onShow catches up on state the next time the window opens.
     */
    private void registerStoreListener() {
        myGame.iapManager.setStoreListener(new StoreListener() {
            @Override
            public void handleRestore(Transaction[] transactions) {
                super.handleRestore(transactions);
                if (isShown) {
                    // An empty transaction array means the store found nothing to restore. The
                    // method returns before refreshing, so button states stay unchanged.
                    if (transactions.length == 0) {
                        toast(myGame.localizationManager.getBundle()
                                .get(MyBundle.NOTHING_TO_RESTORE.value));
                        return;
                    }
                    // Store state is refreshed before balances and the top UI. Button enablement
                    // and the hint label then both reflect the preference flags that the purchase
                    // manager has just applied.
                    refreshStoreState();
                    refreshBalances();
                    myGame.gameScreen.refreshTopUi();
                    toast(myGame.localizationManager.getBundle()
                            .get(MyBundle.RESTORE_SUCCESSFUL.value));
                }
            }

            @Override
            public void handleRestoreError(Throwable e) {
                super.handleRestoreError(e);
                if (isShown) {
                    toast(myGame.localizationManager.getBundle()
                            .get(MyBundle.TRANSACTION_FAILED.value));
                }
            }

            @Override
            public void handlePurchase(Transaction transaction) {
                super.handlePurchase(transaction);
                if (isShown) {
                    // Picks a confirmation toast by comparing the transaction identifier with each
                    // known item identifier. An identifier that matches none of the four gets no
                    // toast, but it still falls through to the refreshes below.
                    if (transaction.getIdentifier().equals(IAPManager.IAP.UNLOCK_NO_ADS.getIdentifier())) {
                        toast(myGame.localizationManager.getBundle()
                                .get(MyBundle.NO_ADS_UNLOCKED_MESSAGE.value));
                    } else if (transaction.getIdentifier().equals(IAPManager.IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier())) {
                        toast(myGame.localizationManager.getBundle()
                                .get(MyBundle.UNLIMITED_HINTS_UNLOCKED_MESSAGE.value));
                    } else if (transaction.getIdentifier().equals(IAPManager.IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier())) {
                        toast(myGame.localizationManager.getBundle()
                                .get(MyBundle.LEVEL_PACKS_UNLOCKED_MESSAGE.value));
                    } else if (transaction.getIdentifier().equals(IAPManager.IAP.UNLOCK_PREMIUM.getIdentifier())) {
                        toast(myGame.localizationManager.getBundle()
                                .get(MyBundle.PREMIUM_UNLOCKED_MESSAGE.value));
                    }
                    refreshStoreState();
                    refreshBalances();
                    myGame.gameScreen.refreshTopUi();
                }
            }

            @Override
            public void handlePurchaseError(Throwable e) {
                super.handlePurchaseError(e);
                if (isShown) {
                    // Only the pairing of Android with ItemAlreadyOwnedException is silenced. The
                    // same exception on another platform, or any other error, shows the failure
                    // toast.
                    if (Gdx.app.getType() == Application.ApplicationType.Android &&
                            e instanceof ItemAlreadyOwnedException) {
                        // No failure toast for an already owned item on Android
                        return;
                    }
                    toast(myGame.localizationManager.getBundle()
                            .get(MyBundle.TRANSACTION_FAILED.value));
                }
            }

            @Override
            public void handlePurchaseCanceled() {
                super.handlePurchaseCanceled();
                if (isShown) {
                    toast(myGame.localizationManager.getBundle()
                            .get(MyBundle.TRANSACTION_CANCELED.value));
                }
            }
        });
    }

    /**
     * All five store-item buttons follow one pattern: show a processing toast, then hand the
     * request to the purchase manager. The outcome arrives asynchronously through the store
     * listener, not through the click handler. Only the watch-ad button plays a click sound.
     */
    private void addButtonsListeners() {
        // One rewarded-ad listener instance is shared by every click on the watch-ad button.
        final RewardedAdEventListener rewardedAdEventListener = new RewardedAdEventListener() {
            @Override
            public void onUserDidEarnReward(GoogleAdsServices.RewardType rewardType) {
                super.onUserDidEarnReward(rewardType);
                // Adds the configured reward to the stored hint count. For example, 3 hints with a
                // reward of 5 are saved as 8. The balance label and the top UI are then refreshed,
                // so both show the new count.
                myGame.preferences.setNumberOfHints(
                        myGame.preferences.getNumberOfHints() + GlobalConstants.getInstance().rewardedAdConfig.getHintReward());
                refreshBalances();
                myGame.gameScreen.refreshTopUi();
                // The bundle string is used as a format pattern, with the reward amount as its
                // only argument, so the toast names the number of hints granted.
                toast(String.format(myGame.localizationManager.getBundle()
                                .get(MyBundle.REWARD_AD_HINT_MESSAGE.value),
                                GlobalConstants.getInstance().rewardedAdConfig.getHintReward()));
            }

            @Override
            public void onTriedToShowAdButVideoIsLoading() {
                super.onTriedToShowAdButVideoIsLoading();
                toast(myGame.localizationManager.getBundle()
                        .get(MyBundle.REWARD_AD_IS_LOADING.value));
            }
        };
        watchAdsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // Passes the HINT reward type, so the reward handler above updates hints. If the
                // video is still loading, the ads service calls onTriedToShowAdButVideoIsLoading
                // instead.
                myGame.googleAdsServices.tryToShowRewardedVideoAd(
                        GoogleAdsServices.RewardType.HINT,
                        rewardedAdEventListener);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // In scene2d, pointer -1 on enter marks plain mouse movement rather than a touch
                // or drag. The hover sound therefore plays only for a desktop mouse passing over
                // the button.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
        removeAdsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toast(myGame.localizationManager.getBundle()
                        .get(MyBundle.PROCESSING.value));
                // No click sound here, unlike the watch-ad button. The processing toast is shown
                // before the request is sent, and the result toast comes later from handlePurchase
                // or handlePurchaseError.
                myGame.iapManager.purchase(IAPManager.IAP.UNLOCK_NO_ADS.getIdentifier());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
        unlockUnlimitedHintsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toast(myGame.localizationManager.getBundle()
                        .get(MyBundle.PROCESSING.value));
                myGame.iapManager.purchase(IAPManager.IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
        unlockAllLevelPacks.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toast(myGame.localizationManager.getBundle()
                        .get(MyBundle.PROCESSING.value));
                myGame.iapManager.purchase(IAPManager.IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
        premiumButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toast(myGame.localizationManager.getBundle()
                        .get(MyBundle.PROCESSING.value));
                myGame.iapManager.purchase(IAPManager.IAP.UNLOCK_PREMIUM.getIdentifier());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
        restorePurchaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toast(myGame.localizationManager.getBundle()
                        .get(MyBundle.PROCESSING.value));
                // The restore outcome is reported through handleRestore or handleRestoreError in
                // the store listener registered above.
                myGame.iapManager.purchaseRestore();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
    }

    /**
     * Each label style's font is replaced in place and then reassigned with setStyle, so the
     * widget lays out its text again with the new font. Changing the field without the setStyle
     * call would leave the cached text layout using the old font.
     */
    @Override
    protected void refreshLocalization() {
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.STORE.value));

        hintCount.getStyle().font = myGame.localizationManager.getSmallFont();
        hintCount.setStyle(hintCount.getStyle());

        watchAdsButton.getStoreButtonStyle().labelStyle.font = myGame.localizationManager.getSmallFont();
        watchAdsButton.getStoreButtonStyle().textButtonStyle.font = myGame.localizationManager.getSmallFont();
        watchAdsButton.getStoreButtonStyle().bestValueStyle.font = myGame.localizationManager.getSmallFont();
        watchAdsButton.setStyle(watchAdsButton.getStoreButtonStyle());

        removeAdsButton.getStoreButtonStyle().labelStyle.font = myGame.localizationManager.getSmallFont();
        removeAdsButton.getStoreButtonStyle().textButtonStyle.font = myGame.localizationManager.getSmallFont();
        removeAdsButton.getStoreButtonStyle().bestValueStyle.font = myGame.localizationManager.getSmallFont();
        removeAdsButton.setStyle(removeAdsButton.getStoreButtonStyle());
        removeAdsButton.setLeftLabelStrings(myGame.localizationManager.getBundle()
                .get(MyBundle.STORE_NO_ADS.value));

        unlockAllLevelPacks.getStoreButtonStyle().labelStyle.font = myGame.localizationManager.getSmallFont();
        unlockAllLevelPacks.getStoreButtonStyle().textButtonStyle.font = myGame.localizationManager.getSmallFont();
        unlockAllLevelPacks.getStoreButtonStyle().bestValueStyle.font = myGame.localizationManager.getSmallFont();
        unlockAllLevelPacks.setStyle(unlockAllLevelPacks.getStoreButtonStyle());
        unlockAllLevelPacks.setLeftLabelStrings(myGame.localizationManager.getBundle()
                .get(MyBundle.STORE_ALL_LEVELS.value));

        unlockUnlimitedHintsButton.getStoreButtonStyle().labelStyle.font = myGame.localizationManager.getSmallFont();
        unlockUnlimitedHintsButton.getStoreButtonStyle().textButtonStyle.font = myGame.localizationManager.getSmallFont();
        unlockUnlimitedHintsButton.getStoreButtonStyle().bestValueStyle.font = myGame.localizationManager.getSmallFont();
        unlockUnlimitedHintsButton.setStyle(unlockUnlimitedHintsButton.getStoreButtonStyle());
        unlockUnlimitedHintsButton.setLeftLabelStrings(myGame.localizationManager.getBundle()
                .get(MyBundle.STORE_UNLIMITED_HINTS.value));

        premiumButton.getStoreButtonStyle().labelStyle.font = myGame.localizationManager.getSmallFont();
        premiumButton.getStoreButtonStyle().textButtonStyle.font = myGame.localizationManager.getSmallFont();
        premiumButton.getStoreButtonStyle().bestValueStyle.font = myGame.localizationManager.getSmallFont();
        premiumButton.setStyle(premiumButton.getStoreButtonStyle());
        // The premium row lists four benefit lines: the three single-item names plus the support
        // line. It also gets the best-value badge text.
        premiumButton.setLeftLabelStrings(myGame.localizationManager.getBundle()
                .get(MyBundle.STORE_NO_ADS.value),
                myGame.localizationManager.getBundle()
                        .get(MyBundle.STORE_ALL_LEVELS.value),
                myGame.localizationManager.getBundle()
                        .get(MyBundle.STORE_UNLIMITED_HINTS.value),
                myGame.localizationManager.getBundle()
                        .get(MyBundle.STORE_SUPPORT_US.value));
        premiumButton.setBestValueLabelString(
                myGame.localizationManager.getBundle()
                        .get(MyBundle.STORE_BEST_VALUE.value));

        restorePurchaseButton.getStyle().font = myGame.localizationManager.getSmallFont();
        restorePurchaseButton.setStyle(restorePurchaseButton.getStyle());
        restorePurchaseButton.setText(myGame.localizationManager.getBundle()
                .get(MyBundle.RESTORE_PURCHASE.value));

        // Runs last so the watch-ad text is formatted from the newly loaded bundle.
        refreshConfig();
    }

    /**
     * Recomputes prices, owned states and the balance on every show. This covers purchases,
     * restores or rewards that completed while the window was hidden.
     */
    @Override
    protected void onShow() {
        refreshStoreState();
        refreshBalances();
    }

    /**
     * Rebuilds the watch-ad text from the current reward value in GlobalConstants, then refreshes
     * the balance.
     */
    protected void refreshConfig() {
        watchAdsButton.setLeftLabelStrings(String.format(myGame.localizationManager.getBundle()
                .get(MyBundle.STORE_WATCH_AD.value),
                GlobalConstants.getInstance().rewardedAdConfig.getHintReward()));
        refreshBalances();
    }

    /**
     * Only the watch-ad, remove-ads and restore buttons are recolored here. The store buttons
     * receive the call-to-action colour and the toast foreground and background colours.
     */
    @Override
    protected void refreshColors() {
        watchAdsButton.setButtonColorTheme(
                myGame.colorTheme.CALL_TO_ACTION,
                myGame.colorTheme.TOAST_FG,
                myGame.colorTheme.TOAST_BG);
        removeAdsButton.setButtonColorTheme(
                myGame.colorTheme.CALL_TO_ACTION,
                myGame.colorTheme.TOAST_FG,
                myGame.colorTheme.TOAST_BG);
        restorePurchaseButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    /**
     * Rebuilds the table from scratch in a fixed row order. Every full-width row uses the current
     * window width and the restore button uses 80% of it; for example, a width of 1000 gives
     * 1000-wide rows and an 800-wide restore button.
     */
    @Override
    protected void reconstruct() {
        clearChildren();
        watchAdsButton.setWidth(getWidth());
        removeAdsButton.setWidth(getWidth());
        unlockAllLevelPacks.setWidth(getWidth());
        unlockUnlimitedHintsButton.setWidth(getWidth());
        premiumButton.setWidth(getWidth());
        restorePurchaseButton.setWidth(getWidth() * 0.8f);

        add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0, 0, 100, 0);
        row();
        add(hintInfoTable).pad(0, 0, 80, 0);
        row();
        add(watchAdsButton).pad(35, 0, 35, 0).minHeight(230).width(getWidth());
        row();
        add(removeAdsButton).pad(35, 0, 35, 0).minHeight(230).width(getWidth());
        row();
        add(unlockAllLevelPacks).pad(35, 0, 35, 0).minHeight(230).width(getWidth());
        row();
        add(unlockUnlimitedHintsButton).pad(35, 0, 35, 0).minHeight(230).width(getWidth());
        row();
        // The premium row gets 45 extra top padding while its best-value badge shows, so 80
        // instead of 35 above it. That is why refreshStoreState rebuilds after toggling the badge.
        add(premiumButton).pad(35 + (premiumButton.isBestItemShowing() ? 45 : 0), 0, 35, 0).minHeight(230).width(getWidth());
        row();
        // Cell.size sets both dimensions to 1200 by 230, then width() overrides only the width.
        // The result is a height of 230 and a width of 0.8 times the window width.
        add(restorePurchaseButton).pad(35, 0, 35, 0).size(1200, 230).width(getWidth() * 0.8f);
        row();
        // pack sizes the table to its new preferred size before refreshPosition places it, so the
        // position is computed from the rebuilt layout.
        pack();
        refreshPosition();

        // Called after clearChildren and the layout, so whatever it adds is not removed by this
        // rebuild.
        addCloseButton();
    }

    /**
     * First fills the price labels, but only until one attempt succeeds. Then it resets all four
     * purchase buttons to enabled, not-owned and premium best-value, and disables or marks owned
     * according to the preference flags. It ends with a parent rebuild so layout follows the new
     * state.
     */
    private void refreshStoreState() {
        if (!storeItemInformationLoaded) {
            Information noAdsInfo = myGame.iapManager.getInformation(IAPManager.IAP.UNLOCK_NO_ADS.getIdentifier());
            Information unlimitedHintsInfo = myGame.iapManager.getInformation(IAPManager.IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier());
            Information allLevelPacksInfo = myGame.iapManager.getInformation(IAPManager.IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier());
            Information premiumInfo = myGame.iapManager.getInformation(IAPManager.IAP.UNLOCK_PREMIUM.getIdentifier());
            String noAdsInfoString = "N/A";
            String unlimitedHintsInfoString = "N/A";
            String allLevelsInfoString = "N/A";
            String premiumInfoString = "N/A";
            // A price counts only if the info is non-null, is not UNAVAILABLE and its local
            // pricing is not the literal string "null". For example, a pricing of "0.99" with
            // currency "USD" becomes "0.99 USD".
            if (noAdsInfo != null && !noAdsInfo.equals(Information.UNAVAILABLE) && !noAdsInfo.getLocalPricing().equals("null")) {
                noAdsInfoString = noAdsInfo.getLocalPricing() + " " + noAdsInfo.getPriceCurrencyCode();
            }
            if (unlimitedHintsInfo != null && !unlimitedHintsInfo.equals(Information.UNAVAILABLE) && !unlimitedHintsInfo.getLocalPricing().equals("null")) {
                unlimitedHintsInfoString = unlimitedHintsInfo.getLocalPricing() + " " + unlimitedHintsInfo.getPriceCurrencyCode();
            }
            if (allLevelPacksInfo != null && !allLevelPacksInfo.equals(Information.UNAVAILABLE) && !allLevelPacksInfo.getLocalPricing().equals("null")) {
                allLevelsInfoString = allLevelPacksInfo.getLocalPricing() + " " + allLevelPacksInfo.getPriceCurrencyCode();
            }
            if (premiumInfo != null && !premiumInfo.equals(Information.UNAVAILABLE) && !premiumInfo.getLocalPricing().equals("null")) {
                premiumInfoString = premiumInfo.getLocalPricing() + " " + premiumInfo.getPriceCurrencyCode();
            }
            // All-or-nothing: if any one of the four prices is missing, all four labels show N/A
            // and the flag stays false, so the next call queries every price again.
            if ((!noAdsInfoString.equals("N/A") &&
                    !unlimitedHintsInfoString.equals("N/A") &&
                    !allLevelsInfoString.equals("N/A") &&
                    !premiumInfoString.equals("N/A"))) {
                storeItemInformationLoaded = true;
            } else {
                noAdsInfoString = "N/A";
                unlimitedHintsInfoString = "N/A";
                allLevelsInfoString = "N/A";
                premiumInfoString = "N/A";
            }

            removeAdsButton.getRightLabel().setText(noAdsInfoString);
            unlockUnlimitedHintsButton.getRightLabel().setText(unlimitedHintsInfoString);
            unlockAllLevelPacks.getRightLabel().setText(allLevelsInfoString);
            premiumButton.getRightLabel().setText(premiumInfoString);
        }

        // The reset here is followed by the branch below, which re-disables buttons as needed. The
        // watch-ad and restore buttons are not part of this reset.
        setStoreButtonToNotOwned(removeAdsButton);
        setStoreButtonToNotOwned(unlockUnlimitedHintsButton);
        setStoreButtonToNotOwned(unlockAllLevelPacks);
        setStoreButtonToNotOwned(premiumButton);

        enableStoreButton(removeAdsButton);
        enableStoreButton(unlockUnlimitedHintsButton);
        enableStoreButton(unlockAllLevelPacks);
        enableStoreButton(premiumButton);
        premiumButton.enableBestItem();

        // Owning all three single items disables every button, including watch-ad and restore, and
        // marks all four purchase rows owned. Premium counts as owned here from these three flags;
        // no separate premium flag is read.
        if (myGame.preferences.isUnlimitedHintsActivated() &&
                myGame.preferences.isNoAdsActivated() &&
                myGame.preferences.isAllLevelPacksUnlockedActivated()) {
            disableStoreButton(watchAdsButton);
            disableStoreButton(removeAdsButton);
            disableStoreButton(unlockUnlimitedHintsButton);
            disableStoreButton(unlockAllLevelPacks);
            disableStoreButton(premiumButton);
            disableStoreButton(restorePurchaseButton);
            setStoreButtonToOwned(removeAdsButton);
            setStoreButtonToOwned(unlockUnlimitedHintsButton);
            setStoreButtonToOwned(unlockAllLevelPacks);
            setStoreButtonToOwned(premiumButton);
            premiumButton.disableBestItem();
        } else if (storeItemInformationLoaded) {
            if (myGame.preferences.isNoAdsActivated()) {
                disableStoreButton(removeAdsButton);
                setStoreButtonToOwned(removeAdsButton);
            }
            if (myGame.preferences.isUnlimitedHintsActivated()) {
                disableStoreButton(watchAdsButton);
                disableStoreButton(unlockUnlimitedHintsButton);
                setStoreButtonToOwned(unlockUnlimitedHintsButton);
            }
            if (myGame.preferences.isAllLevelPacksUnlockedActivated()) {
                disableStoreButton(unlockAllLevelPacks);
                setStoreButtonToOwned(unlockAllLevelPacks);
            }
        } else {
            disableStoreButton(removeAdsButton);
            disableStoreButton(unlockUnlimitedHintsButton);
            disableStoreButton(unlockAllLevelPacks);
            disableStoreButton(premiumButton);
            premiumButton.disableBestItem();
        }

        // Needed because the premium row's top padding depends on isBestItemShowing, which this
        // method may have just changed.
        parentReconstruct();
    }

    /**
     * setDisabled alone does not stop listeners added with addListener from receiving clicks in
     * scene2d. Touchability is turned off as well, so the purchase listeners cannot fire.
     */
    private void disableStoreButton(Button button) {
        button.setDisabled(true);
        button.setTouchable(Touchable.disabled);
    }

    private void enableStoreButton(Button button) {
        button.setDisabled(false);
        button.setTouchable(Touchable.enabled);
    }

    /**
     * Double-label mode shows the item name with its price label on the right.
     */
    private void setStoreButtonToNotOwned(StoreButton storeButton) {
        storeButton.setModeDoubleLabel();
    }

    /**
     * Label-image mode replaces the price with the style's image, which for the purchase buttons
     * is the checkmark.
     */
    private void setStoreButtonToOwned(StoreButton storeButton) {
        storeButton.setModeLabelImage();
    }

    /**
     * With unlimited hints the label shows the infinity sign instead of a count. Otherwise it
     * shows the stored hint number, and pack resizes the label to fit, for example when the count
     * grows from 9 to 10.
     */
    private void refreshBalances() {
        if (myGame.preferences.isUnlimitedHintsActivated()) {
            hintCount.setText("\u221E");
        } else {
            hintCount.setText(String.valueOf(myGame.preferences.getNumberOfHints()));
            hintCount.pack();
        }
    }
}
