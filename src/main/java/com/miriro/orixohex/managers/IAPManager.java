/*
 * Connects a gdx-pay PurchaseManager to the game: it builds a store config from the IAP and
 * StoreParam enums, installs the manager with an observer, and turns purchase and restore results
 * into preference flags, ad changes and window updates. Each observer callback is re-posted with
 * Gdx.app.postRunnable, then runs this class's own handler first and the optional StoreListener
 * second, so the listener sees preferences already updated. getInformation, purchase and
 * purchaseRestore only log and return when the manager is null. The triedToInstall flag lets
 * callers ask through didTryToInstall whether an install attempt has finished.
 */
package com.miriro.orixohex.managers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.GDPRStatus;
import com.miriro.orixohex.library.WindowsManager;
import com.miriro.orixohex.managers.listeners.StoreListener;

/**
 * A class that abstracts communications between a store and the game.
 */
public class IAPManager {

	// TAG and GAME
	final String TAG = getClass().getSimpleName();
	/**
	 * Receives every entitlement change: its preferences, screens, window manager and ad methods
	 * are driven from the handlers below.
	 */
	private final MyGame GAME;
	
	/**
	 * May be null; each public method checks it before use, and dispose skips it when null.
	 */
	private PurchaseManager purchaseManager;
	/**
	 * Optional; when null, store events are handled internally but not forwarded.
	 */
	StoreListener storeListener;
	/**
	 * Set to true in three cases only: the manager is null, install succeeds, or install fails.
	 */
	boolean triedToInstall;
	
	public IAPManager(MyGame game, PurchaseManager purchaseManager)
	{
		this.GAME = game;
		this.purchaseManager = purchaseManager;
	}
	
	public void setStoreListener(StoreListener listener)
	{
		storeListener = listener;
	}
	
	public Information getInformation(String identifier)
	{
		if (purchaseManager == null)
		{
			Gdx.app.log(TAG, String.format("CANNOT FETCH INFORMATION FOR ITEM [%s], PURCHASE MANAGER IS NULL.", identifier));
			return null;
		}
		
		return purchaseManager.getInformation(identifier);
	}
	
	public void purchase(String identifier)
	{
		if (purchaseManager == null)
		{
			Gdx.app.log(TAG, String.format("CANNOT PURCHASE ITEM [%s], PURCHASE MANAGER IS NULL.", identifier));
			return;
		}
		
		purchaseManager.purchase(identifier);
	}
	
	public void purchaseRestore()
	{
		if (purchaseManager == null)
		{
			Gdx.app.log(TAG, "CANNOT RESTORE ITEMS, PURCHASE MANAGER IS NULL.");
			return;
		}
		
		purchaseManager.purchaseRestore();
	}
	
	/**
	 * Does nothing when the manager is already installed; otherwise registers every IAP value as
	 * an offer and every StoreParam as a store parameter before installing.
	 */
	public void tryToInstallPurchaseManager()
	{
		if (purchaseManager == null)
		{
			triedToInstall = true;
			Gdx.app.log(TAG, "CANNOT INSTALL PURCHASE MANAGER, VALUE IS NULL.");
			return;
		}
		
		if (!purchaseManager.installed())
		{
			PurchaseManagerConfig config = new PurchaseManagerConfig();		
			
			for (IAP iap : IAP.values())
			{
				config.addOffer(new Offer().setType(iap.getOfferType()).setIdentifier(iap.getIdentifier()));
			}
			
			for (StoreParam param : StoreParam.values())
			{
				config.addStoreParam(param.getStoreName(), param.getParam());
			}
			
			// The final true is gdx-pay's autoFetchInformation flag, so offer information is
			// fetched as part of installing.
			purchaseManager.install(new PurchaseObserver() {
				@Override
				public void handleInstall() {
					// Store callbacks are moved onto the application thread, because the handlers
					// touch preferences, ads and scene2d actors.
					Gdx.app.postRunnable(() -> {
						Gdx.app.log(TAG, "Store install succeeded.");
						triedToInstall = true;
					});
				}

				@Override
		        public void handleRestore(Transaction[] transactions) {
		            Gdx.app.postRunnable(() -> {
						Gdx.app.log(TAG, "Store restore succeeded");
						// Runs before the listener so a listener reading preferences already sees
						// the restored entitlements.
						IAPManager.this.handleRestore(transactions);

						// forward to the store listener
						if (storeListener != null)
							storeListener.handleRestore(transactions);
					});
		         }

		         @Override
		         public void handleRestoreError(Throwable e) {
                     Gdx.app.postRunnable(() -> {
						Gdx.app.log(TAG, "Store restore failed");
						IAPManager.this.handleRestoreError(e);

						// forward to the store listener
						if (storeListener != null)
							storeListener.handleRestoreError(e);
					});
		         }
		         
		         @Override
		         public void handleInstallError(Throwable e) {
                     Gdx.app.postRunnable(() -> {
                         // An install error also marks the attempt finished, so didTryToInstall
                         // returns true even after a failure.
                         triedToInstall = true;
                         Gdx.app.log(TAG, "Store install error: " + e.getLocalizedMessage());
                     });
		         }

		         @Override
		         public void handlePurchase(Transaction transaction) {
                     Gdx.app.postRunnable(() -> {
						Gdx.app.log(TAG, "Store purchase succeeded");
						IAPManager.this.handlePurchase(transaction);

						// forward to the store listener
						if (storeListener != null)
							storeListener.handlePurchase(transaction);
					});
		         }

		         @Override
		         public void handlePurchaseError(Throwable e) {
                     Gdx.app.postRunnable(() -> {
						Gdx.app.log(TAG, "Store purchase failed");
						IAPManager.this.handlePurchaseError(e);

						// forward to the store listener
						if (storeListener != null)
							storeListener.handlePurchaseError(e);
					});
		         }

		         @Override
		         public void handlePurchaseCanceled() {
                     Gdx.app.postRunnable(() -> {
						Gdx.app.log(TAG, "Store purchase cancelled");
						IAPManager.this.handlePurchaseCanceled();

						// forward to the store listener
						if (storeListener != null)
							storeListener.handlePurchaseCanceled();
					});
		         }
			}, config, true);
		}
	}
	
	public boolean didTryToInstall()
	{
		return triedToInstall;
	}
	
	public void dispose()
	{
		if (purchaseManager != null)
			purchaseManager.dispose();
	}

	/**
	 * Grants each restored item with isNewPurchase false, then, if revoking is enabled, revokes
	 * each entitlement that was neither restored nor covered by premium. Example: a list holding
	 * only the unlimited hints ID grants hints and revokes no ads and level packs. An empty list
	 * with revoking enabled revokes all three. Unknown identifiers are logged and ignored.
	 */
	final void handleRestore(Transaction[] transactions) {

		boolean iapNoAdsFound = false;
		boolean iapUnlimitedHintsFound = false;
		boolean iapAllLevelPacksUnlockedFound = false;
		boolean iapPremiumFound = false;
		
		int n = transactions.length;
		if (n == 0) {
			Gdx.app.log(TAG, "nothing to restore.");
		}
		
		for (int i = 0; i < n; ++i) {

			Transaction t = transactions[i];
			Gdx.app.log(TAG, "RESTORING ID: " + t.getIdentifier());

			if (t.getIdentifier().equals(IAP.UNLOCK_NO_ADS.getIdentifier()))
			{
				iapNoAdsFound = true;
				handleNoAdsPurchase(false);
			}
			else if (t.getIdentifier().equals(IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier()))
			{
				iapUnlimitedHintsFound = true;
				handleUnlimitedHintsPurchase(false);
			}
			else if (t.getIdentifier().equals(IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier()))
			{
				iapAllLevelPacksUnlockedFound = true;
				handleAllLevelPacksUnlockedPurchase(false);
			}
			else if (t.getIdentifier().equals(IAP.UNLOCK_PREMIUM.getIdentifier()))
			{
				iapPremiumFound = true;
				handlePremiumPurchase(false);
			}
		}
		
		// Premium has no flag of its own to revoke; finding it keeps all three of its parts.
		if (GAME.isIAPRevokeEnabled())
		{
			// Handle a revoke for no ads
			if (!iapNoAdsFound && !iapPremiumFound)
			{
				Gdx.app.log(TAG, String.format("Revoking [%s] purchase.", IAP.UNLOCK_NO_ADS.getIdentifier()));
				handleNoAdsPurchaseRevoke();
			}

			// Handle a revoke for level packs
			if (!iapAllLevelPacksUnlockedFound && !iapPremiumFound)
			{
				Gdx.app.log(TAG, String.format("Revoking [%s] purchase.", IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier()));
				handleAllLevelPacksUnlockedPurchaseRevoke();
			}

			// Handle a revoke for hints
			if (!iapUnlimitedHintsFound && !iapPremiumFound)
			{
				Gdx.app.log(TAG, String.format("Revoking [%s] purchase.", IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier()));
				handleUnlimitedHintsPurchaseRevoke();
			}
		}
	}

	final void handleRestoreError(Throwable e) {
	}

	/**
	 * Same identifier matching as restore, but with isNewPurchase true; an identifier matching no
	 * IAP value changes nothing.
	 */
	final void handlePurchase(Transaction transaction) {
		if (transaction.getIdentifier().equals(IAP.UNLOCK_NO_ADS.getIdentifier()))
		{
			handleNoAdsPurchase(true);
		}
		else if (transaction.getIdentifier().equals(IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier()))
		{
			handleUnlimitedHintsPurchase(true);
		}
		else if (transaction.getIdentifier().equals(IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier()))
		{
			handleAllLevelPacksUnlockedPurchase(true);
		}
		else if (transaction.getIdentifier().equals(IAP.UNLOCK_PREMIUM.getIdentifier()))
		{
			handlePremiumPurchase(true);
		}
	}

	final void handlePurchaseCanceled() {
	}

	/**
	 * On Android, an already-owned error starts a restore, so the entitlement is granted again
	 * through handleRestore.
	 */
	final void handlePurchaseError(Throwable e) {

		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			if (e instanceof ItemAlreadyOwnedException) {
				purchaseManager.purchaseRestore();
			}
		}
	}

	private void handleNoAdsPurchase(boolean isNewPurchase)
	{
		// Besides the flag, consent is set to the non-personalized status and banner ads are
		// removed at once.
		GAME.preferences.setNoAdsActivated(true, true, isNewPurchase);
		GAME.preferences.setGdprConsentStatus(GDPRStatus.NON_PERSONALIZED.value);
		GAME.tryToRemoveBannerAds();
	}

	private void handleUnlimitedHintsPurchase(boolean isNewPurchase)
	{
		GAME.preferences.setUnlimitedHintsActivated(true, true, isNewPurchase);
	}

	private void handleAllLevelPacksUnlockedPurchase(boolean isNewPurchase)
	{
		// Updates the flag first, then the UI below reflects it.
		GAME.preferences.setAllLevelPacksUnlockedActivated(true, true, isNewPurchase);

		// close the locked pack window if it is showing on the game screen
		if (GAME.getScreen().equals(GAME.gameScreen))
		{
			WindowsManager windowsManager = GAME.windowsManager;
			windowsManager.closeWindow(windowsManager.getLevelPackLockedWindow());
			GAME.gameScreen.getLevelController().setTouchable(Touchable.enabled);
		}
	}

	private void handlePremiumPurchase(boolean isNewPurchase)
	{
		// Premium grants the three separate entitlements in this order: hints, level packs, then
		// no ads.
		handleUnlimitedHintsPurchase(isNewPurchase);
		handleAllLevelPacksUnlockedPurchase(isNewPurchase);
		handleNoAdsPurchase(isNewPurchase);
	}

	private void handleNoAdsPurchaseRevoke()
	{
		// Mirrors the grant: the flag is cleared, then interstitial, rewarded and banner ads are
		// loaded and the banner is shown.
		GAME.preferences.setNoAdsActivated(false, true, false);
		GAME.tryToLoadInterstitialAds();
		GAME.tryToLoadRewardedAds();
		GAME.tryToLoadBannerAds();
		GAME.tryToShowBannerAds(true);
	}

	private void handleUnlimitedHintsPurchaseRevoke()
	{
		GAME.preferences.setUnlimitedHintsActivated(false, true, false);
	}

	private void handleAllLevelPacksUnlockedPurchaseRevoke()
	{
		GAME.preferences.setAllLevelPacksUnlockedActivated(false, true, false);
	}
	
	/**
	 * Every value is registered as an offer on install, and its identifier is matched against
	 * transaction identifiers, so each ID must equal the store's product ID.
	 */
	public enum IAP
	{
		// entitlements
		UNLOCK_NO_ADS               	("no_ads_orixo_hex",                OfferType.ENTITLEMENT),
		UNLOCK_UNLIMITED_HINTS      	("unlimited_hints_orixo_hex",       OfferType.ENTITLEMENT),
		UNLOCK_ALL_LEVEL_PACKS      	("unlock_level_packs_orixo_hex",    OfferType.ENTITLEMENT),
		UNLOCK_PREMIUM   	            ("premium_orixo_hex",               OfferType.ENTITLEMENT);
		
		// identifier holds the store ID of the item, offerType its offer type
		private String identifier;
		private OfferType offerType;
		
		IAP(String identifier, OfferType offerType)
		{
			this.identifier = identifier;
			this.offerType = offerType;
		}
		
		public String getIdentifier()
		{
			return identifier;
		}
		
		public OfferType getOfferType()
		{
			return offerType;
		}
	};
	
	/**
	 * Each value is passed to PurchaseManagerConfig.addStoreParam, with the store name as key and
	 * param as value.
	 */
	public enum StoreParam
	{
		ANDROID		("GooglePlay"	        , "YOUR_GOOGLE_PLAY_LICENSE_KEY"),
		IOS		    ("AppleiOS"	            , "canBeAnything");
		
		private String storeName;
		private Object param;
		
		StoreParam(String storeName, Object param)
		{
			this.storeName = storeName;
			this.param = param;
		}
		
		public String getStoreName(){
			return storeName;
		}
		
		public Object getParam(){
			return param;
		}
	};
}
