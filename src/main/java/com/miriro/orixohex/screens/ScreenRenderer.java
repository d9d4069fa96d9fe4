/*
 * Draws a BaseScreen each frame, either straight to the screen or, while any window is open,
 * through an animated two-direction Gaussian blur. On the blur path, the main stage is drawn into
 * a full-resolution framebuffer and copied down into a smaller ping-pong buffer. Horizontal and
 * vertical shader passes then alternate between the two small buffers, and the result is drawn to
 * the screen, with the pause stage on top. render advances or rewinds blurElapsedTime by delta,
 * and that time sets the blur strength. Buffer size and pass count depend on the device
 * performance level, and dispose frees the shader and all three buffers.
 */
package com.miriro.orixohex.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.PerformanceLevel;

public class ScreenRenderer {
    private ShaderProgram blurShader;
    private TextureRegion fboRegion;
    private FrameBuffer fboScreen;
    private BaseScreen screen;

    /**
     * The blur radius moves from 0.1 to 8 pixels over half a second.
     */
    private final float BLUR_RADIUS_MAX = 8, BLUR_RADIUS_MIN = 0.1f, BLUR_DURATION = 0.5f;

    /**
     * pow3Out makes the blur rise quickly at first, while pow2In keeps the image blurred longer
     * before it clears.
     */
    private final Interpolation BLUR_INTERPOLATION = Interpolation.pow3Out;
    private final Interpolation UNBLUR_INTERPOLATION = Interpolation.pow2In;

    //1-D blur kernel, applied alternately horizontally and vertically
    private final int KERNEL_SIZE = 10;

    /**
     * Index 0 holds the centre weight and indices 1 to 9 hold the weights for each offset, used on
     * both sides of the centre.
     */
    private final float[] blurWeights = new float[KERNEL_SIZE];

    /**
     * The two buffers swap roles as source and target on every pass.
     */
    private FrameBuffer[] pingPongFBO = new FrameBuffer[2];
    /**
     * Seconds into the animation, clamped to the range 0 to BLUR_DURATION; blurDirection is 1
     * while blurring in and -1 while clearing.
     */
    private float blurElapsedTime = 0;
    private int blurDirection = 1;
    private boolean isBlurring = false;

    private MyGame myGame;

    private final int FBO_WIDTH, NUMBER_OF_PASSES;
    private final int FBO_HEIGHT; //Keeps the back buffer's aspect ratio

    public ScreenRenderer(MyGame myGame) {
        this.myGame = myGame;

        // WEAK gets 320-pixel-wide buffers and one horizontal-plus-vertical pass pair; AVERAGE and
        // every other level get 512 pixels and two pairs.
        if(myGame.applicationServices.getDevicePerformanceLevel().equals(PerformanceLevel.WEAK)) {
            FBO_WIDTH = 320;
            NUMBER_OF_PASSES = 1;
        } else if(myGame.applicationServices.getDevicePerformanceLevel().equals(PerformanceLevel.AVERAGE)) {
            FBO_WIDTH = 512;
            NUMBER_OF_PASSES = 2;
        } else {
            FBO_WIDTH = 512;
            NUMBER_OF_PASSES = 2;
        }
        // Example: a 1080x1920 back buffer with width 512 gives 512 * 1920 / 1080 = 910.2,
        // truncated to 910.
        FBO_HEIGHT = (int) (FBO_WIDTH * (float) Gdx.graphics.getBackBufferHeight() / Gdx.graphics.getBackBufferWidth());

        // Must run after the sizes are set, because the buffers are created from them.
        initializeBlurShader();

    }

    private void initializeBlurShader() {
        try {
            fboScreen = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), false);

            //"Ping Pong" buffers for applying the shader
            pingPongFBO[0] = new FrameBuffer(Pixmap.Format.RGBA8888, FBO_WIDTH, FBO_HEIGHT, false);
            pingPongFBO[1] = new FrameBuffer(Pixmap.Format.RGBA8888, FBO_WIDTH, FBO_HEIGHT, false);
        } catch (IllegalStateException e) {
            // If creating the RGBA8888 buffers throws, all three buffers are recreated as RGB565,
            // which has no alpha channel.
            fboScreen = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), false);

            //"Ping Pong" buffers for applying the shader
            pingPongFBO[0] = new FrameBuffer(Pixmap.Format.RGB565, FBO_WIDTH, FBO_HEIGHT, false);
            pingPongFBO[1] = new FrameBuffer(Pixmap.Format.RGB565, FBO_WIDTH, FBO_HEIGHT, false);
        }

        fboRegion = new TextureRegion();

        String vertexShader = Gdx.files.internal("shaders/blur.vert").readString();
        String fragmentShader = Gdx.files.internal("shaders/blurEfficient.frag").readString();
        blurShader = new ShaderProgram(vertexShader, fragmentShader);
        // Compile problems are only printed; construction carries on either way.
        if (blurShader.getLog().length() != 0)
            System.out.println(blurShader.getLog());
        // pedantic is static, so for every shader program, setting a uniform the compiled shader
        // lacks is ignored instead of throwing.
        ShaderProgram.pedantic = false;
    }

    private void updateBlurWeights(float blurRadius) {
        // sigma is used as the variance. At radius 0.1 it is 0.01, so exp(-50) at offset 1 leaves
        // almost all weight on the centre. At radius 8 it is 64, so offset 9 still gets about 0.53
        // of the centre weight.
        float sigma = blurRadius * blurRadius;
        int size = blurWeights.length;

        //Generate weights for the 1-D blur kernel
        for (int i = 0; i < size; i++) {
            blurWeights[i] = (float) (1 / Math.sqrt(2 * Math.PI * sigma) * Math.exp(-Math.pow(i, 2) / (2 * sigma)));
        }

        //Normalize weights so their sum is equivalent to 1.0
        float sum = 0;
        for (int i = 0; i < size; i++) {
            //Since we use the symmetric, just double the weight, except for the first position
            sum += blurWeights[i] * (i == 0 ? 1 : 2);
        }

        // After this, the centre weight plus twice each other weight sums to 1, so the blur keeps
        // overall brightness.
        for (int i = 0; i < size; i++) {
            blurWeights[i] = blurWeights[i] / sum;
        }
    }

    public void blur() {
        // Does nothing once fully blurred, so calling it every frame is harmless.
        if(blurElapsedTime<BLUR_DURATION){
            blurDirection = 1;
            isBlurring = true;
        }
    }

    public void unblur(){
        if(blurElapsedTime>0){
            blurDirection = -1;
            isBlurring = true;
        }
    }

    public boolean isBlurred(){
        // Exact equality holds because the clamp in render sets the time to exactly BLUR_DURATION
        // or 0.
        return blurElapsedTime == BLUR_DURATION;
    }

    public boolean isUnblurred(){
        return blurElapsedTime == 0f;
    }

    public void render(BaseScreen screen, float delta) {
        this.screen = screen;

        // This is checked every frame, so closing the last window starts the unblur.
        if(myGame.windowsManager.getOpenWindows().size>0){
            blur();
        } else {
            unblur();
        }

        // The fully blurred state also takes this path, and all passes are redone each frame
        // because the stage keeps acting.
        if(isBlurring || isBlurred()){
            /***Draw stage to "fboScreen"***/
            myGame.background.prepareBackgroundFBO(myGame.spriteBatchMainStage);

            fboScreen.begin();
            ScreenUtils.clear(Color.CLEAR);

            myGame.spriteBatchMainStage.setShader(screen.getDefaultShader());
            // Passing true skips dithering, so its noise is not smeared by the blur.
            normalRendering(delta, true);
            fboScreen.end();
            myGame.spriteBatchMainStage.setColor(1, 1, 1, 1);

            /***Copy fboScreen to "pingPongFbo[0]"***/
            pingPongFBO[0].begin();
            ScreenUtils.clear(Color.CLEAR);

            // GL_ONE, GL_ZERO overwrites the target instead of blending, and this stays in force
            // through the passes until it is restored below.
            myGame.spriteBatchMainStage.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
            // The batch stays open through every pass; each flush sends the pending draw into the
            // buffer that is bound at that moment.
            myGame.spriteBatchMainStage.begin();
            fboRegion.setRegion(fboScreen.getColorBufferTexture());
            // Drawing into the smaller buffer is where the image is downsampled.
            myGame.spriteBatchMainStage.draw(fboRegion, 0, 0, myGame.viewportUi.getWorldWidth(), myGame.viewportUi.getWorldHeight());
            myGame.spriteBatchMainStage.flush();
            pingPongFBO[0].end();

            Interpolation usedInterpolation = blurDirection ==1 ? BLUR_INTERPOLATION : UNBLUR_INTERPOLATION;
            // The radius uses the time from before this frame's advance. Example: blurring in at
            // 0.25 s gives t = 0.5 and pow3Out = 0.875, so the radius is 0.1 + 0.875 * 7.9 =
            // 7.0125.
            float blurRadius = MathUtils.clamp(BLUR_RADIUS_MIN + usedInterpolation.apply(blurElapsedTime/BLUR_DURATION) * (BLUR_RADIUS_MAX - BLUR_RADIUS_MIN), BLUR_RADIUS_MIN, BLUR_RADIUS_MAX);
            updateBlurWeights(blurRadius);

            blurElapsedTime = MathUtils.clamp(blurElapsedTime + delta *blurDirection, 0, BLUR_DURATION);
            // Once either end is reached the animation stops, and isBlurred or isUnblurred then
            // picks the path.
            if (blurElapsedTime == BLUR_DURATION || blurElapsedTime == 0) {
                isBlurring = false;
            }

            myGame.spriteBatchMainStage.setShader(blurShader);
            blurShader.setUniformf("resolution", FBO_WIDTH, FBO_HEIGHT);
            blurShader.setUniformi("kernelSize", KERNEL_SIZE);

            int totalPasses = NUMBER_OF_PASSES * 2;

            //Alternate horizontal and vertical passes between the two buffers
            for (int i = 1; i <= totalPasses; i++) {
                // Odd i blurs horizontally from buffer 0 into buffer 1, and even i blurs
                // vertically back into buffer 0. With an even total, the last pass always lands in
                // buffer 0.
                blurShader.setUniformf("dir", i % 2, (i + 1) % 2);
                blurShader.setUniform1fv("weight", blurWeights, 0, blurWeights.length);
                pingPongFBO[i % 2].begin();
                Gdx.gl.glClearColor(0, 0, 0, 0);
                fboRegion.setTexture(pingPongFBO[(i + 1) % 2].getColorBufferTexture());
                // Resets the region to cover the whole of the newly set texture.
                fboRegion.setRegion(fboRegion.getTexture());
                myGame.spriteBatchMainStage.draw(fboRegion, 0, 0, myGame.viewportUi.getWorldWidth(), myGame.viewportUi.getWorldHeight());
                myGame.spriteBatchMainStage.flush();
                pingPongFBO[i % 2].end();
            }

            /***Draw resulting texture from "pingPongFbo[0]" to the screen***/
            fboRegion.setTexture(pingPongFBO[0].getColorBufferTexture());

            //Restore the screen's default shader
            myGame.spriteBatchMainStage.setShader(screen.getDefaultShader());
            // All framebuffers have ended, so this draws to the screen, still replacing rather
            // than blending.
            myGame.spriteBatchMainStage.draw(fboRegion, 0, 0, myGame.viewportUi.getWorldWidth(), myGame.viewportUi.getWorldHeight());
            myGame.spriteBatchMainStage.end();
            //Restore the default blend function
            myGame.spriteBatchMainStage.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            normalRendering(delta, false);
        }

        // The pause stage is drawn after the blur, so it stays sharp on top of it.
        if(isBlurring || isBlurred()) {
            screen.pauseStage.getViewport().apply();
            screen.pauseStage.act(delta);
            screen.pauseStage.draw();
        }
    }

    private void normalRendering(float delta, boolean isForBlur) {
        ScreenUtils.clear(Color.CLEAR);
        myGame.spriteBatchMainStage.setColor(1, 1, 1, 1);

        //Dither unless rendering for the blur; strength depends on pixel density
        if (myGame.ditheringEnabled && !isForBlur) {
            // The blue-noise texture is bound to unit 2, and unit 0 is made active again so the
            // batch's own texture binds leave unit 2 alone.
            Gdx.gl.glActiveTexture(GL30.GL_TEXTURE2);
            myGame.assets.blueNoise.bind(2);
            myGame.ditherShader.bind();
            myGame.ditherShader.setUniformi("u_blue_dither", 2);
            Gdx.gl.glActiveTexture(GL30.GL_TEXTURE0);
            // Screens below 300 ppi get 0.03, denser ones 0.06; u_small is always half of this.
            float ditherStrength = Math.min(Gdx.graphics.getPpiX(), Gdx.graphics.getPpiY()) <
                300 ? .03f : .06f;
            myGame.ditherShader.setUniformf("u_big", ditherStrength);
            myGame.ditherShader.setUniformf("u_small", ditherStrength / 2f);
            // The check avoids a redundant setShader, which would flush the batch.
            if (myGame.spriteBatchMainStage.getShader() != myGame.ditherShader)
                myGame.spriteBatchMainStage.setShader(myGame.ditherShader);
        } else {
            // null returns the batch to its built-in default shader.
            myGame.spriteBatchMainStage.setShader(null);
        }

        screen.mainStage.act(delta);
        screen.mainStage.draw();
        screen.checkInputs();
    }

    public void dispose() {
        blurShader.dispose();
        for(int i = 0; i < pingPongFBO.length; i++){
            pingPongFBO[i].dispose();
        }
        fboScreen.dispose();
    }
}
