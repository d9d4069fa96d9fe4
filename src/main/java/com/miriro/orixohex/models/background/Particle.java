package com.miriro.orixohex.models.background;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;

import static com.badlogic.gdx.math.MathUtils.cosDeg;
import static com.badlogic.gdx.math.MathUtils.random;
import static com.badlogic.gdx.math.MathUtils.sinDeg;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.after;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Pooled background particle. Each call to actRandomAction plays one randomised drift, fade and
 * scale, then the particle returns itself to the pool.
 */
class Particle extends Image {

    // Particle properties
    private final float PARTICLE_MAX_LIFETIME = 8f;
    private final float PARTICLE_MAX_SCALE = 1.5f;
    private final float PARTICLE_MIN_ROTATION = 0f;
    private final float PARTICLE_MAX_ROTATION = 360f;
    private final float PARTICLE_MAX_ALPHA = 1f;
    private final float PARTICLE_MAX_MOVE_BY = 70;

    private Pool<Particle> particlesPool;
    private TextureRegionDrawable[] particleTextureRegionDrawable;
    private final int[][] spawnSectorsGridProbabilityDensity;
    private final int gridDensityTotal;

    // Particle spawn area parameters
    private final float spawnAreaBufferRatio = 0.1f;

    public Particle(Pool<Particle> particlesPool, TextureRegionDrawable[] particleTextureRegionDrawable, int[][] spawnSectorsGridProbabilityDensity, int gridDensityTotal){
        super(null, Scaling.none);
        this.particlesPool = particlesPool;
        this.particleTextureRegionDrawable = particleTextureRegionDrawable;
        this.spawnSectorsGridProbabilityDensity = spawnSectorsGridProbabilityDensity;
        this.gridDensityTotal = gridDensityTotal;

        setOrigin(Align.center);
        setTouchable(Touchable.disabled);

    }

    /**
     * The particle must already have a parent, because setRandomPosition reads the parent's size.
     */
    public void actRandomAction(){

        // Make random decisions
        float lifetime = random(0.5f, 1f)* PARTICLE_MAX_LIFETIME;
        float alpha = random(0.5f, 1f)* PARTICLE_MAX_ALPHA;
        float particleScaleTo = random(0.6f, 1f)* PARTICLE_MAX_SCALE;
        float rotateBy = random(PARTICLE_MIN_ROTATION, PARTICLE_MAX_ROTATION);
        float displacement = random(0.5f, 1f)* PARTICLE_MAX_MOVE_BY;

        // Create the timings variation
        float particleAlphaTime = 0.3f*lifetime;
        // The particle drifts along its own rotation angle. For example, 60° and 70 units gives
        // about (35, 60.6).
        float particleMoveByX = displacement * cosDeg(rotateBy);
        float particleMoveByY = displacement * sinDeg(rotateBy);

        // Apply the randomness to the particle
        setScale(particleScaleTo);
        setRandomPosition();
        setRotation(rotateBy);
        setDrawable(particleTextureRegionDrawable[random(particleTextureRegionDrawable.length-1)]);
        setSize(getPrefWidth(), getPrefHeight());
        // Alpha starts at 0 so the first alpha action fades the particle in. With lifetime 8, that
        // is 2.4s in, 3.2s held, then 2.4s out.
        getColor().a = 0;

        // Set the particle animation
        addAction( parallel(
                Actions.moveBy(particleMoveByX,particleMoveByY, lifetime),
                sequence(
                        alpha(alpha, particleAlphaTime),
                        delay(lifetime-2*particleAlphaTime),
                        fadeOut(particleAlphaTime)
                ),
                sequence(
                        scaleTo(particleScaleTo, particleScaleTo, lifetime/2, Interpolation.pow2Out)
                )
        ));

        // Free up particle for re-use after the animation has run its course
        addAction(after(run(()->{
            // Removal comes before free so a pooled particle is never still attached to the stage.
            remove();
            particlesPool.free(this);
        })));
    }

    /** Sets a random position taking into account which spawnAreas to pull from compared to weights of spawn.
     * spawnSectorsGridProbabilityDensity | 2D array of numbers > 0 */
    private void setRandomPosition(){

        // Get random spot in the "density grid"
        int gridDensityPositionRandom = MathUtils.random(gridDensityTotal);

        // Convert the random density grid location into an actual position on screen
        float spawnSectorWidth  =  getParent().getWidth()*(1-spawnAreaBufferRatio*2) / spawnSectorsGridProbabilityDensity.length;
        // Every column is assumed to have the same length as column 0.
        float spawnSectorHeight = getParent().getHeight()*(1-spawnAreaBufferRatio*2) / spawnSectorsGridProbabilityDensity[0].length;

        // Weighted pick: each cell's weight is subtracted until the roll reaches 0 or below.
        // gridDensityTotal must equal the sum of all weights, and the weights must be > 0, for
        // every roll to land. A roll of 0 lands in the first cell. For example, a 1000-wide parent
        // with 5 columns has 800 usable width and sectors 160 wide, so column 0 centres at 100 +
        // 80 = 180.
        for(int spawnX=0; spawnX < spawnSectorsGridProbabilityDensity.length; spawnX++){
            for(int spawnY=0; spawnY < spawnSectorsGridProbabilityDensity[0].length; spawnY++){
                // Decrement density location by the probability of the spawn tile being chosen
                gridDensityPositionRandom -= spawnSectorsGridProbabilityDensity[spawnX][spawnY];

                // If drop to zero or below, then the x,y location is our spawn location
                if(gridDensityPositionRandom <= 0) {
                    // Set the Particle position to the center of the area at spawnX, spawnY
                    setPosition(
                            getParent().getWidth() * spawnAreaBufferRatio + spawnX * spawnSectorWidth + spawnSectorWidth / 2,
                            getParent().getHeight() * spawnAreaBufferRatio + spawnY * spawnSectorHeight + spawnSectorHeight / 2);
                    return;
                }
            }
        }

        // Reached only when the roll exceeds the sum of the weights. The position is then left
        // unchanged.
        System.out.println("IF THIS GETS PRINTED, THERE IS A PROBLEM");
    }
}
