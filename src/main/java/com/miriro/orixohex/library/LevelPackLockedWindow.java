/*
 * Shows a window telling the player that the current level pack is locked. It offers an unlock
 * button that opens the levels window in its packs view and a home button that sends the game
 * screen home. Static text and fonts come from refreshLocalization, while the message is rebuilt
 * in onShow because it names the pack of the level currently loaded in the game screen. Layout
 * follows the same clear, add, pack and reposition sequence as LegacyRateMeWindow.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class LevelPackLockedWindow extends AbstractWindow {
    private AbstractPopUpButton unlock;
    private AbstractPopUpButton home;
    private Label title;
    private Label message;
    TextureRegionDrawable unlockDrawable;
    TextureRegionDrawable homeDrawable;

    public LevelPackLockedWindow(MyGame myGame) {
        super(myGame);

        // Outside taps don't close it, so the player must pick one of the two buttons.
        setCloseOnOutsideTouch(false);

        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);
        title.setWrap(true);
        message = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        // Each icon wraps a new TextureRegion built from the asset region and is passed to its
        // button along with the shared background patch.
        unlockDrawable = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNLOCKED_IMAGE)));
        homeDrawable = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.HOME_IMAGE)));
        unlock = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), unlockDrawable, buttonBackgroundPatch);
        home = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), homeDrawable, buttonBackgroundPatch);

        unlock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The levels window is displayed first and then switched to its packs view, so the
                // player lands on the pack list.
                myGame.windowsManager.displayWindow(myGame.windowsManager.getLevelsWindow());
                myGame.windowsManager.getLevelsWindow().transitionToPacksView(true);
            }
        });
        home.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Leaving is handled entirely by the game screen's transition, and this listener
                // does nothing else.
                myGame.gameScreen.transitionToHome();
            }
        });

        hide(true);
    }

    @Override
    protected void refreshLocalization() {
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVEL_PACK_LOCKED_WINDOW_TITLE.value));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        // Only the font is refreshed here, because the message text is set in onShow from the
        // current level.
        message.setStyle(message.getStyle());

        unlock.getStyle().font = myGame.localizationManager.getSmallFont();
        unlock.setStyle(unlock.getStyle());
        unlock.setText(myGame.localizationManager.getBundle().get(MyBundle.UNLOCK.value));

        home.getStyle().font = myGame.localizationManager.getSmallFont();
        home.setStyle(home.getStyle());
        home.setText(myGame.localizationManager.getBundle().get(MyBundle.HOME.value));
    }

    protected void refreshConfig() {

    }

    @Override
    protected void onShow() {
        // The current level's pack is read through the game screen's level controller, so a level
        // must be loaded before the window shows. The pack's Roman numeral fills the first format
        // argument and the constant 20 fills the second.
        message.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.LEVEL_PACK_LOCKED_WINDOW_MESSAGE.value), myGame.gameScreen.getLevelController().getLevelInfo().getPackInfo().getDisplayedNumberRoman(), 20));
    }

    @Override
    protected void refreshColors() {
        // Only unlock gets the call-to-action color, which sets it apart from home.
        unlock.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        clearChildren();

        // pad(0, 0, 100, 0) leaves 100 units below the title and below the message only, the same
        // spacing padBottom(100) gives in the rate prompt.
        add(title).expandX().prefWidth(getWidth()*0.8f).pad(0, 0, 100, 0);
        row();
        add(message).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
        row();
        add(getButtonsTableVertical(unlock, home));

        pack();
        refreshPosition();
    }
}
