/*
 * Drives the store window through the game harness with one purchase manager shared by all three
 * tests. Prices and paid identifiers are set on that manager before the game starts or any tap
 * happens. Each test builds the harness itself, either through openStore or directly as Android,
 * so tearDown disposes it only when one was created. Ownership is read back by assertOwned from
 * the game's preferences in a fixed order: no ads, unlimited hints, all level packs.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.customButtons.StoreButton;
import com.miriro.orixohex.managers.GamePreferences;
import com.miriro.orixohex.managers.IAPManager.IAP;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class StoreWindowTest {
    private GameHarness harness;
    /**
     * Built before any harness exists so that prices and payments can be set on it first; it is
     * installed through harness.settings right after each harness is created and before the game
     * starts.
     */
    private final PurchaseManagerGoogleBilling billing = new PurchaseManagerGoogleBilling(null);
    private MyGame game;
    private StoreWindow store;

    @After
    public void tearDown() {
        if (harness != null) harness.dispose();
    }

    @Test
    public void pricesShowAndOnlyAPaidPurchaseUnlocksItsItem() {
        // Every IAP gets a price through price(IAP): 1.99 for premium and 0.99 for the rest, so
        // the premium button reads "1.99 USD".
        for (IAP iap : IAP.values()) price(iap);
        openStore();
        assertEquals("1.99 USD", price("premiumButton"));

        // Watching ads needs no purchase, and afterwards the hint count reads 20.
        harness.tap(GameHarness.<Actor>field(store, "watchAdsButton"));
        assertEquals("20", GameHarness.<Label>field(store, "hintCount").getText().toString());

        // Nothing is paid yet, so the tap ends in the failure toast and all three flags stay
        // false.
        harness.tap(GameHarness.<Actor>field(store, "removeAdsButton"));
        assertEquals("Transaction failed. Please try again.", toast());
        assertOwned(false, false, false);

        // All three are paid before any tap, yet each tap below unlocks only its own item, so the
        // flags turn true one at a time.
        billing.pay(IAP.UNLOCK_NO_ADS.getIdentifier());
        billing.pay(IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier());
        billing.pay(IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier());
        harness.tap(GameHarness.<Actor>field(store, "removeAdsButton"));
        assertOwned(true, false, false);
        harness.tap(GameHarness.<Actor>field(store, "unlockUnlimitedHintsButton"));
        assertOwned(true, true, false);
        // The infinity sign replaces the number once unlimited hints are owned.
        assertEquals("\u221E", GameHarness.<Label>field(store, "hintCount").getText().toString());
        harness.tap(GameHarness.<Actor>field(store, "unlockAllLevelPacks"));
        assertOwned(true, true, true);
    }

    @Test
    public void withAPriceMissingNothingCanBeBoughtButRestoreUnlocksWhatTheStoreHolds() {
        // UNLOCK_PREMIUM is the one IAP left without a price; the assert below shows that this
        // alone turns even the priced remove-ads button to N/A.
        price(IAP.UNLOCK_NO_ADS);
        price(IAP.UNLOCK_UNLIMITED_HINTS);
        price(IAP.UNLOCK_ALL_LEVEL_PACKS);
        openStore();
        assertEquals("N/A", price("removeAdsButton"));
        // With nothing paid, restore reports that there is nothing to restore.
        harness.tap(GameHarness.<Actor>field(store, "restorePurchaseButton"));
        assertEquals("Nothing to restore.", toast());

        // Premium is paid, but tapping its unpriced button changes nothing; only restore then sets
        // all three flags.
        billing.pay(IAP.UNLOCK_PREMIUM.getIdentifier());
        harness.tap(GameHarness.<Actor>field(store, "premiumButton"));
        assertOwned(false, false, false);
        harness.tap(GameHarness.<Actor>field(store, "restorePurchaseButton"));
        assertEquals("Purchases restored.", toast());
        assertOwned(true, true, true);
    }

    @Test
    public void onAndroidWhatTheStoreHoldsIsRestoredAtStart() {
        // The payment is made before the Android harness starts, and at start only the level-pack
        // flag comes back true, without opening the store or tapping restore.
        billing.pay(IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier());
        harness = new GameHarness(Application.ApplicationType.Android);
        harness.settings.setPurchaseManager(billing);
        game = harness.startToMainMenu();
        assertOwned(false, false, true);
    }

    /**
     * Stores price information for one IAP in the shared purchase manager, in USD.
     */
    private void price(IAP iap) {
        billing.setInformation(iap.getIdentifier(), Information.newBuilder().localPricing(iap == IAP.UNLOCK_PREMIUM ? "1.99" : "0.99").priceCurrencyCode("USD").build());
    }

    private void openStore() {
        harness = new GameHarness();
        harness.settings.setPurchaseManager(billing);
        game = harness.startToMainMenu();
        // The store button lives on the splash screen; one second of advance passes before the
        // window is fetched from the windows manager.
        harness.tap(GameHarness.<Actor>field(game.animatedSplashScreen, "storeButton"));
        harness.advance(1);
        store = game.windowsManager.getStoreWindow();
    }

    /**
     * Reads the text on a StoreButton's right label, for example "1.99 USD".
     */
    private String price(String button) {
        return GameHarness.<StoreButton>field(store, button).getRightLabel().getText().toString();
    }

    private String toast() {
        return GameHarness.<Label>field(store, "basicMessageToast").getText().toString();
    }

    /**
     * Compares arrays so that a failure shows all three flags together.
     */
    private void assertOwned(boolean noAds, boolean unlimitedHints, boolean allPacks) {
        GamePreferences preferences = game.preferences;
        assertArrayEquals(new boolean[]{noAds, unlimitedHints, allPacks}, new boolean[]{preferences.isNoAdsActivated(),
                preferences.isUnlimitedHintsActivated(), preferences.isAllLevelPacksUnlockedActivated()});
    }
}
