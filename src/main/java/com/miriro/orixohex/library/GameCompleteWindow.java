/*
 * Shows an end-of-game window with a congratulation text, the game title, a message, a row of
 * community image buttons and a button that opens the developer's store page for the current
 * platform. The widgets and their click listeners are built once in the constructor.
 * refreshLocalization fills in texts and fonts, refreshColors sets the button color, and
 * reconstruct lays the widgets out in rows and adds the inherited close button. Each community
 * button opens its page in the browser and logs an analytics event naming it. On desktop, moving
 * the mouse over a button plays a hover sound.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.services.FirebaseServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class GameCompleteWindow extends AbstractWindow {
    private Label title;
    private Label youHaveCompleted;
    private Label gameTitle;
    private Label socialMessage;
    private AbstractPopUpButton moreGames;

    /**
     * Each image button draws a texture region from the assets; only the buttons added to
     * communityButtonsGroup appear in the row of links.
     */
    private ImageButton youtubeButton;
    private ImageButton instagramButton;
    private ImageButton facebookButton;
    private ImageButton twitterButton;
    private ImageButton emailButton;

    private ImageButton tiktokButton;

    /**
     * Lays the community buttons out left to right with 70 units between them; it is packed once
     * here and added as a single cell in reconstruct.
     */
    private HorizontalGroup communityButtonsGroup;

    public GameCompleteWindow(final MyGame myGame) {
        super(myGame);
        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        youHaveCompleted = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        youHaveCompleted.setTouchable(Touchable.disabled);
        youHaveCompleted.setWrap(true);
        youHaveCompleted.setAlignment(Align.center);

        gameTitle = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getLargeFont()));
        gameTitle.setTouchable(Touchable.disabled);
        gameTitle.setWrap(true);
        gameTitle.setAlignment(Align.center);

        socialMessage = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        socialMessage.setTouchable(Touchable.disabled);
        socialMessage.setWrap(true);
        socialMessage.setAlignment(Align.center);

        moreGames = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        youtubeButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_YOUTUBE))));
        instagramButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_INSTAGRAM))));
        facebookButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_FACEBOOK))));
        twitterButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TWITTER))));
        emailButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_EMAIL))));
        tiktokButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TIKTOK))));

        communityButtonsGroup = new HorizontalGroup();
        communityButtonsGroup.space(70);
        // Transform is off, so the group draws its children without a transform matrix; libGDX
        // allows this when the group is not rotated or scaled.
        communityButtonsGroup.setTransform(false);
        // The order of addActor calls sets the left-to-right order of the icons.
        communityButtonsGroup.addActor(youtubeButton);
        communityButtonsGroup.addActor(instagramButton);
        communityButtonsGroup.addActor(facebookButton);
        communityButtonsGroup.addActor(tiktokButton);
        communityButtonsGroup.addActor(emailButton);
        // Packing sets the group's size to the preferred size of the buttons added above, and
        // reconstruct lays out the cell with that size.
        communityButtonsGroup.pack();

        moreGames.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "moreGames");
                // Picks the store page by platform; any other application type opens nothing,
                // though the event above is still logged.
                if(Gdx.app.getType().equals(Application.ApplicationType.Android)){
                    Gdx.net.openURI("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
                }
                else if(Gdx.app.getType().equals(Application.ApplicationType.iOS)){
                    Gdx.net.openURI("https://apps.apple.com/us/developer/example-studio/idDEVELOPER_ID");
                }
                else if(Gdx.app.getType().equals(Application.ApplicationType.Desktop)){
                    Gdx.net.openURI("https://store.steampowered.com/curator/CURATOR_ID-Example-Studio/#browse");
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // In scene2d, pointer -1 marks plain mouse movement, so the sound plays on a
                // desktop hover but not when a touch or press enters the button.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        youtubeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the page first, then logs a community event; the other community buttons
                // follow the same order, each with its own label.
                Gdx.net.openURI("https://www.youtube.com/channel/CHANNEL_ID");
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, "youtube");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        instagramButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.instagram.com/example.studio");
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, "instagram");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        facebookButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.facebook.com/ExampleStudio/");
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, "facebook");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        tiktokButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.tiktok.com/@example.studio");
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, "tiktok");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        emailButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This button logs "newsletter" as its label rather than a name matching the
                // field.
                Gdx.net.openURI("https://eepurl.com/NEWSLETTER_ID");
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, "newsletter");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        // The window starts hidden; its layout is built by reconstruct, not by the constructor.
        hide(true);
    }

    @Override
    protected void refreshLocalization() {
        // Same pattern for each widget: set the font on the style, pass the style to setStyle so
        // the label lays out again with the current language's font, then set the text.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.GAME_COMPLETE_TITLE.value));

        youHaveCompleted.getStyle().font = myGame.localizationManager.getSmallFont();
        youHaveCompleted.setStyle(youHaveCompleted.getStyle());
        youHaveCompleted.setText(myGame.localizationManager.getBundle().get(MyBundle.GAME_COMPLETE_MESSAGE_1.value));

        gameTitle.getStyle().font = myGame.localizationManager.getLargeFont();
        gameTitle.setStyle(gameTitle.getStyle());
        // The large title label takes the uppercase form of the game title from the bundle.
        gameTitle.setText(myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE_UPPERCASE.value));

        socialMessage.getStyle().font = myGame.localizationManager.getSmallFont();
        socialMessage.setStyle(socialMessage.getStyle());
        socialMessage.setText(myGame.localizationManager.getBundle().get(MyBundle.GAME_COMPLETE_MESSAGE_2.value));

        moreGames.getStyle().font = myGame.localizationManager.getSmallFont();
        moreGames.setStyle(moreGames.getStyle());
        moreGames.setText(myGame.localizationManager.getBundle().get(MyBundle.MORE_GAMES.value));
    }

    @Override
    protected void refreshColors() {
        // Only moreGames gets the theme color; the image buttons keep the look of their drawables.
        moreGames.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    protected void refreshConfig() {

    }

    @Override
    protected void reconstruct() {
        // Old cells are removed first, so each rebuild re-adds the same widgets without
        // duplicating rows.
        clearChildren();
        // The title cell is 80% of the window width; the other text rows use the full width with
        // 100 units below each, and the icon row has 120 below it.
        add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0, 0, 100, 0);
        row();
        add(youHaveCompleted).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
        row();
        add(gameTitle).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
        row();
        add(socialMessage).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
        row();
        add(communityButtonsGroup).pad(0, 0, 120, 0);
        row();
        // The single moreGames button goes through the inherited vertical buttons helper, like the
        // buttons of the other windows.
        add(getButtonsTableVertical(moreGames));
        // pack sizes the window to these rows and refreshPosition places it for that size; the
        // inherited close button is added only after that.
        pack();
        refreshPosition();
        addCloseButton();
    }
}
