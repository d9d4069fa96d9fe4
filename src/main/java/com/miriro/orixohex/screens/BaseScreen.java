/*
 * Provides the shared base for the game's screens: a main stage and a pause stage on the game's UI
 * viewport, a fixed stack of layer groups, and one input multiplexer feeding both stages. The
 * constructor builds all of this through initGroups, which ends with a first layout pass, and
 * resize repeats that pass. show turns on input, adopts the game's shared background actor and
 * switches banner ads on or off. render hands each frame to the game's screen renderer. Subclasses
 * supply backAction and may override onRefreshLayout to reposition their actors.
 */
package com.miriro.orixohex.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.managers.DisableMultiTouchProcessor;

public abstract class BaseScreen extends ScreenAdapter {
    private final String TAG = getClass().getSimpleName();
    public final MyGame myGame;
    public ScreenProperties sp;

    /**
     * Both stages use myGame.viewportUi but draw with separate sprite batches.
     */
    public Stage mainStage,pauseStage;
    public InputMultiplexer multiplexer;
    /**
     * Background, middle, foreground and ui are added to mainStage in that order, so later groups
     * draw on top; the three ui subgroups are horizontal bands sized by refreshGroupsLayout.
     */
    public Group backgroundGroup = new Group(), middleGroup = new Group(), foregroundGroup = new Group(), uiGroup = new Group(), bottomUiGroup = new Group(), topUiGroup = new Group(), centerUiGroup = new Group();
    private boolean inputEnablePermitted = true;
    private boolean layoutIncludesBannerAdOffset = false;

    private void initGroups(boolean allowsBannerAds) {

        //creating stages with our camera and spritebatch
        mainStage = new Stage(myGame.viewportUi,myGame.spriteBatchMainStage);
        mainStage.getRoot().setSize(mainStage.getWidth(),mainStage.getHeight());
        pauseStage = new Stage(myGame.viewportUi,myGame.spriteBatchPauseStage);
        pauseStage.getRoot().setSize(pauseStage.getWidth(),pauseStage.getHeight());

        // With transform off, the batch draws children without switching matrices, so any rotation
        // or scale set on these groups is ignored.
        backgroundGroup.setTransform(false);
        middleGroup.setTransform(false);
        foregroundGroup.setTransform(false);
        uiGroup.setTransform(false);
        bottomUiGroup.setTransform(false);
        topUiGroup.setTransform(false);
        centerUiGroup.setTransform(false);

        backgroundGroup.setTouchable(Touchable.disabled); // disable touch on everything beside uiGroup
        middleGroup.setTouchable(Touchable.disabled);
        foregroundGroup.setTouchable(Touchable.disabled);

        uiGroup.addActor(bottomUiGroup);
        uiGroup.addActor(centerUiGroup);
        uiGroup.addActor(topUiGroup);

        // initializing input multiplexer
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(new DisableMultiTouchProcessor()); // disables multitouch on every screen
        // The multiplexer offers each event to processors in order until one handles it, so
        // pauseStage gets input before mainStage.
        multiplexer.addProcessor(pauseStage);
        multiplexer.addProcessor(mainStage);

        // Catching BACK and MENU stops the system from acting on them, which lets checkInputs
        // route BACK to backAction.
        Gdx.input.setCatchKey(Input.Keys.BACK,true);
        Gdx.input.setCatchKey(Input.Keys.MENU,true);

        //Adding actors to stages
        mainStage.addActor(backgroundGroup);
        mainStage.addActor(middleGroup);
        mainStage.addActor(foregroundGroup);
        mainStage.addActor(uiGroup);

        // Runs during the BaseScreen constructor, so an onRefreshLayout override is called before
        // the subclass's own fields are initialized.
        refreshGroupsLayout();
    }

    public BaseScreen(final MyGame myGame, ScreenProperties screenProperties) {
        this.myGame = myGame;
        this.sp = screenProperties;
        initGroups(screenProperties.SCREEN_ALLOWS_BANNER_ADS);
        // Only a positive time applies: the three bands start transparent and fade in over
        // FADE_IN_TIME seconds; at zero they show at once.
        if(screenProperties.FADE_IN_TIME>0){
            topUiGroup.setColor(1,1,1,0);
            centerUiGroup.setColor(1,1,1,0);
            bottomUiGroup.setColor(1,1,1,0);
            topUiGroup.addAction(Actions.fadeIn(screenProperties.FADE_IN_TIME, Interpolation.fade));
            centerUiGroup.addAction(Actions.fadeIn(screenProperties.FADE_IN_TIME,Interpolation.fade));
            bottomUiGroup.addAction(Actions.fadeIn(screenProperties.FADE_IN_TIME,Interpolation.fade));
        }
    }

    public abstract void backAction();

    public void disableInputs(){
        System.out.println(getClass().getSimpleName() + " Disabling input.");
        Gdx.input.setInputProcessor(null);
    }

    public void enableInputs(){
        // The multiplexer is installed only while the permission flag is set; otherwise the call
        // just logs.
        if(inputEnablePermitted) {
            System.out.println(getClass().getSimpleName() + " Enabling inputs.");
            Gdx.input.setInputProcessor(multiplexer);
        }else {
            System.out.println(getClass().getSimpleName() + " Cannot enable inputs, no permission.");
        }
    }

    public void refreshGroupsLayout(){
        mainStage.getRoot().setSize(mainStage.getWidth(),mainStage.getHeight());
        pauseStage.getRoot().setSize(pauseStage.getWidth(),pauseStage.getHeight());
        backgroundGroup.setSize(mainStage.getWidth(),mainStage.getHeight());
        middleGroup.setSize(mainStage.getWidth(),mainStage.getHeight());
        foregroundGroup.setSize(mainStage.getWidth(),mainStage.getHeight());
        uiGroup.setSize(mainStage.getWidth(),mainStage.getHeight());

        // This is the excess of the back buffer's height/width ratio over the world ratio, floored
        // at zero so wider screens add nothing. Example: a ratio of 2.0 against 1.5 gives 0.5.
        // With a stage 1000 high the base height is 500, and a band with ratios 0.15 and 0.15 gets
        // 500*0.15 + 0.5*1000*0.15 = 150.
        float aspectRatioRegardingExtraHeight = Math.max(0,(float)Gdx.graphics.getBackBufferHeight()/Gdx.graphics.getBackBufferWidth() - MyGame.WORLD_HEIGHT/MyGame.WORLD_WIDTH);
        float originalHeightExceptExtra = mainStage.getHeight() - aspectRatioRegardingExtraHeight * mainStage.getHeight();

        // Bands stack up from y=0, with each one placed at the heights already set below it, so
        // bottom must be set before center and center before top. When both ratio sets sum to 1,
        // the bands fill the stage height exactly.
        bottomUiGroup.setBounds(0,0,mainStage.getWidth(),originalHeightExceptExtra * sp.BOTTOM_GROUP_RATIO + aspectRatioRegardingExtraHeight * mainStage.getHeight() * sp.BOTTOM_GROUP_EXTRA_HEIGHT_RATIO);

        centerUiGroup.setBounds(0,bottomUiGroup.getHeight(),mainStage.getWidth(),originalHeightExceptExtra * sp.CENTER_GROUP_RATIO + aspectRatioRegardingExtraHeight * mainStage.getHeight() * sp.CENTER_GROUP_EXTRA_HEIGHT_RATIO);

        topUiGroup.setBounds(0,(bottomUiGroup.getHeight()+centerUiGroup.getHeight()),mainStage.getWidth(),originalHeightExceptExtra * sp.TOP_GROUP_RATIO + aspectRatioRegardingExtraHeight * mainStage.getHeight() * sp.TOP_GROUP_EXTRA_HEIGHT_RATIO);
        onRefreshLayout();
    }

    public void onRefreshLayout(){

    }

    public boolean isScreenAllowsBannerAds(){
        return sp.SCREEN_ALLOWS_BANNER_ADS;
    }

    public void checkInputs(){
        //hang on back button
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)){
            backAction();
        }
        // ESCAPE acts as back only on desktop.
        if(Gdx.app.getType() == Application.ApplicationType.Desktop && Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)){
            backAction();
        }
    }

    public ShaderProgram getDefaultShader() {
        // Null leaves the caller on the batch's default shader.
        if(myGame.ditheringEnabled){return myGame.ditherShader;}
        else return null;
    }

    @Override
    public void render(float delta) {
        myGame.screenRenderer.render(this,delta);
    }

    @Override
    public void resize(int width, int height) {
        refreshGroupsLayout();
    }

    @Override
    public void show() {
        Gdx.app.log(TAG, "Show");
        enableInputs();
        // Adding an actor that already has a parent moves it, so the shared background leaves the
        // previous screen and joins this one. toBack then puts it beneath any other background
        // actor.
        backgroundGroup.addActor(myGame.background);
        myGame.background.setSize(backgroundGroup.getWidth(), backgroundGroup.getHeight());
        myGame.background.setPosition(0, 0);
        myGame.background.toBack();

        // Each show sets the banner state: allowed screens load and show the banner, and other
        // screens hide it.
        if(isScreenAllowsBannerAds()){
            myGame.tryToLoadBannerAds();
            myGame.tryToShowBannerAds(true);
        }else{
            myGame.tryToHideBannerAds(true);
        }
    }

    @Override
    public void hide() {
        Gdx.app.log(TAG, "Hide");
    }

    @Override
    public void pause() {
        Gdx.app.log(TAG, "Pause");
        myGame.pauseGame();
    }

    @Override
    public void resume() {
        Gdx.app.log(TAG, "Resume");
        myGame.resumeGame();
    }
    @Override
    public void dispose() {
        Gdx.app.log(TAG,"Dispose");
        // The batches were passed in from myGame, so disposing the stages leaves them for the game
        // to release.
        mainStage.dispose();
        pauseStage.dispose();
    }
}
