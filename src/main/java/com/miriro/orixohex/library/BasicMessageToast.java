/*
 * Toast label that slides up into place while fading in, stays for a time based on its text
 * length, then fades out and hides itself; a tap fades it out early. Callers set the target point
 * and alignment with setEndPos before calling show. Colours are reapplied from the theme on every
 * draw, fonts through refreshLocalization, and the height follows the wrapped text.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.utils.AppSpecificUtils;

import java.util.Iterator;

public class BasicMessageToast extends Label {

    /**
     * Target position and alignment used by show; they stay 0 until setEndPos is called.
     */
    private int endPosAlignment;
    private float endX;
    private float endY;

    /**
     * Times are in seconds and distances in world units: the hold lasts the larger of 3 s and 0.07
     * s per character, the slide covers 100 units, the fade-in takes 0.4 s and the fade-out twice
     * that.
     */
    private final float MIN_DURATION = 3f;
    private final float DURATION_PER_CHAR = 0.07f;
    private final float DISTANCE_TRANSITION_DEFAULT = 100f;
    private final float TRANSITION_TIME = 0.4f;

    private MyGame myGame;

    public BasicMessageToast(MyGame myGame){
        super("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont(), ColorUtils.TOAST_FONT,
                new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_30_PATCH)),
                null));

        this.myGame = myGame;

        setFontScale(1f);
        setWrap(true);
        setAlignment(Align.center);
        setVisible(false);
        // Starts fully transparent and invisible so the first show fades in from nothing.
        getColor().a = 0;

        // The width is fixed at three quarters of the world width and wrapping lays text out
        // inside it. The 75-unit paddings on the background set the inner margins, and the height
        // then follows the wrapped text.
        setWidth(MyGame.WORLD_WIDTH*0.75f);
        getStyle().background.setLeftWidth(75);
        getStyle().background.setRightWidth(75);
        getStyle().background.setTopHeight(75);
        getStyle().background.setBottomHeight(75);
        setHeight(getPrefHeight());

        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide(false);
            }
        });
    }

    public void setEndPos(float endX, float endY, int endPosAlignment){
        this.endX = endX;
        this.endY = endY;
        this.endPosAlignment = endPosAlignment;
    }

    /**
     * Cancels the running slide (only the first MoveToAction found) and jumps to the end height,
     * centred on the parent's width rather than at endX. Nothing happens while the toast has no
     * parent.
     */
    public void refreshPosition(){
        if(getParent()!= null){
            Iterator<Action> iterator = getActions().iterator();
            while(iterator.hasNext()){
                Action action = iterator.next();
                if(action instanceof MoveToAction) {
                    removeAction(action);
                    break;
                }
            }

            setPosition(getParent().getWidth()/2f, endY,
                    endPosAlignment);
        }
    }

    protected void refreshColors(){
        getStyle().fontColor = myGame.colorTheme.TOAST_FG;
        ((NinePatchDrawable) getStyle().background).getPatch().setColor(myGame.colorTheme.TOAST_BG);
    }

    protected void refreshLocalization(){
        getStyle().font = myGame.localizationManager.getSmallFont();
        setStyle(getStyle());
    }

    @Override
    public void setText(CharSequence newText) {
        super.setText(newText);
        // The height is recomputed because wrapped text changes the preferred height.
        setHeight(getPrefHeight());
    }

    public void show(){
        // Example: 20 characters give 1.4 s, so the 3 s minimum is used; 100 characters give 7 s.
        show(Math.max(MIN_DURATION, getText().length()*DURATION_PER_CHAR));
    }

    public void show(float duration){
        // Clearing actions first lets a new toast restart cleanly over one that is still fading.
        clearActions();

        toFront();
        setVisible(true);

        getColor().a = 0;
        // Starts 100 units below the end point. Two actions then run side by side: the fade
        // sequence (0.4 s in, the hold, 0.8 s out, then invisible) and a 0.4 s slide up to the end
        // point.
        setPosition(endX, endY - DISTANCE_TRANSITION_DEFAULT, endPosAlignment);
        addAction(Actions.sequence(
                Actions.fadeIn(TRANSITION_TIME, Interpolation.fade),
                Actions.delay(duration),
                Actions.fadeOut(TRANSITION_TIME*2, Interpolation.fade),
                Actions.visible(false)

        ));

        addAction(Actions.moveToAligned(endX, endY, endPosAlignment, TRANSITION_TIME, Interpolation.pow4Out));
    }

    public void hide(boolean instantly){
        // Cancels any pending show sequence, so the old timeline can't make the toast reappear.
        clearActions();
        if(instantly){
            getColor().a = 0;
            setVisible(false);
            return;
        }

        addAction(Actions.sequence(
                Actions.fadeOut(TRANSITION_TIME*2, Interpolation.fade),
                Actions.visible(false)
        ));
    }

    private void actTransition(float delta){

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        actTransition(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Theme colours are set after drawing, so a theme change shows from the next frame on.
        refreshColors();
    }
}
