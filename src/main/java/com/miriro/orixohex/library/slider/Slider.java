package com.miriro.orixohex.library.slider;

/**
 * The volume slider: libGDX's slider, with its style handed back under the game's own style type.
 */
public class Slider extends com.badlogic.gdx.scenes.scene2d.ui.Slider {

    public Slider(float min, float max, float stepSize, boolean vertical, SliderStyle style) {
        super(min, max, stepSize, vertical, style);
    }

    @Override
    public SliderStyle getStyle() {
        // The cast holds only while every style given, here or through setStyle, is the game's
        // SliderStyle.
        return (SliderStyle) super.getStyle();
    }

    /**
     * background is the track, knob the handle, and knobAfter the track after the knob.
     */
    public static class SliderStyle extends com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle {
    }
}
