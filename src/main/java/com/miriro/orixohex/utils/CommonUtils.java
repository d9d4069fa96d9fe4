/*
 * Static helpers: the angle from one point to another, and conversion of an integer to Roman
 * numerals.
 */
package com.miriro.orixohex.utils;

public class CommonUtils {
    /**
     * Paired by index with ROMAN_NUMERALS, largest first, and including subtractive pairs such as
     * 900 for CM.
     */
    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /**
     * The direction from (x1, y1) to (x2, y2), in degrees counter-clockwise from +x, in [0, 360).
     */
    public static float computeAngleDeg(float x1, float y1, float x2, float y2) {
        // atan2 returns a value in (-180, 180]. For example, from (0,0) to (0,-1) gives -90, which
        // becomes 270.
        float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        if (angle < 0) angle += 360f;
        // Covers float rounding, where a tiny negative angle plus 360 can round to exactly 360.
        return angle >= 360f ? 0f : angle;
    }

    public static String toRoman(int number) {
        StringBuilder roman = new StringBuilder();
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            // Greedy: 1994 gives M (994 left), CM (94), XC (4), IV, which spells MCMXCIV. Zero or
            // a negative number gives an empty string.
            while (number >= ROMAN_VALUES[i]) {
                roman.append(ROMAN_NUMERALS[i]);
                number -= ROMAN_VALUES[i];
            }
        }
        return roman.toString();
    }
}
