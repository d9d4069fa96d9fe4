package com.miriro.orixohex.desktop;

import com.miriro.orixohex.enums.PerformanceLevel;
import com.miriro.orixohex.managers.listeners.ApplicationServices;

/**
 * Stand-in for the desktop's device service: average performance and no safe-area insets.
 */
public class DesktopApplicationServices implements ApplicationServices {

    @Override
    public PerformanceLevel getDevicePerformanceLevel() {
        return PerformanceLevel.AVERAGE;
    }

    @Override
    public int getSafeInsetTop() {
        return 0;
    }

    @Override
    public int getSafeInsetBottom() {
        return 0;
    }

    @Override
    public int getSafeInsetLeft() {
        return 0;
    }

    @Override
    public int getSafeInsetRight() {
        return 0;
    }
}
