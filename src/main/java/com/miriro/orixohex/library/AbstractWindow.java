/*
 * Base for modal pop-up windows: it builds the shared window style, the close button,
 * outside-touch dismissal and a message toast, and leaves content, text and colors to subclasses
 * through reconstruct, refreshLocalization and refreshColors. display fades and slides the window
 * in at a spot set by the UI camera, first rebuilding it if a layout change arrived while it was
 * hidden; hide runs the reverse animation. The close button and outside taps close the window
 * through the game's windows manager rather than calling hide. AbstractPopUpButton lays out the
 * image-and-label buttons that getButtonsTableVertical stacks.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.customButtons.MyImageTextButton;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.utils.AppSpecificUtils;

public abstract class AbstractWindow extends Window {

    protected boolean isShown = false;
    private Vector2 stageToLocalVector = new Vector2();
    /**
     * Starts true, so the first display always builds the content; afterwards it is set when a
     * layout change arrives while the window is hidden.
     */
    protected boolean requiresReconstruction = true;
    protected MyGame myGame;
    protected TextureRegionDrawable unitPixel;
    protected NinePatchDrawable buttonBackgroundPatch;
    private final ClickListener outsideTouchListener;
    protected ImageButton closeButton;
    private BasicMessageToast basicMessageToast;

    public AbstractWindow(MyGame game){
        super("", AppSpecificUtils.getDefaultWindowStyle(
            game.localizationManager.getMediumFont(),
            new NinePatchDrawable(game.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_40_PATCH))
        ));

        // With transform off, the group skips scale and rotation when drawing, so the show and
        // hide animations use only alpha and position.
        setTransform(false);
        myGame = game;

        // A modal scene2d window takes touches that land outside it, which is how the
        // outside-touch listener sees coordinates beyond the window's bounds.
        setModal(true);
        setMovable(false);
        setResizable(false);

        setOrigin(Align.center);

        align(Align.center);
        pad(100);

        unitPixel = new TextureRegionDrawable(new TextureRegion(game.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        buttonBackgroundPatch = new NinePatchDrawable(game.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        // closes the window when a touch starts and ends outside its bounds
        outsideTouchListener = new ClickListener() {

            // Remembers that the current touch began outside, so a drag that starts inside and
            // ends outside does not close the window.
            boolean touchDownActivated;

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                if (x < 0 || x > getWidth() || y < 0 || y > getHeight()){
                    touchDownActivated = true;
                }
                // Returning true for every touch claims it, which scene2d needs before it delivers
                // the matching touchUp to this listener.
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                // Example: a touch down at x = -10 sets the flag and a touch up at x = -5 closes
                // the window; a touch down at x = 20, inside, leaves the flag false and nothing
                // closes.
                if (touchDownActivated && (x < 0 || x > getWidth() || y < 0 || y > getHeight())){
                    game.windowsManager.closeWindow(AbstractWindow.this);
                }
                touchDownActivated = false;
            }
        };

        setCloseOnOutsideTouch(true);
        closeButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(
            new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.BUTTON_CLOSE)),ColorUtils.OPACITY_50));
        closeButton.setSize(150, 150);
        closeButton.align(Align.center);
        closeButton.addListener(new ClickListener(){
            public void clicked(InputEvent event,float x,float y){
                game.assets.playSound(Assets.SOUND_CLICK);
                game.windowsManager.closeWindow(AbstractWindow.this);
            }

            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // On desktop, scene2d sends enter with pointer -1 for mouse movement, so the hover
                // sound plays when the mouse moves over the button but not when a touch presses
                // it.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1)
                        game.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        basicMessageToast = new BasicMessageToast(game);
        addActor(basicMessageToast);
    }

    protected void toast(String string){
        if (getStage() == null) return;

        // Adding the toast again moves it to the end of the child list, so it draws above any
        // content added since.
        addActor(basicMessageToast);
        basicMessageToast.setText(string);

        // The toast goes below the window only when the gap beneath it exceeds 1.2 toast heights
        // plus 80. A 100-high toast needs the window bottom above 200, and then the toast's top
        // sits 80 below the window. Otherwise the toast goes to the stage's horizontal center at
        // 40% of its height, converted into this window's coordinates.
        if (getY() > basicMessageToast.getPrefHeight() * 1.2f + 80){
            basicMessageToast.setEndPos(getWidth() / 2, -80, Align.top);
        } else {
            stageToLocalVector.set(getStage().getWidth() / 2, getStage().getHeight() * 0.4f);
            stageToLocalCoordinates(stageToLocalVector);
            basicMessageToast.setEndPos(stageToLocalVector.x, stageToLocalVector.y, Align.center);
        }

        basicMessageToast.show();
    }

    protected Table getButtonsTableVertical(AbstractPopUpButton... buttons){
        return getButtonsTableVertical(1200, 230, 50, buttons);
    }

    protected Table getButtonsTableVertical(float buttonWidth, float minHeight, float separatorPadding, AbstractPopUpButton... buttons){
        Table table = new Table();
        table.setTransform(false);
        table.setWidth(getWidth());

        table.defaults().width(buttonWidth);
        table.defaults().minHeight(minHeight);

        for (AbstractPopUpButton button : buttons){
            // Half the separator above and below each button gives a full separator between
            // neighbours and half of one at each end: 25 + 25 = 50 with the defaults.
            table.add(button).padTop(separatorPadding / 2).padBottom(separatorPadding / 2);
            table.row();
        }

        table.pack();
        return table;
    }

    public void setCloseOnOutsideTouch(boolean closeOnOutsideTouch){
        removeListener(outsideTouchListener);
        if (closeOnOutsideTouch){
            addListener(outsideTouchListener);
        }
    }

    void display(){
        toFront();
        if (!isShown){
            // The position is computed before the 50-unit upward offset below, so the downward
            // slide ends exactly at the resting spot.
            refreshPosition();
            isShown = true;
            // onShow runs before any pending rebuild, so state a subclass sets there is used by
            // reconstruct.
            onShow();
            if (requiresReconstruction) parentReconstruct();

            clearActions();
            setVisible(true);
            getColor().a = 0;
            setTouchable(Touchable.enabled);
            setY(getY() + 50);
            addAction(Actions.fadeIn(0.4f, Interpolation.fade));
            addAction(Actions.moveBy(0, -50, 0.4f, Interpolation.pow4Out));
        }
    }

    public void hide(boolean immediately){
        // Snaps the window to its resting spot and drops any slide in progress, so the hide slide
        // starts from a known position.
        refreshPosition();
        clearActions();
        setTouchable(Touchable.disabled);
        isShown = false;
        if (immediately) {
            setVisible(false);
            basicMessageToast.hide(true);
            return;
        }

        basicMessageToast.hide(false);
        addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.visible(false)));
        addAction(Actions.moveBy(0, 50, 0.4f, Interpolation.pow3Out));
    }

    protected void refreshPosition() {
        for (Action action : getActions()){
            if (action instanceof MoveByAction){
                removeAction(action);
            }
        }
        // Takes the lower of two bottom edges: 40% of the window height below the camera center,
        // or 60% of the spare viewport height above the viewport bottom. With camera y 1000,
        // viewport 2000 and height 800 this compares 680 with 720 and picks 680; with height 1800
        // it compares 280 with 120 and picks 120, which keeps tall windows on screen.
        float yPos = Math.min(myGame.cameraUi.position.y - getHeight() * 0.4f, myGame.cameraUi.position.y - myGame.cameraUi.viewportHeight / 2 + (myGame.cameraUi.viewportHeight - getHeight()) * 0.6f);
        setPosition(myGame.cameraUi.position.x - getWidth() / 2, yPos);
    }

    protected void addCloseButton(){
        closeButton.setPosition(getWidth() - 40, getHeight() - 40, Align.topRight);
        addActor(closeButton);
    }

    protected void onShow(){

    }

    public void refreshLayout(){
        if (isShown){
            parentReconstruct();
        } else {
            requiresReconstruction = true;
        }
    }

    public void parentReconstruct(){
        // The width is reset first, so reconstruct lays out against the new width.
        resetWindowWidth();
        requiresReconstruction = false;
        reconstruct();
        basicMessageToast.refreshPosition();
        addActor(basicMessageToast);
    }

    protected abstract void reconstruct();

    protected void resetWindowWidth() {
        // 92% of the world width, less the 200 units of left and right padding set by pad(100).
        setWidth((MyGame.WORLD_WIDTH * 0.92f) - getPadX());
    }

    public void parentRefreshLocalization(){
        basicMessageToast.refreshLocalization();
        refreshLocalization();
        parentReconstruct();
    }

    protected abstract void refreshLocalization();

    public void parentRefreshColors(){
        basicMessageToast.refreshColors();
        refreshColors();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Runs on every frame after drawing, so colors changed by refreshColors show from the next
        // frame.
        parentRefreshColors();
    }

    protected abstract void refreshColors();

    public static class AbstractPopUpButton extends MyImageTextButton {

        public static float IMAGE_SIZE = 138;

        public AbstractPopUpButton(String text, BitmapFont buttonFont, TextureRegionDrawable imageDrawable, NinePatchDrawable background){
            super(text, buttonFont, imageDrawable, background);
            float imageSize = IMAGE_SIZE;

            if (imageDrawable == null){
                clearChildren();
                add(getLabel());
            }

            getLabel().setWrap(true);
            getLabel().setFontScale(1f);
            getLabel().setAlignment(Align.center);
            getImage().setAlign(Align.center);

            getLabelCell().padTop(20).padBottom(20);
            getLabelCell().growX();

            // With an image, 50 + 138 + 50 units sit left of the label, and the label's right pad
            // is 100 + 0.7 × 138 = 196.6, which leaves space on the side opposite the image.
            if (getImageCell() != null){
                getImageCell().size(imageSize, imageSize);
                getImageCell().padLeft(50).padRight(50);
                getLabelCell().padLeft(50);
                getLabelCell().padRight(100 + imageSize * 0.7f);
            } else {
                getLabelCell().padLeft(50);
                getLabelCell().padRight(50);
            }

            getImage().setTouchable(Touchable.disabled);
            getLabel().setTouchable(Touchable.disabled);
            align(Align.left);
        }

    }
}
