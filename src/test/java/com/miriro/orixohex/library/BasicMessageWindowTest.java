/*
 * Sets a title and message on the basic message window before it is displayed, then checks that
 * its labels show those texts and that its close button has an up drawable as background. Tapping
 * close must remove the window from the open windows.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class BasicMessageWindowTest {
    private final GameHarness harness = new GameHarness();

    @After
    public void tearDown() {
        harness.dispose();
    }

    @Test
    public void theMessageWindowShowsTheGivenTextsAboveACloseButtonWithItsBackground() {
        MyGame game = harness.startToMainMenu();
        BasicMessageWindow window = game.windowsManager.getBasicMessageWindow();
        // The texts are set before displayWindow, so the labels checked below must already carry
        // them once the window is shown.
        window.setTexts("Saved", "Your progress is in the cloud.");
        game.windowsManager.displayWindow(window);
        harness.advance(1);
        assertEquals("Saved", GameHarness.<Label>field(window, "title").getText().toString());
        assertEquals("Your progress is in the cloud.", GameHarness.<Label>field(window, "message").getText().toString());

        AbstractWindow.AbstractPopUpButton close = GameHarness.field(window, "close");
        assertNotNull(close.getStyle().up);
        harness.tap(close);
        // Passing true makes contains compare by identity, so only this exact window instance
        // counts.
        assertFalse(game.windowsManager.getOpenWindows().contains(window, true));
    }
}
