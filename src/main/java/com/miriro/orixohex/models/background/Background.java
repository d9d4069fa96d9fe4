/*
 * Draws an animated background: a six-colour gradient shader is rendered into a half-resolution
 * frame buffer and stretched over the group, and the group's children are drawn on top. The
 * children are two clusters of hexagon images anchored to the top-left and bottom-right corners,
 * plus pooled particles spawned every half second. Each draw renders the frame buffer unless
 * prepareBackgroundFBO already ran for that frame, then clears the flag, so the gradient is
 * redrawn every frame with the advancing noise time. The owner must call dispose to free the
 * shaders and frame buffer.
 */
package com.miriro.orixohex.models.background;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ScreenUtils;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.managers.Assets;

public class Background extends Group {

    private final MyGame myGame;

    private Sprite bgSprite;
    private TextureRegionDrawable[] particleTextureRegionDrawable;
    private Pool<Particle> particlesPool;
    /**
     * Random start so the noise pattern differs between launches; act advances it by each frame's
     * delta.
     */
    private float backgroundNoiseTime = MathUtils.random(100000);
    private ShaderProgram shaderProgramWithFog;
    private ShaderProgram shaderProgramWithoutFog;
    private FrameBuffer fboScreen;
    private TextureRegion fboRegion;
    /**
     * Set by prepareBackgroundFBO and cleared at the end of each draw, so a frame renders the
     * gradient at most once.
     */
    private boolean backgroundFboReady;

    private final float particleSpawnDelay = 0.5f;
    private Group hexagonsContainer;
    private Array<BackgroundHexagon> topLeftHexagons = new Array<>();
    private Array<BackgroundHexagon> bottomRightHexagons = new Array<>();

    public Background(MyGame myGame) {
        this.myGame = myGame;

        setTouchable(Touchable.disabled);
        setTransform(false);

        // Half the back-buffer resolution cuts fill cost. If an RGBA8888 buffer cannot be built,
        // libGDX throws IllegalStateException and the code falls back to RGB565, which has no
        // alpha. The size is fixed at construction.
        try {
            fboScreen = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getBackBufferWidth() / 2, Gdx.graphics.getBackBufferHeight() / 2, false);
        } catch (IllegalStateException ignored) {
            fboScreen = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getBackBufferWidth() / 2, Gdx.graphics.getBackBufferHeight() / 2, false);
        }
        fboRegion = new TextureRegion();

        initializeGradient();
        initializeBackgroundFogs();
        initializeBackgroundHexagons();
        initializeParticles();
    }

    private void initializeGradient() {
        // A single-pixel sprite that setSize stretches over the group; the shader computes every
        // pixel's colour.
        bgSprite = new Sprite(myGame.assets.unitPixel);

        // With pedantic off, setting a uniform a shader does not declare is ignored instead of
        // throwing, so both programs accept the same uniform calls.
        ShaderProgram.pedantic = false;
        String vert = Gdx.files.internal("shaders/bgGradient.vert").readString();
        String fragWithoutFog = Gdx.files.internal("shaders/bgSixPointsGradient.frag").readString();
        String fragWithFog = Gdx.files.internal("shaders/bgSixPointsGradientWithFog.frag").readString();

        shaderProgramWithoutFog = new ShaderProgram(vert, fragWithoutFog);
        if (!shaderProgramWithoutFog.isCompiled()) {
            System.err.println(shaderProgramWithoutFog.getLog());
            // A compile failure prints the log and terminates the application.
            System.exit(0);
        }

        // A non-empty log after a successful compile holds warnings, which are printed.
        if ((shaderProgramWithoutFog.getLog().length() != 0))
            System.out.println(shaderProgramWithoutFog.getLog());

        shaderProgramWithFog = new ShaderProgram(vert, fragWithFog);
        if (!shaderProgramWithFog.isCompiled()) {
            System.err.println(shaderProgramWithFog.getLog());
            System.exit(0);
        }

        if ((shaderProgramWithFog.getLog().length() != 0))
            System.out.println(shaderProgramWithFog.getLog());
    }

    private void initializeBackgroundFogs() {
    }

    private void initializeParticles() {
        // Relative spawn weight of each screen sector; the total is handed to the particles for sampling
        final int[][] spawnSectorsGridProbabilityDensity = {
            {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
            {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
            {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
            {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
            {9, 9, 9, 9, 4, 4, 9, 9, 9, 9},
            {9, 9, 9, 4, 2, 2, 4, 9, 9, 9},
            {9, 2, 4, 1, 1, 1, 1, 4, 2, 9},
            {9, 4, 1, 1, 1, 1, 1, 1, 4, 9},
            {9, 4, 1, 1, 1, 1, 1, 1, 4, 9},
            {9, 2, 4, 1, 1, 1, 1, 4, 2, 9},
            {9, 9, 9, 4, 2, 2, 4, 9, 9, 9},
            {9, 9, 9, 9, 4, 4, 9, 9, 9, 9},
            {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
            {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
            {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
            {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
        };
        // Sums all 16 rows by 10 columns of the grid; the centre rows carry small weights, so
        // fewer particles spawn mid-screen. The total here is 1144. The row count is hard-coded
        // while the column count comes from the first row.
        int sum = 0;
        for (int i = 0; i < 16; ++i) {
            for (int j = 0; j < spawnSectorsGridProbabilityDensity[0].length; ++j) {
                sum += spawnSectorsGridProbabilityDensity[i][j];
            }
        }
        final int total = sum;

        particleTextureRegionDrawable = new TextureRegionDrawable[] {
            new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.BACKGROUND_PARTICLE_SMALL))),
            new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.BACKGROUND_PARTICLE_MEDIUM))),
            new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.BACKGROUND_PARTICLE_LARGE))),
        };

        // The lambda reads the particlesPool field only when newObject runs, which is after the
        // field is assigned. Each new particle gets the pool, the three textures, the grid and its
        // total.
        particlesPool = new Pool<Particle>() {
            @Override
            protected Particle newObject() {
                return new Particle(particlesPool, particleTextureRegionDrawable, spawnSectorsGridProbabilityDensity, total);
            }
        };

        // Every 0.5s one particle is obtained, added as a child and started on its random action,
        // forever, for as long as this group acts.
        addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
            Actions.run(() -> {
                Particle particle = particlesPool.obtain();
                addActor(particle);
                particle.actRandomAction();
            }),
            Actions.delay(particleSpawnDelay)
        )));
    }

    private void initializeBackgroundHexagons() {
        hexagonsContainer = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // With GL_DST_COLOR and GL_ONE the result is dst·src + dst, which brightens what
                // lies underneath by the hexagon colour. Standard alpha blending is restored
                // afterwards so later draws are not affected.
                batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }
        };
        hexagonsContainer.setTouchable(Touchable.disabled);
        hexagonsContainer.setTransform(false);

        final TextureRegionDrawable trd = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.MAIN_MENU_HEXAGON)));

        // These numbers are offsets; refreshBackgroundHexagonsPositions turns them into on-screen
        // positions.
        topLeftHexagons.add(new BackgroundHexagon(myGame, 0, 0, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 1, 0, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 0, -1, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 1, -1, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 0, -2, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 1, -2, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 2, -2, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 0, -3, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 1, -3, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 2, -3, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 3, -3, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 0, -4, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 1, -4, trd));
        topLeftHexagons.add(new BackgroundHexagon(myGame, 0, -5, trd));

        bottomRightHexagons.add(new BackgroundHexagon(myGame, 0, 0, trd));
        bottomRightHexagons.add(new BackgroundHexagon(myGame, -1, 0, trd));
        bottomRightHexagons.add(new BackgroundHexagon(myGame, -2, 0, trd));
        bottomRightHexagons.add(new BackgroundHexagon(myGame, 1, 1, trd));
        bottomRightHexagons.add(new BackgroundHexagon(myGame, 0, 1, trd));
        bottomRightHexagons.add(new BackgroundHexagon(myGame, -1, 1, trd));
        bottomRightHexagons.add(new BackgroundHexagon(myGame, 0, 2, trd));
        bottomRightHexagons.add(new BackgroundHexagon(myGame, -1, 2, trd));
        bottomRightHexagons.add(new BackgroundHexagon(myGame, 0, 3, trd));
        bottomRightHexagons.add(new BackgroundHexagon(myGame, -1, 3, trd));

        for (BackgroundHexagon hexagon : topLeftHexagons) {
            hexagonsContainer.addActor(hexagon);
        }

        for (BackgroundHexagon hexagon : bottomRightHexagons) {
            hexagonsContainer.addActor(hexagon);
        }

        refreshBackgroundHexagonsPositions();
        addActor(hexagonsContainer);
    }

    /**
     * Top-left hexagons are centred at worldPos.x + width/2 from the left edge and at height +
     * worldPos.y, so negative y values move down from the top. Bottom-right hexagons mirror this
     * from the right edge and from the bottom. Example: group width 720, hexagon width 100,
     * worldPos.x of -50 gives a centre x of 620. This runs during construction while the size is
     * still zero, and again from setSize.
     */
    private void refreshBackgroundHexagonsPositions() {
        for (BackgroundHexagon hexagon : topLeftHexagons) {
            hexagon.setPosition(hexagon.getWorldPos().x + hexagon.getWidth() / 2f, getHeight() + hexagon.getWorldPos().y, Align.center);
        }

        for (BackgroundHexagon hexagon : bottomRightHexagons) {
            hexagon.setPosition(getWidth() + hexagon.getWorldPos().x - hexagon.getWidth() / 2f, hexagon.getWorldPos().y, Align.center);
        }
    }

    private void refreshColors() {
        // Runs every draw, so direct Particle children follow theme changes while keeping their
        // own alpha for fading.
        for (Actor actor : getChildren()) {
            if (actor instanceof Particle) {
                actor.setColor(myGame.colorTheme.BACKGROUND_PARTICLE.r, myGame.colorTheme.BACKGROUND_PARTICLE.g, myGame.colorTheme.BACKGROUND_PARTICLE.b, actor.getColor().a);
            }
        }
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        // Only the sprite follows the new size; the frame buffer keeps its construction-time
        // resolution.
        bgSprite.setSize(width, height);
        refreshBackgroundHexagonsPositions();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        backgroundNoiseTime += delta;
    }

    public void prepareBackgroundFBO(Batch batch) {
        // Setting the flag first stops the following draw from rendering the gradient a second
        // time.
        backgroundFboReady = true;

        ShaderProgram shaderProgram = !myGame.colorTheme.FOG_ENABLED ? shaderProgramWithoutFog : shaderProgramWithFog;

        // The blue-noise texture goes on unit 2 and the sampler points there; unit 0 is made
        // active again because the batch binds its textures on the active unit.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + 2);
        myGame.assets.blueNoise.bind(2);
        shaderProgram.bind();
        shaderProgram.setUniformi("u_blue_dither", 2);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + 0);

        float u_big;
        float screenPpi = Math.min(Gdx.graphics.getPpiX(), Gdx.graphics.getPpiY());
        // Screens under 300 ppi get 0.02, others 0.04, and u_small is always half of u_big.
        if (screenPpi < 300) {
            u_big = 0.02f;
        } else {
            u_big = 0.04f;
        }

        shaderProgram.setUniformf("u_big", u_big);
        shaderProgram.setUniformf("u_small", u_big / 2f);
        shaderProgram.setUniformf("u_top_left_color", myGame.colorTheme.BACKGROUND_TOP_LEFT);
        shaderProgram.setUniformf("u_top_right_color", myGame.colorTheme.BACKGROUND_TOP_RIGHT);
        shaderProgram.setUniformf("u_middle_left_color", myGame.colorTheme.BACKGROUND_MIDDLE_LEFT);
        shaderProgram.setUniformf("u_middle_right_color", myGame.colorTheme.BACKGROUND_MIDDLE_RIGHT);
        shaderProgram.setUniformf("u_bottom_left_color", myGame.colorTheme.BACKGROUND_BOTTOM_LEFT);
        shaderProgram.setUniformf("u_bottom_right_color", myGame.colorTheme.BACKGROUND_BOTTOM_RIGHT);
        shaderProgram.setUniformf("u_resolution", fboScreen.getWidth(), fboScreen.getHeight());
        shaderProgram.setUniformf("u_time", backgroundNoiseTime);

        ShaderProgram storedShader = batch.getShader();
        batch.setShader(shaderProgram);
        boolean drawing = batch.isDrawing();
        // The batch is closed before the frame buffer is bound so pending sprites flush to the
        // screen, not into the buffer; it is reopened only if it was open on entry.
        if (drawing) {
            batch.end();
        }

        fboScreen.begin();

        ScreenUtils.clear(Color.CLEAR);
        batch.begin();
        bgSprite.draw(batch);
        batch.end();

        fboScreen.end();

        if (drawing) {
            batch.begin();
        }
        // Restores the caller's shader after the batch state is put back.
        batch.setShader(storedShader);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        refreshColors();

        if (!backgroundFboReady) {
            prepareBackgroundFBO(batch);
        }

        // Frame buffer textures are stored upside down
        fboRegion.setRegion(fboScreen.getColorBufferTexture());
        fboRegion.flip(false, true);

        // Stretches the half-resolution gradient over the group from its local origin, then draws
        // the hexagons and particles on top.
        batch.draw(fboRegion, 0, 0, getWidth(), getHeight());
        super.draw(batch, parentAlpha);
        // Clearing the flag makes the next frame re-render the gradient with the new time and
        // theme colours.
        backgroundFboReady = false;
    }

    /**
     * A Group is not disposed on its own, so the owner must call this to free the two shaders and
     * the frame buffer.
     */
    public void dispose() {
        shaderProgramWithFog.dispose();
        shaderProgramWithoutFog.dispose();
        fboScreen.dispose();
    }
}
