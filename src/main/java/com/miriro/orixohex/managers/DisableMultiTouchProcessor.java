package com.miriro.orixohex.managers;

import com.badlogic.gdx.InputAdapter;

/**
 * The first processor of every screen: it swallows the touches of every pointer but the first,
 * before either stage sees them.
 */
public class DisableMultiTouchProcessor extends InputAdapter {

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Returning true marks the event handled, so a multiplexer stops there; pointer 0 returns
        // false and passes on.
        return pointer > 0;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return pointer > 0;
    }
}
