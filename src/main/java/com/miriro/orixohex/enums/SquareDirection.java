/*
 * Four plain direction constants, TOP, BOTTOM, RIGHT and LEFT, with no fields or methods.
 */
package com.miriro.orixohex.enums;

public enum SquareDirection {
    TOP,
    BOTTOM,
    RIGHT,
    LEFT
}
