/*
 * Four plain states, including NONE, with no fields or methods.
 */
package com.miriro.orixohex.enums;

public enum LegacyRateMeStatus {
    NEVER,
    LATER,
    RATED,
    NONE,
    ;
}
