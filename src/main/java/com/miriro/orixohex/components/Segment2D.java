/*
 * Two-point line segment. The vectors are final but mutable, so callers such as Move shift the
 * endpoints in place.
 */
package com.miriro.orixohex.components;

import com.badlogic.gdx.math.Vector2;

public class Segment2D {
    public final Vector2 startPoint = new Vector2();
    public final Vector2 endPoint = new Vector2();

    public Segment2D(float startX, float startY, float endX, float endY) {
        startPoint.set(startX, startY);
        endPoint.set(endX, endY);
    }
}
