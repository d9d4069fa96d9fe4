/*
 * Starts the game in a 600 by 900 LWJGL3 window. MyGame gets the desktop implementations of its
 * ad, platform, Firebase, notification and application services, plus default settings.
 */
package com.miriro.orixohex.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.miriro.orixohex.MyGame;

/**
 * Starts the desktop program. It runs with the assets folder as its working directory.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Hex Fill");
        config.setWindowedMode(600, 900);
        // Lwjgl3Application runs the game loop on this thread and returns only when the window
        // closes.
        new Lwjgl3Application(new MyGame(new DesktopAdsServices(), new DesktopPlatformServices(),
                new DesktopFirebaseServices(), new DesktopNotificationServices(),
                new DesktopApplicationServices(), new MyGame.GameSettings()), config);
    }
}
