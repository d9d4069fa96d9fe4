package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for gdx-pay's Google Play Billing purchase manager, which no registry here serves. It
 * is a billing service that answers unpaid: it installs with no purchases, knows no prices, lets
 * no purchase go through and restores nothing. Only a test's own call to {@link #pay(String)} or
 * {@link #setInformation(String, Information)} changes that.
 */
public class PurchaseManagerGoogleBilling implements PurchaseManager {
    private final Map<String, Information> information = new HashMap<>();
    private final List<String> paid = new ArrayList<>();
    private PurchaseObserver observer;

    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    /** Makes the store take payment for this item from now on; called by tests alone. */
    public void pay(String identifier) {
        paid.add(identifier);
    }

    /** Gives the store the details of an item; called by tests alone. */
    public void setInformation(String identifier, Information itemInformation) {
        information.put(identifier, itemInformation);
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (paid.contains(identifier)) {
            observer.handlePurchase(transaction(identifier));
        } else {
            observer.handlePurchaseError(new GdxPayException("Payment declined: " + identifier));
        }
    }

    @Override
    public void purchaseRestore() {
        Transaction[] transactions = new Transaction[paid.size()];
        for (int i = 0; i < transactions.length; i++) {
            transactions[i] = transaction(paid.get(i));
        }
        observer.handleRestore(transactions);
    }

    @Override
    public Information getInformation(String identifier) {
        return information.getOrDefault(identifier, Information.UNAVAILABLE);
    }

    private Transaction transaction(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(storeName());
        transaction.setPurchaseTime(new Date());
        return transaction;
    }
}
