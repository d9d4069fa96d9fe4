/*
 * Event listener base class whose callbacks are all empty, so a subclass overrides only the level
 * events it needs.
 */
package com.miriro.orixohex.controllers;

import com.miriro.orixohex.components.LevelInfo;

public class LevelControllerEventListener {
    public void onLevelComplete() { }

    public void onLevelLoaded() { }

    public void onLevelInfoSet(LevelInfo levelInfo, boolean sameLevelId) { }
    
    public void onWrongMoveTutorialOrderLevel() { }
}
