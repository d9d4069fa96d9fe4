/*
 * Purchase and restore callbacks built on gdx-pay Transaction types. Every method is an empty
 * default, so a subclass overrides only the outcomes it handles.
 */
package com.miriro.orixohex.managers.listeners;

import com.badlogic.gdx.pay.Transaction;

public abstract class StoreListener {

    public void handlePurchase(Transaction transaction) {}

    public void handlePurchaseError(Throwable t) {}

    public void handlePurchaseCanceled() {}

    public void handleRestore(Transaction[] transactions) {}

    public void handleRestoreError(Throwable t) {}
}
