/*
 * Checks the path from an empty hint count to a rewarded ad. Remote config gives zero default
 * hints and a reward of 5, so tapping the hint button on the first level must bring the
 * add-more-hints window to the front. Watching an ad there must then add 5 hints to the
 * preferences, to the game screen's hint label and to the window's toast.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.desktop.DesktopFirebaseServices;
import com.miriro.orixohex.screens.GameScreen;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class AddMoreHintsWindowTest {
    private final GameHarness harness = new GameHarness();

    @After
    public void tearDown() {
        harness.dispose();
    }

    @Test
    public void watchingAnAdAddsTheConfiguredHintsAndShowsThem() {
        harness.firebase = new DesktopFirebaseServices() {
            @Override
            public String remoteConfigGetString(String key) {
                return "{playerConfig:{defaultHintCount:0},rewardedAdConfig:{hintReward:5}}";
            }
        };
        MyGame game = harness.startToMainMenu();
        harness.tap(GameHarness.<Actor>field(game.animatedSplashScreen, "playButton"));
        harness.runUntil(() -> game.getScreen() instanceof GameScreen, 5);
        harness.advance(2);
        // With no hints left, this tap is expected to open the add-more-hints window instead of
        // playing a hint.
        harness.tap(GameHarness.<Actor>field(game.gameScreen, "hintButton"));
        harness.advance(1);
        AddMoreHintsWindow window = game.windowsManager.getAddMoreHintsWindow();
        assertSame(window, game.windowsManager.getWindowFront());

        harness.tap(GameHarness.<Actor>field(window, "watchAd"));
        assertEquals(5, game.preferences.getNumberOfHints());
        assertEquals("(5)", GameHarness.<Label>field(game.gameScreen, "hintLabel").getText().toString());
        assertEquals("You got 5 hints!", GameHarness.<Label>field(window, "basicMessageToast").getText().toString());
    }
}
