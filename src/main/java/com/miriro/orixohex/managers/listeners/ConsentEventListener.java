/*
 * Subclasses must handle a consent answer; the UMP-dismissed callback does nothing unless
 * overridden.
 */
package com.miriro.orixohex.managers.listeners;

public abstract class ConsentEventListener {

    public abstract void onConsentAnswerObtained();

    public void onUMPDismissed() {}
}
