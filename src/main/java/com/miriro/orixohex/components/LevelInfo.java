/*
 * Plain data holder for one level: the pack it belongs to, its id, its file name and its hexagon
 * grid layout, all filled in through setters.
 */
package com.miriro.orixohex.components;

import com.miriro.orixohex.enums.HexagonGridLayout;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class LevelInfo {

    private PackInfo packInfo;
    private String levelId;
    private String levelFilename;
    private HexagonGridLayout hexagonGridLayout;

    /**
     * The number is not stored; it is parsed from the level file name on each call, so it only
     * makes sense after setLevelFilename has been called.
     */
    public int getLevelNumber() {
        return AppSpecificUtils.getLevelFromLevelFileName(levelFilename);
    }

    /** Getters & Setters ************************************************************************/

    public void setPackInfo(PackInfo packInfo) {this.packInfo = packInfo;}
    public PackInfo getPackInfo() {return packInfo;}

    public String getId() {return levelId;}
    public void setId(String id) {this.levelId = id;}

    public String getLevelFilename() {return levelFilename;}
    public void setLevelFilename(String levelFilename) {
        this.levelFilename = levelFilename;
    }

    public HexagonGridLayout getHexagonGridLayout() {return hexagonGridLayout;}
    public void setHexagonGridLayout(HexagonGridLayout hexagonGridLayout) {
        this.hexagonGridLayout = hexagonGridLayout;
    }
}
