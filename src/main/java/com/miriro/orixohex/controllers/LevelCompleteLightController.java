/*
 * Plays a level-complete lighting effect over the level controller: a halo grows out of the final
 * blank cell, and each cell lights up briefly as the halo passes over it.
 * executeLevelCompleteAnimation must run first; it attaches this group beside the level
 * controller, starts the halo and stages one pooled glow per cell. After that, act checks each
 * frame which staged glows the halo's current radius covers and starts their flash. draw paints
 * everything with a blend that brightens what is already on screen.
 */
package com.miriro.orixohex.controllers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.models.AbstractCell;

// cell based light controller
public class LevelCompleteLightController extends Group {
    
    /**
     * Read when each animation starts, so changing it affects only later runs.
     */
    public static float HALO_GLOW_DURATION = 5f;
    /**
     * Part of the halo image's width, at scale 1, that counts as the halo's radius.
     */
    private float haloGlowRadiusToImageWidth = .3f;
    
    private LevelController levelController;
    private Array<CellGlow> cellGlowImageArrayToProcess;
    /**
     * Holds the glows handed out in the last run so the next run can give them back to the pool.
     */
    private Array<CellGlow> cellGlowImageArrayToFree;
    private Pool<CellGlow> cellGlowImagePool;
    private Image finalBlankCellHaloGlow;
    
    private Circle haloCollisionChecker;
    
    private Vector2 temp = new Vector2();

    private MyGame myGame;
    
    public LevelCompleteLightController(MyGame myGame, LevelController levelController) {
        this.myGame = myGame;
        this.levelController = levelController;
        
        this.setTouchable(Touchable.disabled);
        
        cellGlowImageArrayToProcess = new Array<CellGlow>();
        cellGlowImageArrayToFree = new Array<CellGlow>();
        // The pool's size is the combined cell pool sizes, enough for one glow per cell; glows
        // freed beyond that are dropped.
        cellGlowImagePool = new Pool<CellGlow>(LevelController.NODE_CELL_POOL_SIZE + LevelController.BLANK_CELL_POOL_SIZE) {
            @Override
            protected CellGlow newObject() {
                return new CellGlow(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.HEXAGON_LEVEL_COMPLETE_GLOW)), Scaling.fit);
            }
        };
        
        finalBlankCellHaloGlow = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEVEL_COMPLETE_HALO_GLOW)), Scaling.fit);
        finalBlankCellHaloGlow.setOrigin(Align.center);
        finalBlankCellHaloGlow.setTouchable(Touchable.disabled);

        haloCollisionChecker = new Circle();

        this.addActor(finalBlankCellHaloGlow);
    }
    
    public void executeLevelCompleteAnimation() {
        
        levelController.getParent().addActor(this);
        this.setSize(levelController.getWidth(), levelController.getHeight());
        // Takes the level controller's size, centre and scale, so cell coordinates can be used
        // unchanged for children of this group.
        this.setPosition(levelController.getX(Align.center), levelController.getY(Align.center), Align.center);
        this.setOrigin(Align.center);
        this.setScale(levelController.getScaleX(), levelController.getScaleY());
        
        
        
        // Needs at least one recorded move that has a blank cell; the halo starts from the last
        // blank cell of the last move.
        AbstractCell targetBlankCell = levelController.getMovesHistory().peek().getBlankCells().peek();
        // Farthest cell distance from the final blank cell decides how large the halo grows
        float maxDistance = 0f;
        for (AbstractCell c : levelController.getAllCells()) {
            maxDistance = Math.max(maxDistance, temp.set(targetBlankCell.getX(Align.center) - c.getX(Align.center), targetBlankCell.getY(Align.center) - c.getY(Align.center)).len());
        }
        
        // Picks the scale at which the halo's radius is 1.5 times the farthest cell distance. For
        // example, a distance of 400 and an image width of 200 give a radius of 60 per unit of
        // scale, so the scale is 400 × 1.5 / 60 = 10.
        float scaleFactorDestination = maxDistance * 1.5f / (finalBlankCellHaloGlow.getWidth() * haloGlowRadiusToImageWidth);
        
        finalBlankCellHaloGlow.clearActions();
        finalBlankCellHaloGlow.setColor(Color.WHITE);
        finalBlankCellHaloGlow.setScale(0);
        finalBlankCellHaloGlow.setVisible(true);
        finalBlankCellHaloGlow.setPosition(targetBlankCell.getX(Align.center), targetBlankCell.getY(Align.center), Align.center);
        finalBlankCellHaloGlow.addAction(Actions.parallel(
            Actions.sequence(
                Actions.color(Color.BLACK, HALO_GLOW_DURATION, Interpolation.exp10Out), Actions.visible(false)
            ),
            Actions.scaleTo(scaleFactorDestination, scaleFactorDestination, HALO_GLOW_DURATION, Interpolation.exp10Out)
        ));
        
        // Set up the glow effect and its positions
        cellGlowImagePool.freeAll(cellGlowImageArrayToFree);
        cellGlowImageArrayToFree.clear();
        
        cellGlowImageArrayToProcess.clear();
        
        
        for (AbstractCell c : levelController.getAllCells()) {
            CellGlow cGlow = cellGlowImagePool.obtain();
            cGlow.clearActions();
            cGlow.setOrigin(Align.center);
            cGlow.setSize(c.getWidth() * 3, c.getHeight() * 3);
            cGlow.setPosition(c.getX(Align.center), c.getY(Align.center), Align.center);
            
            // Under this group's blend, black adds no light, so a glow is dark until its colour
            // action starts.
            cGlow.setColor(Color.BLACK);
            // Glows stay hidden and unattached until the halo reaches them in act.
            cGlow.setVisible(false);                                                     
            
            cellGlowImageArrayToFree.add(cGlow);
            cellGlowImageArrayToProcess.add(cGlow);
        }
        
        finalBlankCellHaloGlow.toFront();
    }
    
    @Override
    public void act(float delta) {
        super.act(delta);
        
        // refactor this method if the halo ever throbs or pulses
        haloCollisionChecker.set(finalBlankCellHaloGlow.getX(Align.center), finalBlankCellHaloGlow.getY(Align.center), finalBlankCellHaloGlow.getWidth() * haloGlowRadiusToImageWidth * finalBlankCellHaloGlow.getScaleX());
        for (CellGlow cGlow : cellGlowImageArrayToProcess) {
            // Each glow starts only once, when its centre first falls inside the halo; it is then
            // dropped from the list so it is not started again.
            if (haloCollisionChecker.contains(cGlow.getX(Align.center), cGlow.getY(Align.center))) {
                this.addActor(cGlow);
                cGlow.setVisible(true);
                cGlow.addAction(
                    Actions.sequence(
                        Actions.color(ColorUtils.DARKEN_90, 1.5f, Interpolation.exp10Out),
                        Actions.color(Color.BLACK, 2f, Interpolation.fade),
                        Actions.visible(false)
                    )
                );
                cellGlowImageArrayToProcess.removeValue(cGlow, true);
            }
        }
    }
    
    // This group draws with a lighting blend, then restores the default blend
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With this blend, the result is destination × source + destination, so bright pixels
        // lighten what is below and black leaves it unchanged.
        batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE);
        super.draw(batch, parentAlpha);
        // Sets the batch back to normal alpha blending so later actors draw as usual.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    static class CellGlow extends Image implements Pool.Poolable {

        public CellGlow(Drawable drawable, Scaling scaling) {
            super(drawable, scaling);
            this.setTouchable(Touchable.disabled);
        }

        @Override
        public void reset() {
            // Detaches the glow from this group and clears its actions, so a reused glow starts
            // with no leftover animation.
            this.remove();
            this.clear();
        }
        
    }
}
