/*
 * Starts the game without skipping ahead and expects it to open on the loading screen and then
 * reach the animated splash screen within the runUntil limit of 30. The play button there must
 * show the bundle's "play" text, which the test expects to read Play.
 */
package com.miriro.orixohex.desktop;

import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.customButtons.MyImageTextButton;
import com.miriro.orixohex.screens.AnimatedSplashScreen;
import com.miriro.orixohex.screens.LoadingScreen;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DesktopLauncherTest {
    private final GameHarness harness = new GameHarness();

    @After
    public void tearDown() {
        harness.dispose();
    }

    @Test
    public void startsThroughTheLoadingScreenToTheMainMenu() {
        MyGame game = harness.start();
        assertTrue(game.getScreen() instanceof LoadingScreen);

        harness.runUntil(() -> game.getScreen() instanceof AnimatedSplashScreen, 30);

        MyImageTextButton play = GameHarness.field(game.animatedSplashScreen, "playButton");
        assertEquals(game.localizationManager.getBundle().get("play"), play.getText().toString());
        assertEquals("Play", play.getText().toString());
    }
}
