/*
 * Three tiers, declared in order from WEAK to STRONG, with no fields or methods.
 */
package com.miriro.orixohex.enums;

public enum PerformanceLevel {
    WEAK,
    AVERAGE,
    STRONG,
    ;
}
