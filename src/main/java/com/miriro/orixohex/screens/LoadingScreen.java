/*
 * Shows a headphones image and a spinning loading image. Once at least MINIMUM_DISPLAY_TIME has
 * passed and setGameReady(true) has been called, it hands over to the game. render draws its own
 * frame instead of going through the game's screen renderer: it clears to the color of a
 * standalone ColorAction, then acts and draws mainStage. It starts the exit transition once,
 * fading both images and the clear color out over FADE_OUT_DURATION, then disposes the screen and
 * calls into the game.
 */
package com.miriro.orixohex.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.managers.Assets;

public class LoadingScreen extends BaseScreen {


    final String TAG = getClass().getSimpleName();

    private final float MINIMUM_DISPLAY_TIME = 1.5f;
    private final float FADE_OUT_DURATION = 2f;
    private float currentElapsedTime = 0;

    private boolean disposed;

    private boolean isGameReady = false;
    /**
     * Ensures the transition starts at most once.
     */
    private boolean transitionOnGoing = false;

    private ColorAction bgColorAction;

    //Headphones image shown above the loading animation
    private Image headphonesImage;
    //Image with loading animation
    private Image loadingImage;

    public void setGameReady(boolean v){
        isGameReady = v;
    }

    public LoadingScreen(MyGame myGame) {
        super(myGame, new ScreenProperties.Builder().setTopGroupRatio(0.2f).setCenterGroupRatio(0.6f)
                .setBottomGroupRatio(0.2f).setTopGroupExtraHeightRatio(0.2f).setCenterGroupExtraHeightRatio(0.6f)
                .setBottomGroupExtraHeightRatio(0.2f).build());

        // Never attached to an actor: render calls act on it directly and clears with its color.
        // The color goes from dark grey to black on a pow3In curve, so most of the darkening comes
        // late.
        bgColorAction = new ColorAction();
        bgColorAction.setColor(new Color(0.05f,0.05f,0.05f,1));
        bgColorAction.setEndColor(Color.BLACK);
        bgColorAction.setDuration(FADE_OUT_DURATION);
        bgColorAction.setInterpolation(Interpolation.pow3In);

        headphonesImage = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.LoadingRegionName.HEADPHONES)));
        // setColor copies into the actor's own color, so zeroing alpha next leaves the shared
        // constant untouched; the alpha action then fades the image in over 1 second.
        headphonesImage.setColor(ColorUtils.DARKEN_30);
        headphonesImage.getColor().a = 0f;
        headphonesImage.addAction(Actions.alpha(1,1,Interpolation.fade));
        headphonesImage.setAlign(Align.center);
        headphonesImage.setOrigin(headphonesImage.getAlign());

        loadingImage = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.LoadingRegionName.LOADING_ANIMATION)));
        loadingImage.setSize(150,150);
        loadingImage.getColor().a = 0;
        loadingImage.setAlign(Align.center);
        // A centered origin makes the endless rotateBy(-360, 2) spin the image clockwise in place,
        // one turn per 2 seconds, after a 0.3 second fade to 70% alpha.
        loadingImage.setOrigin(loadingImage.getAlign());
        loadingImage.addAction(Actions.alpha(0.7f,0.3f,Interpolation.fade));
        loadingImage.addAction(Actions.forever(Actions.rotateBy(-360,2)));

        centerUiGroup.addActor(headphonesImage);
        bottomUiGroup.addActor(loadingImage);
        headphonesImage.setPosition(centerUiGroup.getWidth()/2f,centerUiGroup.getHeight()*0.6f, Align.center);
        // Centered across the width and hanging from the top edge of the bottom band.
        loadingImage.setPosition(centerUiGroup.getWidth()/2f,bottomUiGroup.getHeight(),Align.top);
    }

    @Override
    public void backAction() {
        if(Gdx.app.getType().equals(Application.ApplicationType.Android))
            Gdx.app.exit();
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(bgColorAction.getColor());
        mainStage.act(delta);
        mainStage.draw();
        currentElapsedTime += delta;
        // All three must hold: minimum time passed, game ready, and no transition yet.
        if(currentElapsedTime >= MINIMUM_DISPLAY_TIME && isGameReady && !transitionOnGoing){
            transitionOnGoing = true;
            // Drops the fade-in if it is still running so it cannot fight the fade-out.
            headphonesImage.clearActions();
            headphonesImage.addAction(Actions.sequence(
                    Actions.fadeOut(FADE_OUT_DURATION,Interpolation.fade),
                    Actions.delay(0.2f),Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // dispose has to come before the flag is set, because the override
                            // skips super.dispose once disposed is true. Here the stages are
                            // released, and any later dispose call does nothing.
                            dispose();
                            disposed = true;
                            myGame.transitionFromLoadingScreenToGame();
                            myGame.updateRevoke();
                            myGame.tryToScheduleDailyRewardNotification();
                        }
                    })
                ));
            loadingImage.addAction(Actions.fadeOut(FADE_OUT_DURATION,Interpolation.fade));
        }
        // Advances only during the transition, so the fade to black matches the headphones fade.
        if(transitionOnGoing) {
            bgColorAction.act(delta);
        }



    }

    @Override
    public void show() {
        Gdx.app.log(TAG,"Show");
        // Unlike the base show, this only enables input: no background actor and no banner change.
        enableInputs();
    }

    @Override
    public void hide() {
        Gdx.app.log(TAG,"Hide");
    }

    @Override
    public void pause() {
        // Pause and resume only log and are not forwarded to the game.
        Gdx.app.log(TAG,"Pause");
    }

    @Override
    public void resume() {
        Gdx.app.log(TAG,"Resume");
    }

    @Override
    public void dispose() {
        if(!disposed){
            super.dispose();
        }
    }
}
