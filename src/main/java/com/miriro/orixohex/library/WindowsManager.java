/*
 * Keeps one reusable instance of each popup window and a stack of the ones currently open, so only
 * the front window is shown while the others stay hidden underneath. Opening a window places it on
 * the current screen's pauseStage, hides the windows below it and pushes it. Closing pops or
 * removes it and shows the new front again. Music is dimmed while the stack is non-empty and
 * restored when it empties. Language changes and config refreshes are forwarded to every window.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.managers.LocalizationManager;
import com.miriro.orixohex.screens.BaseScreen;

import java.util.Iterator;

public class WindowsManager {

    private MyGame myGame;

    /**
     * Stack of open windows; the last element is the front, visible window and every earlier entry
     * has been hidden. Each window should appear at most once.
     */
    private Array<AbstractWindow> openWindows = new Array<>();

    /**
     * The fourteen window fields are built once in the constructor and reused on every display, so
     * their state carries over between openings.
     */
    private AddMoreHintsWindow addMoreHintsWindow;
    private BasicMessageWindow basicMessageWindow;
    private ExitWindow exitWindow;
    private GameCompleteWindow gameCompleteWindow;
    private GDPRConsentWindow gdprConsentWindow;
    private LevelsWindow levelsWindow;
    private SettingsWindow settingsWindow;
    private StoreWindow storeWindow;
    private LegacyRateMeWindow legacyRateMeWindow;
    private RateMeFlowWindow rateMeFlowWindow;
    private RemoveAdsWindow removeAdsWindow;
    private ResetProgressWindow resetProgressWindow;
    private LevelPackLockedWindow levelPackLockedWindow;
    private MoreGamesWindow moreGamesWindow;

    public WindowsManager(MyGame myGame) {
        this.myGame = myGame;
        addMoreHintsWindow = new AddMoreHintsWindow(myGame);
        basicMessageWindow = new BasicMessageWindow(myGame);
        exitWindow = new ExitWindow(myGame);
        gameCompleteWindow = new GameCompleteWindow(myGame);
        gdprConsentWindow = new GDPRConsentWindow(myGame);
        levelsWindow = new LevelsWindow(myGame);
        settingsWindow = new SettingsWindow(myGame);
        storeWindow = new StoreWindow(myGame);
        legacyRateMeWindow = new LegacyRateMeWindow(myGame);
        rateMeFlowWindow = new RateMeFlowWindow(myGame);
        removeAdsWindow = new RemoveAdsWindow(myGame);
        resetProgressWindow = new ResetProgressWindow(myGame);
        levelPackLockedWindow = new LevelPackLockedWindow(myGame);
        moreGamesWindow = new MoreGamesWindow(myGame);

        // The listener is registered first, then localization runs, which also lays out every
        // window; config is refreshed last.
        registerLocalizationListener();
        refreshLocalization();
        refreshConfig();
    }

    public void displayWindow(AbstractWindow window) {
        //No windows are open yet, so dim the music
        if (openWindows.size == 0)
            myGame.musicSoundManager.dimMusic();

        //The window may already be in the list; remove it so it can be re-added on the current screen
        openWindows.removeValue(window, true);

        ((BaseScreen)myGame.getScreen()).pauseStage.addActor(window);
        // The window is displayed before the loop below hides the others. It was already removed
        // from the stack above, so the loop never hides it.
        window.display();
        Iterator<AbstractWindow> iterator = openWindows.iterator();
        while (iterator.hasNext()) {
            iterator.next().hide(false);
        }
        while (openWindows.removeValue(window, true));
        openWindows.add(window);
    }

    public void closeWindow(AbstractWindow window) {
        while (openWindows.removeValue(window, true));
        window.hide(false);
        if (openWindows.size > 0) {
            // Brings back the window that was hidden when this one opened, e.g. closing a store
            // window opened over settings shows settings again.
            openWindows.peek().display();
        }
        else {
            // Undims even if the closed window was not in the stack, as long as the stack is now
            // empty.
            myGame.musicSoundManager.undimMusic();
        }
    }

    /**
     * Needs at least one open window. Like closeWindow, this undims the music when the stack
     * becomes empty.
     */
    public void closeWindowFront() {
        // Unlike closeWindow, this takes only the top entry and does not search for duplicates.
        AbstractWindow window = openWindows.pop();
        window.hide(false);
        if (openWindows.size > 0)
            openWindows.peek().display();
        else
            myGame.musicSoundManager.undimMusic();
    }

    public void closeAllWindows() {
        Iterator<AbstractWindow> iterator = openWindows.iterator();
        while (iterator.hasNext()) {
            iterator.next().hide(false);
        }
        openWindows.clear();
        // Undims unconditionally, even when no window was open.
        myGame.musicSoundManager.undimMusic();
    }

    public AbstractWindow getWindowFront() {
        // Returns the top of the stack without removing it; callers should check that a window is
        // open first.
        return openWindows.peek();
    }

    /**
     * Moves every open window onto the new screen's pauseStage in stack order, so the front window
     * is added last. It does not call display or hide, so each window keeps its shown or hidden
     * state.
     */
    public void onScreenSwitch() {
        Iterator<AbstractWindow> iterator = openWindows.iterator();
        while (iterator.hasNext()) {
            AbstractWindow w = iterator.next();
            ((BaseScreen)myGame.getScreen()).pauseStage.addActor(w);
        }
    }

    private void registerLocalizationListener() {
        // Any language change rebuilds the text and then the layout of all windows, including
        // closed ones.
        myGame.localizationManager.addListener(new LocalizationManager.LocalizationManagerListener() {
            @Override
            public void onChange() {
                refreshLocalization();
            }
        });
    }

    /**
     * Public so callers can re-apply config to all windows after the constructor's first pass.
     */
    public void refreshConfig() {
        addMoreHintsWindow.refreshConfig();
        basicMessageWindow.refreshConfig();
        exitWindow.refreshConfig();
        gameCompleteWindow.refreshConfig();
        gdprConsentWindow.refreshConfig();
        levelsWindow.refreshConfig();
        settingsWindow.refreshConfig();
        storeWindow.refreshConfig();
        legacyRateMeWindow.refreshConfig();
        rateMeFlowWindow.refreshConfig();
        removeAdsWindow.refreshConfig();
        resetProgressWindow.refreshConfig();
        levelPackLockedWindow.refreshConfig();
        moreGamesWindow.refreshConfig();
    }

    private void refreshLocalization() {
        addMoreHintsWindow.parentRefreshLocalization();
        basicMessageWindow.parentRefreshLocalization();
        exitWindow.parentRefreshLocalization();
        gameCompleteWindow.parentRefreshLocalization();
        gdprConsentWindow.parentRefreshLocalization();
        levelsWindow.parentRefreshLocalization();
        settingsWindow.parentRefreshLocalization();
        storeWindow.parentRefreshLocalization();
        legacyRateMeWindow.parentRefreshLocalization();
        rateMeFlowWindow.parentRefreshLocalization();
        removeAdsWindow.parentRefreshLocalization();
        resetProgressWindow.parentRefreshLocalization();
        levelPackLockedWindow.parentRefreshLocalization();
        moreGamesWindow.parentRefreshLocalization();

        // Layout runs after the text update because new strings can change sizes.
        refreshLayout();
    }

    public void refreshLayout() {
        addMoreHintsWindow.refreshLayout();
        basicMessageWindow.refreshLayout();
        exitWindow.refreshLayout();
        gameCompleteWindow.refreshLayout();
        gdprConsentWindow.refreshLayout();
        levelsWindow.refreshLayout();
        storeWindow.refreshLayout();
        settingsWindow.refreshLayout();
        legacyRateMeWindow.refreshLayout();
        rateMeFlowWindow.refreshLayout();
        removeAdsWindow.refreshLayout();
        resetProgressWindow.refreshLayout();
        levelPackLockedWindow.refreshLayout();
        moreGamesWindow.refreshLayout();
    }

    public Array<AbstractWindow> getOpenWindows() {
        // Returns the live array, not a copy, so changes made by callers alter the stack itself.
        return openWindows;
    }

    public AddMoreHintsWindow getAddMoreHintsWindow() {
        return addMoreHintsWindow;
    }

    public BasicMessageWindow getBasicMessageWindow() {
        return basicMessageWindow;
    }

    public ExitWindow getExitWindow() {
        return exitWindow;
    }

    public GameCompleteWindow getGameCompleteWindow() {
        return gameCompleteWindow;
    }

    public GDPRConsentWindow getGdprConsentWindow() {
        return gdprConsentWindow;
    }

    public LevelsWindow getLevelsWindow() {
        return levelsWindow;
    }

    public SettingsWindow getSettingsWindow() {
        return settingsWindow;
    }

    public StoreWindow getStoreWindow() {
        return storeWindow;
    }

    public LegacyRateMeWindow getLegacyRateMeWindow() {
        return legacyRateMeWindow;
    }

    public RateMeFlowWindow getRateMeFlowWindow() {
        return rateMeFlowWindow;
    }

    public RemoveAdsWindow getRemoveAdsWindow() {
        return removeAdsWindow;
    }

    public ResetProgressWindow getResetProgressWindow() {
        return resetProgressWindow;
    }

    public LevelPackLockedWindow getLevelPackLockedWindow() {
        return levelPackLockedWindow;
    }

    public MoreGamesWindow getMoreGamesWindow() { return moreGamesWindow; }

}
