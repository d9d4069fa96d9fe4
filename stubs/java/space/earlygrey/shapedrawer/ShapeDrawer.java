package space.earlygrey.shapedrawer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for the shapedrawer library's ShapeDrawer, which no registry here serves. The game only
 * builds one (MyGame) and never draws with it, so it keeps what it is given and nothing more.
 */
public class ShapeDrawer {
    private final Batch batch;
    private final TextureRegion region;

    public ShapeDrawer(Batch batch, TextureRegion region) {
        this.batch = batch;
        this.region = region;
    }
}
