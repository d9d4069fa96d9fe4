package com.miriro.orixohex.enums;

/**
 * Orientation of the hexagon grid, chosen per direction through HexDirection.getLayout.
 */
public enum HexagonGridLayout {
    /**
     * The hexagon corners point up and down and the side edges are vertical.
     */
    POINTY,
    /**
     * The hexagon corners point left and right and the top and bottom edges are horizontal.
     */
    FLAT
}
