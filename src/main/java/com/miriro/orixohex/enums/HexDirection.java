/*
 * Twelve hexagon directions, six with a FLAT suffix and six with POINTY, plus NONE; getLayout maps
 * each one to its grid orientation.
 */
package com.miriro.orixohex.enums;

public enum HexDirection {
    TOP_RIGHT_FLAT,
    TOP_LEFT_FLAT,
    TOP_FLAT,
    BOTTOM_FLAT,
    BOTTOM_LEFT_FLAT,
    BOTTOM_RIGHT_FLAT,
    TOP_RIGHT_POINTY,
    TOP_LEFT_POINTY,
    LEFT_POINTY,
    RIGHT_POINTY,
    BOTTOM_LEFT_POINTY,
    BOTTOM_RIGHT_POINTY,
    NONE,
    ;

    /**
     * Groups by suffix: every *_FLAT constant gives FLAT and every *_POINTY constant gives POINTY.
     */
    public HexagonGridLayout getLayout(){
        switch (this){
            case TOP_RIGHT_FLAT:
            case TOP_LEFT_FLAT:
            case TOP_FLAT:
            case BOTTOM_FLAT:
            case BOTTOM_LEFT_FLAT:
            case BOTTOM_RIGHT_FLAT:
                return HexagonGridLayout.FLAT;
            case TOP_RIGHT_POINTY:
            case TOP_LEFT_POINTY:
            case LEFT_POINTY:
            case RIGHT_POINTY:
            case BOTTOM_LEFT_POINTY:
            case BOTTOM_RIGHT_POINTY:
                return HexagonGridLayout.POINTY;
        }
        // Only NONE reaches this line, so callers must handle a null layout.
        return null;
    }
}
