/*
 * A callback for when remote config has been fetched and activated.
 */
package com.miriro.orixohex.managers.listeners;

public interface FirebaseEventsListener {
    void onRemoteConfigFetchedAndActivated();
}
