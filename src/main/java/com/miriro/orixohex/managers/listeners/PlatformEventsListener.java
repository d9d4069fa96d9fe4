/*
 * Callbacks for sign-in success or failure, logout, and save data delivered as raw bytes.
 */
package com.miriro.orixohex.managers.listeners;

public interface PlatformEventsListener {

    void onDataLoaded(byte[] data);

    void onSucceededToLogIn();

    void onFailedToLogIn(int statusCode, String message);

    void onLoggedOut();
}
