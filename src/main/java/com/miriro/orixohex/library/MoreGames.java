/*
 * Keeps a list of other games to promote, built from local copies of an icon atlas, its PNG and a
 * JSON app list, and refreshes those copies from a remote server when the server's version number
 * is higher. Construction loads the local set if all four files exist, then requests version.json.
 * A newer version starts three downloads; each marks its flag on the render thread, and only when
 * all three are done is the version saved and the setup rebuilt. updateSetup turns JSON entries
 * into GameButtons, fills the FolderButton preview with up to three icons and notifies listeners.
 * GameImage is the icon-plus-shadow actor both button types use.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SerializationException;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.LocalizationManager;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class MoreGames {
    final String TAG = getClass().getSimpleName();

    /**
     * Each remote URL below pairs with the local path of the same suffix; downloads overwrite that
     * local file.
     */
    private final String BASE_REMOTE_URL = "https://studio-games.example/more-games/";
    private final String REMOTE_ATLAS_URL = BASE_REMOTE_URL + "appIcons.atlas";
    private final String REMOTE_PNG_URL = BASE_REMOTE_URL + "appIcons.png";
    private final String REMOTE_APP_DATA_URL = BASE_REMOTE_URL + "appData.json";
    private final String REMOTE_VERSION_URL = BASE_REMOTE_URL + "version.json";

    private final String LOCAL_ATLAS_PATH = "more_games/appIcons.atlas";
    private final String LOCAL_PNG_PATH = "more_games/appIcons.png";
    private final String LOCAL_APP_DATA_PATH = "more_games/appData.json";
    private final String LOCAL_VERSION_PATH = "more_games/version.json";

    /**
     * Completion flags for the three data downloads, set only inside postRunnable so they are read
     * and written on the render thread; they are not reset once set.
     */
    boolean appIconsAtlasFetched = false;
    boolean appIconsPNGFetched = false;
    boolean appIconsDataFetched = false;
    /**
     * Holds the fetched version JSON until all three data files are saved, so the local version
     * file never claims data that has not arrived.
     */
    private String remoteVersionString;

    private TextureAtlas textureAtlas;

    /**
     * True only after updateSetup finished without exception; reset to false when it fails.
     */
    private boolean isSetup = false;
    private FolderButton folderButton;
    private Array<GameButton> imageButtons = new Array<>();
    /**
     * A set, so adding the same listener twice still yields one onSetupChange call per change.
     */
    private ObjectSet<MoreGamesListener> listeners = new ObjectSet<>();

    private MyGame myGame;


    /**
     * Local data is shown immediately when complete, while the remote version check always runs
     * afterwards and may replace it asynchronously.
     */
    public MoreGames(MyGame myGame){
        this.myGame = myGame;
        folderButton = new FolderButton();

        if(!isAnyLocalFileMissing()){
            //Load local data
            updateSetup();
        }
        else {
            Gdx.app.log(TAG, "No local files detected.");
        }

        fetchRemoteVersionAndUpdateDataIfNecessary();

        // Keeps every GameButton title's font in step with the active language.
        myGame.localizationManager.addListener(new LocalizationManager.LocalizationManagerListener() {
            @Override
            public void onChange() {
                refreshLocalization();
            }
        });
    }

    public void addListener(MoreGamesListener listener){
        listeners.add(listener);
    }

    public void dispose() {
        if(textureAtlas != null){
            textureAtlas.dispose();
        }
    }

    /**
     * Rebuilds everything from the local files; any exception, including a missing file, bad JSON
     * or a missing region, lands in the catch, which leaves an empty list and isSetup false.
     * Listeners are notified in both outcomes.
     */
    private void updateSetup() {
        try {
            Gdx.app.log(TAG, "Updating setup.");
            // Releases the previous atlas's textures before a new one replaces the reference.
            dispose();
            // libGDX loads the atlas page images named in this file from its own directory, so the
            // PNG must sit next to it under more_games/.
            textureAtlas = new TextureAtlas(Gdx.files.local(LOCAL_ATLAS_PATH));
            //First remove all current configuration (to avoid doubling)
            imageButtons.clear();
            folderButton.clearContent();
            //Next read files and create GameButtons
            FileHandle appDataFile = Gdx.files.local(LOCAL_APP_DATA_PATH);
            // Expects a top-level "apps" array; each entry needs androidLink, iosLink,
            // atlasRegionName and appName, and getString throws if one is missing, which aborts
            // the whole setup.
            JsonValue appsData = new JsonReader().parse(appDataFile).get("apps");
            JsonValue child = appsData.child;
            while (child != null) {
                String androidLink = child.getString("androidLink");
                String iosLink = child.getString("iosLink");
                String atlasRegionName = child.getString("atlasRegionName");
                String appName = child.getString("appName");

                //Filter out this app
                if(atlasRegionName.replace("-", ".").equals("com.miriro.orixohex")){
                    // The entry whose region name, with hyphens read as dots, equals this game's
                    // package is skipped. Each skip must advance child before continue, or the
                    // loop would stay on the same entry.
                    child = child.next;
                    continue;
                }
                // A missing iosEnabled or androidEnabled flag defaults to true, so only an
                // explicit false hides an entry on that platform.
                if(Gdx.app.getType() == Application.ApplicationType.iOS && !child.getBoolean("iosEnabled", true)){
                    child = child.next;
                    continue;
                }
                if(Gdx.app.getType() == Application.ApplicationType.Android && !child.getBoolean("androidEnabled", true)){
                    child = child.next;
                    continue;
                }

                TextureAtlas.AtlasRegion gameImageRegion = textureAtlas.findRegion(atlasRegionName);
                TextureAtlas.AtlasRegion shadowRegion = textureAtlas.findRegion("shadow");

                // Throws on purpose so the catch below resets to an empty setup instead of
                // building a button without an image.
                if(gameImageRegion == null || shadowRegion == null){
                    throw new NullPointerException("Game image or shadow cannot be null.");
                }

                TextureRegionDrawable gameImageDrawable = new TextureRegionDrawable(gameImageRegion);
                TextureRegionDrawable shadowDrawable = new TextureRegionDrawable(shadowRegion);

                imageButtons.add(new GameButton(appName, gameImageDrawable, shadowDrawable, androidLink, iosLink));
                child = child.next;
            }

            //Set up the folder
            if(imageButtons.size == 0){
                // The cast makes the varargs a one-element array holding null; the null shadow
                // makes setGameImages clear the folder and return.
                folderButton.setGameImages(null, (TextureRegionDrawable) null);
            }
            else if(imageButtons.size == 1){
                // With one to three games, their icons appear in list order; all entries share the
                // same "shadow" region, so the first one's shadow serves for all.
                folderButton.setGameImages(imageButtons.first().getGameImage().shadowDrawable, imageButtons.first().getGameImage().gameImageDrawable);
            }
            else if(imageButtons.size == 2){
                folderButton.setGameImages(imageButtons.first().getGameImage().shadowDrawable, imageButtons.first().getGameImage().gameImageDrawable, imageButtons.get(1).getGameImage().gameImageDrawable);
            }
            else if(imageButtons.size == 3){
                folderButton.setGameImages(imageButtons.first().getGameImage().shadowDrawable,
                        imageButtons.first().getGameImage().gameImageDrawable,
                        imageButtons.get(1).getGameImage().gameImageDrawable,
                        imageButtons.get(2).getGameImage().gameImageDrawable);
            }
            else {
                // With more than three games, three distinct indices are drawn at random:
                // MathUtils.random(n) is inclusive, so for five games the first pick is from
                // positions 0..4 of [0,1,2,3,4]; removing that value leaves four, then three, so
                // no icon repeats.
                Array<Integer> remainingIndices = new Array<>();
                for(int i = 0; i < imageButtons.size; i++){
                    remainingIndices.add(i);
                }
                //Get 3 at random
                int rIndex1 = remainingIndices.get(MathUtils.random(remainingIndices.size - 1));
                // removeValue with identity false compares by equals, so the boxed Integer is
                // found even though it is a different object.
                remainingIndices.removeValue(rIndex1, false);
                int rIndex2 = remainingIndices.get(MathUtils.random(remainingIndices.size - 1));
                remainingIndices.removeValue(rIndex2, false);
                int rIndex3 = remainingIndices.get(MathUtils.random(remainingIndices.size - 1));
                remainingIndices.removeValue(rIndex3, false);
                folderButton.setGameImages(imageButtons.first().getGameImage().shadowDrawable,
                        imageButtons.get(rIndex1).getGameImage().gameImageDrawable,
                        imageButtons.get(rIndex2).getGameImage().gameImageDrawable,
                        imageButtons.get(rIndex3).getGameImage().gameImageDrawable);
            }
            isSetup = true;
            for (MoreGamesListener l : listeners) {
                l.onSetupChange();
            }
        }
        catch (Exception e){
            Gdx.app.error(TAG, "There was an issue updating the more games setup.", e);
            imageButtons.clear();
            folderButton.clearContent();
            isSetup = false;
            for (MoreGamesListener l : listeners) {
                l.onSetupChange();
            }
        }
    }

    /**
     * An error answer counts as a failed fetch, so its body is never taken for the file.
     */
    private static boolean answeredWithError(Net.HttpResponse response, Net.HttpResponseListener listener){
        // Only status 200 counts as success; a 404, for example, reports failed with "Server
        // answered 404" and the caller returns before touching any file.
        int statusCode = response.getStatus().getStatusCode();
        if(statusCode == HttpStatus.SC_OK)
            return false;
        listener.failed(new GdxRuntimeException("Server answered " + statusCode));
        return true;
    }

    /**
     * Called once per finished download; only the call that sees all three flags set writes the
     * version and rebuilds, so the order in which downloads finish does not matter.
     */
    final void checkIfFetchIsFinishedAndUpdateSetup(){
        if(appIconsAtlasFetched && appIconsPNGFetched && appIconsDataFetched){
            Gdx.files.local(LOCAL_VERSION_PATH).writeString(remoteVersionString, false);
            updateSetup();
        }
    }

    /**
     * The version file counts too, so a set whose version was never written is treated as missing
     * and not loaded.
     */
    private boolean isAnyLocalFileMissing() {
        FileHandle appIconsPNG = Gdx.files.local(LOCAL_PNG_PATH);
        FileHandle appIconsAtlas = Gdx.files.local(LOCAL_ATLAS_PATH);
        FileHandle versionFile = Gdx.files.local(LOCAL_VERSION_PATH);
        FileHandle appDataFile = Gdx.files.local(LOCAL_APP_DATA_PATH);
        return !appIconsPNG.exists() || !appIconsAtlas.exists() || !versionFile.exists() || !appDataFile.exists();
    }

    private void refreshLocalization(){
        for (GameButton gb : imageButtons){
            gb.refreshLocalization();
        }
    }

    //How this works -- get remote version file, compare to local version file, if newer fetch new data
    private void fetchRemoteVersionAndUpdateDataIfNecessary(){
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(REMOTE_VERSION_URL);
        httpRequest.setContent("application/json");
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                // Runs on the network thread; it only reads and compares files here and leaves
                // setup work to the render thread.
                if(answeredWithError(response, this)) return;
                Gdx.app.log(TAG, "Fetching version data succeeded.");
                FileHandle localVersionFile = Gdx.files.local(LOCAL_VERSION_PATH);

                String httpResponseString = response.getResultAsString();

                if(localVersionFile.exists()){
                    // Stays -1 when the local file is unreadable or has no "version" key, so any
                    // remote version of 0 or more forces a download.
                    int localVersionNumber = -1;
                    try {
                        localVersionNumber = new JsonReader().parse(localVersionFile).getInt("version", -1);
                    }
                    catch (SerializationException e){
                        Gdx.app.log(TAG, "Local Version file is corrupted.", e);
                    }
                    int remoteVersionNumber = new JsonReader().parse(httpResponseString).getInt("version");
                    // Example: local 3 and remote 3 skip the download; remote 4 proceeds.
                    if(remoteVersionNumber <= localVersionNumber){
                        //Local file is newer or equal, no need to fetch data, it is up to date
                        return;
                    }
                }
                //Else, either there is no local file, or there is and it is out of date
                Gdx.app.log(TAG, "New version found, remote fetch required.");
                // The new version is saved only once all three data files have arrived, so a fetch
                // that fails is made again on the next run.
                remoteVersionString = httpResponseString;
                //Fetch all the data
                fetchAppIconsData();
                // The three requests start without waiting on each other; the flags in
                // checkIfFetchIsFinishedAndUpdateSetup gather their results.
                fetchAppIconsAtlas();
                fetchAppIconsPNG();
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.log(TAG, "Fetching version data failed.");
                t.printStackTrace();
            }

            @Override
            public void cancelled() {
                Gdx.app.log(TAG, "Fetching version data cancelled.");
            }
        });
    }

    private void fetchAppIconsAtlas(){
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(REMOTE_ATLAS_URL);
        httpRequest.setContent("text/html");
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                if(answeredWithError(response, this)) return;
                Gdx.app.log(TAG, "Fetching app icons atlas succeeded.");
                FileHandle localAtlasFile = Gdx.files.local(LOCAL_ATLAS_PATH);
                String httpResponseString = response.getResultAsString();
                localAtlasFile.writeString(httpResponseString, false);

                // Network callbacks run off the render thread; posting the flag update and setup
                // there lets the atlas textures be created on the GL thread.
                Gdx.app.postRunnable(() -> {
                    appIconsAtlasFetched = true;
                    checkIfFetchIsFinishedAndUpdateSetup();
                });
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.log(TAG, "Fetching app icons atlas failed.");
                t.printStackTrace();
            }

            @Override
            public void cancelled() {
                Gdx.app.log(TAG, "Fetching app icons atlas cancelled.");
            }
        });
    }

    private void fetchAppIconsPNG(){
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(REMOTE_PNG_URL);
        httpRequest.setContent(null);
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                if(answeredWithError(response, this)) return;
                Gdx.app.log(TAG, "Fetching app icons png succeeded.");
                FileHandle localAtlasFile = Gdx.files.local(LOCAL_PNG_PATH);
                // The PNG is binary, so it is written from raw bytes, unlike the atlas and JSON,
                // which are written as strings.
                byte[] httpResponseByte = response.getResult();
                localAtlasFile.writeBytes(httpResponseByte, false);

                Gdx.app.postRunnable(() -> {
                    appIconsPNGFetched = true;
                    checkIfFetchIsFinishedAndUpdateSetup();
                });
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.log(TAG, "Fetching app icons png failed.");
                t.printStackTrace();
            }

            @Override
            public void cancelled() {
                Gdx.app.log(TAG, "Fetching app icons png cancelled.");
            }
        });
    }

    private void fetchAppIconsData(){
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(REMOTE_APP_DATA_URL);
        httpRequest.setContent("application/json");
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                if(answeredWithError(response, this)) return;
                Gdx.app.log(TAG, "Fetching app icons data succeeded.");
                FileHandle localAppDataFile = Gdx.files.local(LOCAL_APP_DATA_PATH);

                String httpResponseString = response.getResultAsString();
                localAppDataFile.writeString(httpResponseString, false);

                Gdx.app.postRunnable(() -> {
                    appIconsDataFetched = true;
                    checkIfFetchIsFinishedAndUpdateSetup();
                });
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.log(TAG, "Fetching app icons data failed.");
                t.printStackTrace();
            }

            @Override
            public void cancelled() {
                Gdx.app.log(TAG, "Fetching app icons data cancelled.");
            }
        });
    }

    public Array<GameButton> getImageButtons() {
        return imageButtons;
    }

    public FolderButton getFolderButton() {
        return folderButton;
    }

    public boolean isSetup() {
        return isSetup;
    }

    /**
     * Preview of up to three overlapping game icons with shadows on a fixed 300x300 button; its
     * content is replaced by setGameImages.
     */
    public class FolderButton extends Button {
        private Array<GameImage> gameImages = new Array<>();

        public FolderButton(){
            super(new ButtonStyle());
            setTransform(false);
            setOrigin(Align.center);
            setSize(300, 300);
        }

        /**
         * Each call clears earlier children, so repeated setups never stack images.
         */
        public void setGameImages(TextureRegionDrawable shadowDrawable, TextureRegionDrawable... gameImageDrawables){
            gameImages.clear();
            clearChildren();
            if(shadowDrawable == null || gameImageDrawables == null){
                return;
            }
            for (TextureRegionDrawable trd : gameImageDrawables){
                GameImage gi = new GameImage(trd, shadowDrawable);
                // Each extra image shrinks all by 10 percent: with three images each is 0.8 of
                // 300, i.e. 240x240.
                gi.setSize(getWidth() * (1f - (gameImageDrawables.length - 1) * 0.1f), getHeight() * (1 - (gameImageDrawables.length - 1) * 0.1f));
                // The offset uses the count of images already added, so three images sit at 0, 30
                // and 60 pixels from the bottom-left corner.
                gi.setPosition(getWidth() * (0.1f * gameImages.size), getHeight() * (0.1f * gameImages.size), Align.bottomLeft);
                addActor(gi);
                // Sending each new image to the back keeps the first image on top and the later
                // ones stacked behind it.
                gi.toBack();
                gameImages.add(gi);
            }
            // Shadows are added only after all images are placed, because each is centred on an
            // image's final position; toBack puts every shadow behind every image.
            for (GameImage gi : gameImages){
                Image shadow = new Image(shadowDrawable);
                addActor(shadow);
                shadow.setSize(gi.getWidth() * 1.1f, gi.getHeight() * 1.1f);
                shadow.getColor().a = 0.7f;
                shadow.toBack();
                // The shadow is 1.1 times the image and its centre is shifted right and down by a
                // tenth of the shadow's size.
                shadow.setPosition(gi.getX(Align.center) + shadow.getWidth() * 0.1f, gi.getY(Align.center) - shadow.getHeight() * 0.1f, Align.center);
            }
        }

        /**
         * Besides removing its own children, this empties the outer MoreGames list of GameButtons.
         */
        public void clearContent() {
            clearChildren();
            imageButtons.clear();
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // The tint is applied after super.draw, so the state colour shows from the next frame
            // onwards.
            if(isPressed()){
                for (GameImage gi : gameImages){
                    gi.gameImage.setColor(ColorUtils.DARKEN_40);
                }
            }
            else if(isOver()){
                for (GameImage gi : gameImages){
                    gi.gameImage.setColor(ColorUtils.DARKEN_20);
                }
            }
            else {
                for (GameImage gi : gameImages){
                    gi.gameImage.setColor(ColorUtils.OPACITY_100);
                }
            }
        }
    }

    /**
     * One promoted game as its icon over a wrapped title; only the icon receives input.
     */
    public class GameButton extends Button {
        private String gameName;
        private String androidLink;
        private String iosLink;
        private GameImage gameImage;
        private Label gameTitle;

        public GameButton(String gameName, TextureRegionDrawable gameImageDrawable, TextureRegionDrawable shadowDrawable, String androidLink, String iosLink){
            super(new ButtonStyle());
            setTransform(false);
            setOrigin(Align.center);
            this.gameName = gameName;
            this.androidLink = androidLink;
            this.iosLink = iosLink;

            this.gameImage = new GameImage(gameImageDrawable, shadowDrawable);
            this.gameTitle = new Label(gameName, AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
            this.gameTitle.setWrap(true);
            this.gameTitle.setFontScale(0.85f);
            this.gameTitle.setAlignment(Align.top);

            add(gameImage);
            row();
            // The title cell is fixed at 500x200 below the icon with 25 pixels of padding, so
            // longer names wrap inside that box.
            add(gameTitle).padTop(25f).width(500f).height(200f).fill();

            // childrenOnly with the title disabled means clicks and hovers reach only the icon's
            // listener.
            setTouchable(Touchable.childrenOnly);
            gameTitle.setTouchable(Touchable.disabled);
            gameImage.setTouchable(Touchable.enabled);
            gameImage.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);
                    // Only Android and iOS open a store link; on other platforms a click just
                    // plays the sound.
                    if(Gdx.app.getType() == Application.ApplicationType.Android) {
                        Gdx.net.openURI(androidLink);
                    }
                    else if(Gdx.app.getType() == Application.ApplicationType.iOS) {
                        Gdx.net.openURI(iosLink);
                    }
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    // Pointer -1 marks a plain mouse move in scene2d, so the hover sound plays
                    // only for desktop mouse hover, not touches.
                    if(Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                        myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            });

        }

        /**
         * Setting the style again after swapping its font makes the Label re-measure with the new
         * font.
         */
        public void refreshLocalization(){
            gameTitle.getStyle().font = myGame.localizationManager.getSmallFont();
            gameTitle.setStyle(gameTitle.getStyle());
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // Icon and title darken together: 40 percent while pressed, 20 percent on hover, full
            // colour otherwise.
            if(isPressed()){
                gameImage.gameImage.setColor(ColorUtils.DARKEN_40);
                gameTitle.setColor(ColorUtils.DARKEN_40);
            }
            else if(isOver()){
                gameImage.gameImage.setColor(ColorUtils.DARKEN_20);
                gameTitle.setColor(ColorUtils.DARKEN_20);
            }
            else {
                gameImage.gameImage.setColor(ColorUtils.OPACITY_100);
                gameTitle.setColor(ColorUtils.OPACITY_100);
            }

        }

        public GameImage getGameImage() {
            return gameImage;
        }
    }

    /**
     * An icon with a translucent shadow behind it, offset down and to the right; sizing the group
     * resizes both.
     */
    public class GameImage extends Group {
        private Image shadow;
        private Image gameImage;
        private TextureRegionDrawable gameImageDrawable;
        private TextureRegionDrawable shadowDrawable;

        public GameImage(TextureRegionDrawable gameImageDrawable, TextureRegionDrawable shadowDrawable){
            setTransform(false);
            setOrigin(Align.center);
            this.gameImageDrawable = gameImageDrawable;
            this.shadowDrawable = shadowDrawable;
            // Scaling.fit keeps each drawable's aspect ratio inside whatever size the group gives
            // it.
            this.shadow = new Image(shadowDrawable, Scaling.fit);
            shadow.setTouchable(Touchable.disabled);
            shadow.getColor().a = 0.4f;
            this.gameImage = new Image(gameImageDrawable, Scaling.fit);
            gameImage.setTouchable(Touchable.disabled);

            // The default size is 1.2 times the icon's natural size; setSize triggers sizeChanged,
            // which lays out both images.
            setSize(gameImage.getWidth() * 1.2f, gameImage.getHeight() * 1.2f);

            addActor(shadow);
            addActor(gameImage);
        }

        @Override
        protected void sizeChanged() {
            // Both images fill the group, and the icon is centred; adding the shadow first keeps
            // it drawn beneath the icon.
            gameImage.setSize(getWidth(), getHeight());
            shadow.setSize(getWidth(), getHeight());
            gameImage.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
            // The shadow's centre moves right and down by 10 percent of the group size; for a
            // 300x300 group that is 30 pixels each way.
            shadow.setPosition(getWidth() / 2f + getWidth() * 0.1f, getHeight() / 2f - getHeight() * 0.1f, Align.center);
        }
    }

    /**
     * Empty default method, so a listener overrides only the callback it needs.
     */
    public static class MoreGamesListener {
        public void onSetupChange(){}
    }
}
