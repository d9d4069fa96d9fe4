/*
 * Lets shared code ask the platform for the device's performance level and its four safe-area
 * insets.
 */
package com.miriro.orixohex.managers.listeners;

import com.miriro.orixohex.enums.PerformanceLevel;

public interface ApplicationServices {

    PerformanceLevel getDevicePerformanceLevel();

    int getSafeInsetTop();
    int getSafeInsetBottom();
    int getSafeInsetLeft();
    int getSafeInsetRight();
}
