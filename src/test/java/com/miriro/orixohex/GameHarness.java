package com.miriro.orixohex;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.desktop.DesktopAdsServices;
import com.miriro.orixohex.desktop.DesktopApplicationServices;
import com.miriro.orixohex.desktop.DesktopFirebaseServices;
import com.miriro.orixohex.desktop.DesktopNotificationServices;
import com.miriro.orixohex.desktop.DesktopPlatformServices;
import com.miriro.orixohex.managers.GlobalConstants;
import com.miriro.orixohex.screens.AnimatedSplashScreen;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

/**
 * Runs MyGame as DesktopLauncher joins it, on libGDX's headless backend, one frame at a time on
 * the test's own thread. GL is a stand-in that answers every shader as compiled; touches and keys
 * go through the input processor that the current screen sets, as a player's would.
 */
public class GameHarness {
    public static final float FRAME = 1 / 60f;
    /**
     * Static, so every harness shares it: each app reports the type of the newest harness.
     */
    private static Application.ApplicationType appType = Application.ApplicationType.Desktop;

    public final HeadlessApplication app;
    public final TestGraphics graphics = new TestGraphics();
    public final TestInput input = new TestInput();
    public DesktopAdsServices ads = new DesktopAdsServices();
    public DesktopPlatformServices platform = new DesktopPlatformServices();
    public DesktopFirebaseServices firebase = new DesktopFirebaseServices();
    public DesktopNotificationServices notifications = new DesktopNotificationServices();
    public MyGame.GameSettings settings = new MyGame.GameSettings();
    /** Where Gdx.net answers from; with none, every request fails as if offline. */
    public Net.HttpResponseListener netAnswer;
    public final Array<String> openedUris = new Array<>();
    public MyGame game;

    public GameHarness() {
        this(Application.ApplicationType.Desktop);
    }

    public GameHarness(Application.ApplicationType type) {
        appType = type;
        // Each harness is a fresh run of the program: nothing is left of an earlier one's config.
        try {
            java.lang.reflect.Field instance = GlobalConstants.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Negative: the headless loop never calls render, so frames happen only through frame().
        config.updatesPerSecond = -1;
        // a new preferences folder for each run, under target/ (headless keeps them under the home folder)
        java.nio.file.Path home = java.nio.file.Paths.get(System.getProperty("user.home"));
        // The nanoTime suffix gives each harness its own folder, so no preferences carry over
        // between tests.
        config.preferencesDirectory = home.relativize(java.nio.file.Paths.get("../../../target/test-prefs/" + System.nanoTime())
                .toAbsolutePath().normalize()).toString();
        app = new HeadlessApplication(new ApplicationAdapter() {
        }, config) {
            @Override
            public ApplicationType getType() {
                return appType;
            }
        };
        // Set after the headless app is built, since its constructor installs its own graphics,
        // input and net.
        Gdx.gl = Gdx.gl20 = gl();
        Gdx.graphics = graphics;
        Gdx.input = input;
        Gdx.net = new HeadlessNet(config) {
            @Override
            public void sendHttpRequest(HttpRequest httpRequest, HttpResponseListener httpResponseListener) {
                // Posted rather than called at once, so the failure arrives on a later frame, as a
                // real response would.
                Gdx.app.postRunnable(() -> httpResponseListener.failed(new java.io.IOException("offline: " + httpRequest.getUrl())));
            }

            @Override
            public boolean openURI(String URI) {
                openedUris.add(URI);
                return true;
            }
        };
    }

    /** Builds and creates the game with this harness's services, as DesktopLauncher does. */
    public MyGame start() {
        game = new MyGame(ads, platform, firebase, notifications, new DesktopApplicationServices(), settings);
        game.create();
        // The headless backend never calls resize itself.
        game.resize(graphics.width, graphics.height);
        return game;
    }

    /** Starts the game and runs it until the main menu has finished its entrance. */
    public MyGame startToMainMenu() {
        start();
        // 30 s of game time, at most 1800 frames, then 3 s for the menu's entrance.
        runUntil(() -> game.getScreen() instanceof AnimatedSplashScreen, 30);
        advance(3);
        return game;
    }

    public void frame() {
        // the asset manager loads on its own threads: give them real time while it does
        if (game.startedLoadingMainAssets && !game.finishedLoadingMainAssets) sleep();
        // Runnables go before render, as libGDX orders them, and the pressed key is cleared after
        // so it lasts one frame.
        app.executeRunnables();
        graphics.incrementFrameId();
        game.render();
        input.justPressed = -1;
    }

    public void advance(float seconds) {
        // Time advances in steps of FRAME, so advance(1) runs about 60 frames.
        for (float t = 0; t < seconds; t += FRAME) frame();
    }

    public void runUntil(BooleanSupplier condition, float maxSeconds) {
        for (float t = 0; !condition.getAsBoolean(); t += FRAME) {
            // The limit counts game time, not wall time.
            if (t > maxSeconds) throw new AssertionError("condition not met in " + maxSeconds + " s");
            frame();
        }
    }

    /** Like runUntil, but each frame also waits a frame's length of real time, for what runs on libGDX's Timer. */
    public void runUntilRealTime(BooleanSupplier condition, float maxSeconds) {
        runUntil(() -> {
            if (condition.getAsBoolean()) return true;
            // FRAME * 1000 is 16.67, so each check waits 17 ms.
            sleep((long) (FRAME * 1000) + 1);
            return false;
        }, maxSeconds);
    }

    private static void sleep() {
        sleep(5);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public void pressKey(int keycode) {
        input.justPressed = keycode;
        InputProcessor processor = input.getInputProcessor();
        // The processor is taken before the frame, so keyUp reaches the same one even if the
        // screen changes during it.
        if (processor != null) processor.keyDown(keycode);
        frame();
        if (processor != null) processor.keyUp(keycode);
    }

    /** A tap on the centre of the actor, through the screen's input processor. */
    public void tap(Actor actor) {
        Vector2 p = toScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
        // Pointer 0 with no frame between down and up, so the press and release land on the same
        // frame.
        input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
        input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
        frame();
    }

    /** A drag from the centre of one actor to a point given in that actor's stage, then a release. */
    public void drag(Actor from, float toStageX, float toStageY) {
        Vector2 start = toScreen(from, from.getWidth() / 2, from.getHeight() / 2);
        Vector2 end = from.getStage().stageToScreenCoordinates(new Vector2(toStageX, toStageY));
        InputProcessor processor = input.getInputProcessor();
        processor.touchDown((int) start.x, (int) start.y, 0, 0);
        // Ten equal steps, the last at the end point, so the release comes where the drag stopped.
        for (int i = 1; i <= 10; i++) {
            processor.touchDragged((int) (start.x + (end.x - start.x) * i / 10), (int) (start.y + (end.y - start.y) * i / 10), 0);
        }
        processor.touchUp((int) end.x, (int) end.y, 0, 0);
        frame();
    }

    public Vector2 toScreen(Actor actor, float x, float y) {
        return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
    }

    /** Reads a field that the game keeps private, as a player would read it off the screen. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // The most derived class's field wins when a superclass has one of the same name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public void dispose() {
        if (game != null) game.dispose();
    }

    /** A GL that does nothing, but answers shaders as compiled and framebuffers as complete. */
    private static GL20 gl() {
        // Ids start at 1, since 0 means "no object" in GL.
        int[] ids = {1};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }
            if (name.equals("glGetIntegerv")) {
                ((IntBuffer) args[1]).put(0, 4096);
                return null;
            }
            if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            // Each generated or created object gets a new id, counting up.
            if (name.startsWith("glGen") || name.startsWith("glCreate")) return ids[0]++;
            Class<?> type = method.getReturnType();
            if (type == int.class) return 0;
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            if (type == String.class) return "";
            return null;
        });
    }

    /** A 1000 x 1500 window whose frames last exactly 1/60 s. */
    public static class TestGraphics extends MockGraphics {
        /**
         * Public, so a test can change the size before start() passes it to resize.
         */
        public int width = 1000, height = 1500;

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getBackBufferWidth() {
            return width;
        }

        @Override
        public int getBackBufferHeight() {
            return height;
        }

        @Override
        public float getDeltaTime() {
            // A fixed delta makes game time exactly FRAME per frame, however long a frame really
            // takes.
            return FRAME;
        }
    }

    /** Keeps the screen's input processor and answers the key pressed on this frame. */
    public static class TestInput extends MockInput {
        private InputProcessor processor;
        /**
         * -1 means no key is pressed on this frame.
         */
        int justPressed = -1;

        @Override
        public void setInputProcessor(InputProcessor processor) {
            this.processor = processor;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return processor;
        }

        @Override
        public boolean isKeyJustPressed(int key) {
            return key == justPressed;
        }
    }
}
