/*
 * Opens the settings window from the main menu and checks its controls. Music, sound, haptic and
 * notification controls must update preferences and still show those values after a restart. A
 * language button must switch the texts and every label's font and keep the choice after a
 * restart. The privacy, achievements, social and credits controls must reach the ads and platform
 * services or open their links. The tap and slide helpers work on the game and settings fields
 * that openSettings sets, so each test calls openSettings first and again after a dispose to check
 * what was kept.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.customButtons.LanguageButton;
import com.miriro.orixohex.customButtons.MyImageTextButton;
import com.miriro.orixohex.desktop.DesktopAdsServices;
import com.miriro.orixohex.desktop.DesktopNotificationServices;
import com.miriro.orixohex.desktop.DesktopPlatformServices;
import com.miriro.orixohex.managers.LocalizationManager;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsWindowTest {
    private final GameHarness harness = new GameHarness();
    /**
     * Service calls recorded in arrival order, compared against expected Arrays.
     */
    private final Array<String> calls = new Array<>();
    private MyGame game;
    private SettingsWindow settings;

    @After
    public void tearDown() {
        harness.dispose();
    }

    @Test
    public void soundHapticsAndNotificationControlsChangeTheirSettingsAndKeepThem() {
        harness.notifications = new DesktopNotificationServices() {
            @Override
            public void scheduleNotification(int id, String title, String message, boolean persist, int hour, int minute) {
                calls.add("schedule " + id);
            }

            @Override
            public void cancelScheduledNotification(int id) {
                calls.add("cancel " + id);
            }
        };
        openSettings();
        tap("musicButton");
        assertFalse(game.preferences.isMusicEnabled());
        // A fraction of 1.1 aims past the slider's right end, and the value is expected to clamp
        // to 1; the -0.1 below aims left of the start and is expected to clamp to 0.
        slide("musicSlider", 1.1f);
        assertTrue("a slider unmutes", game.preferences.isMusicEnabled());
        assertEquals(1f, game.preferences.getMusicVolume(), 0);
        tap("soundButton");
        slide("soundSlider", -0.1f);
        assertEquals(0f, game.preferences.getSoundVolume(), 0);
        tap("hapticToggle");
        assertFalse(game.preferences.isHapticEnabled());
        calls.clear();
        // Turning notifications off and then on must cancel and then reschedule the same id, 1000,
        // in that order.
        tap("notificationToggle");
        assertFalse(game.preferences.isUserSettingNotificationEnabled());
        tap("notificationToggle");
        assertEquals(Array.with("cancel 1000", "schedule 1000"), calls);

        // A third tap leaves notifications off before the restart, which the unchecked toggle
        // below must reflect.
        tap("notificationToggle");
        harness.dispose();
        openSettings();
        // After the restart the controls must show the values set before it: music at 1, sound at
        // 0, and the sound, haptic and notification buttons unchecked.
        assertEquals(1f, GameHarness.<Slider>field(settings, "musicSlider").getValue(), 0);
        assertEquals(0f, GameHarness.<Slider>field(settings, "soundSlider").getValue(), 0);
        assertFalse(GameHarness.<Button>field(settings, "soundButton").isChecked());
        assertFalse(GameHarness.<Button>field(settings, "hapticToggle").isChecked());
        assertFalse(GameHarness.<Button>field(settings, "notificationToggle").isChecked());
    }

    @Test
    public void aLanguageButtonSwitchesEveryTextAndFontAndIsKept() {
        openSettings();
        tap("languageTab");
        // The index is one more than JAPANESE's ordinal, and the Japanese texts asserted below
        // confirm which button it picks.
        harness.tap(GameHarness.<Array<LanguageButton>>field(settings, "languageButtons").get(1 + LocalizationManager.SupportedLanguage.JAPANESE.ordinal()));
        harness.advance(1);

        assertEquals("設定", GameHarness.<Label>field(settings, "title").getText().toString());
        assertEquals("レベル", GameHarness.<MyImageTextButton>field(game.animatedSplashScreen, "levelsButton").getText().toString());
        LocalizationManager l = game.localizationManager;
        // Every font the localization manager provides; a label whose font is outside this set
        // fails with the message below.
        Array<BitmapFont> fonts = Array.with(l.getSmallFont(), l.getMediumFont(), l.getLargeFont(), l.getSmallFontBoldGdpr(),
                l.getSmallOthersLanguage(), l.getSmallJapaneseLanguage(), l.getSmallKoreanLanguage(), l.getSmallChineseLanguage());
        Array<Actor> actors = new Array<>();
        // Labels are gathered from both screens' stages and from each AbstractWindow field
        // declared on WindowsManager, so each window is walked through its own field.
        addAll(game.animatedSplashScreen.mainStage.getRoot(), actors);
        addAll(game.gameScreen.mainStage.getRoot(), actors);
        for (java.lang.reflect.Field f : WindowsManager.class.getDeclaredFields()) {
            if (AbstractWindow.class.isAssignableFrom(f.getType())) addAll(GameHarness.field(game.windowsManager, f.getName()), actors);
        }
        for (Actor actor : actors) {
            if (actor instanceof Label) assertTrue(((Label) actor).getText() + " keeps an old font", fonts.contains(((Label) actor).getStyle().font, true));
        }

        harness.dispose();
        // After the restart the play button must still show the Japanese text.
        game = harness.startToMainMenu();
        assertEquals("プレイ", GameHarness.<MyImageTextButton>field(game.animatedSplashScreen, "playButton").getText().toString());
    }

    @Test
    public void privacyAchievementsAndLinksReachTheirServices() {
        harness.ads = new DesktopAdsServices() {
            @Override
            public void showGoogleUMPPrivacyOptionsForm() {
                calls.add("privacy form");
            }
        };
        harness.platform = new DesktopPlatformServices() {
            @Override
            public void showAchievementsView() {
                calls.add("achievements");
            }
        };
        openSettings();
        tap("privacyButton");
        tap("achievementsButton");
        // The privacy button must reach the ads service and the achievements button the platform
        // service, in the order they were tapped.
        assertEquals(Array.with("privacy form", "achievements"), calls);

        tap("socialTab");
        for (String link : new String[]{"youtubeButton", "instagramButton", "facebookButton", "tiktokButton", "emailButton", "contactUs"}) tap(link);
        tap("creditsTab");
        tap("website");
        // The six social controls and the credits website must open these seven links, in the
        // order they were tapped.
        assertEquals(Array.with("https://www.youtube.com/channel/SAMPLE_CHANNEL_ID", "https://www.instagram.com/samplegames",
                "https://www.facebook.com/SampleGames/", "https://www.tiktok.com/@samplegames", "https://eepurl.com/sample",
                "https://www.samplegames.example/contact-us", "https://www.samplegames.example/"), harness.openedUris);
    }

    /**
     * Starts the game, taps the main-menu settings button, advances 1 so the window opens, then
     * keeps game and settings for the other helpers.
     */
    private void openSettings() {
        game = harness.startToMainMenu();
        harness.tap(GameHarness.<Actor>field(game.animatedSplashScreen, "settingsButton"));
        harness.advance(1);
        settings = game.windowsManager.getSettingsWindow();
    }

    /** Taps a control of the settings window and lets any slide it starts finish. */
    private void tap(String control) {
        harness.tap(GameHarness.<Actor>field(settings, control));
        harness.advance(0.6f);
    }

    /** Drags a slider's knob from its middle to the given fraction of its width. */
    private void slide(String slider, float fraction) {
        Slider actor = GameHarness.field(settings, slider);
        // The x coordinate is the fraction times the width in slider-local units, so a fraction
        // outside 0 to 1 aims beyond the track's ends.
        Vector2 to = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fraction, actor.getHeight() / 2));
        harness.drag(actor, to.x, to.y);
    }

    /**
     * Adds every descendant depth-first, each parent before its own children.
     */
    private static void addAll(Group group, Array<Actor> into) {
        for (Actor child : group.getChildren()) {
            into.add(child);
            if (child instanceof Group) addAll((Group) child, into);
        }
    }
}
