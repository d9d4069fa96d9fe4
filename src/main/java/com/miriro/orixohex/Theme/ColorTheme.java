/*
 * Defines the game's palette as named, mutable libGDX Color slots, with eleven preset subclasses
 * that fill most slots from RGBA8888 hex literals in their constructors. Each preset sets its base
 * colors, copies some slots from others, then calls setCommonLogicColors to derive the toast and
 * hyperlink colors from CALL_TO_ACTION. THEME_COLORS_ARRAY lists every slot in a fixed order, so
 * setColorTheme can copy one theme's values into another index by index. The receiver keeps its
 * own Color objects and only their values change.
 */
package com.miriro.orixohex.Theme;

import com.badlogic.gdx.graphics.Color;

/**
 * Base type whose Color fields are created by field initializers, which run before any subclass
 * constructor body, so preset constructors can call set on them directly.
 */
public class ColorTheme
{
	private static class BlueColorTheme extends ColorTheme
	{
		public BlueColorTheme()
		{
			// Color.set(int) reads the literal as RGBA8888, so the low byte FF makes each
			// background corner fully opaque.
			BACKGROUND_TOP_LEFT.set(0x141E31FF);
			BACKGROUND_TOP_RIGHT.set(0x152736FF);
			BACKGROUND_MIDDLE_LEFT.set(0x4272AAFF);
			BACKGROUND_MIDDLE_RIGHT.set(0x47BBBCFF);
			BACKGROUND_BOTTOM_LEFT.set(0x1B464AFF);
			BACKGROUND_BOTTOM_RIGHT.set(0x1B3348FF);

			// Only the low byte is nonzero, so in RGBA8888 this is black with alpha 0x80, about
			// 0.5.
			HEX_EMPTY.set(0x80);
			HEX_FILLED.set(0xD1EFFFFF);
			HEX_INTERIOR.set(0x12495EFF);
			HEX_GLOW.set(0x94E8FFFF);
			HEX_HIGHLIGHT_VALID.set(0x7DC1E4B3);
			HEX_HIGHLIGHT_INVALID.set(0xC9271C99);
			// Copies HEX_FILLED's current values, so this line has to follow the HEX_FILLED
			// assignment; later changes to HEX_FILLED are not tracked here.
			HEX_LABEL.set(HEX_FILLED);

			BACKGROUND_PARTICLE.set(HEX_FILLED);

			// The gradient ends are value copies of the two middle background colors, taken after
			// those are set; A is the middle-right color and B the middle-left.
			PACK_BAR_GRADIENT_A.set(BACKGROUND_MIDDLE_RIGHT);
			PACK_BAR_GRADIENT_B.set(BACKGROUND_MIDDLE_LEFT);

			// Set before setCommonLogicColors, which derives the toast and hyperlink colors from
			// it; its alpha 0xAA (170/255, about 0.67) is not passed on, because the derived
			// colors force alpha to 1.
			CALL_TO_ACTION.set(0x569EC5AA);

			setCommonLogicColors();
		}
	}

	/**
	 * Same steps as the blue preset, except that HEX_GLOW carries alpha 0xAA instead of full
	 * opacity.
	 */
	private static class PurpleColorTheme extends ColorTheme
	{
		public PurpleColorTheme()
		{
			BACKGROUND_TOP_LEFT.set(0x1F1431FF);
			BACKGROUND_TOP_RIGHT.set(0x1E1536FF);
			BACKGROUND_MIDDLE_LEFT.set(0x5F42AAFF);
			BACKGROUND_MIDDLE_RIGHT.set(0x4947BCFF);
			BACKGROUND_BOTTOM_LEFT.set(0x1E1B4AFF);
			BACKGROUND_BOTTOM_RIGHT.set(0x1B2448FF);

			HEX_EMPTY.set(0x80);
			HEX_FILLED.set(0xFFEBFEFF);
			HEX_INTERIOR.set(0x4E2859FF);
			HEX_GLOW.set(0xFCD4FFAA);
			HEX_HIGHLIGHT_VALID.set(0xCCA3C1CC);
			HEX_HIGHLIGHT_INVALID.set(0x8F222D99);
			HEX_LABEL.set(HEX_FILLED);

			BACKGROUND_PARTICLE.set(HEX_FILLED);

			PACK_BAR_GRADIENT_A.set(BACKGROUND_MIDDLE_RIGHT);
			PACK_BAR_GRADIENT_B.set(BACKGROUND_MIDDLE_LEFT);

			CALL_TO_ACTION.set(0xC95D79AA);

			setCommonLogicColors();
		}
	}

	/**
	 * Same steps and order as the purple preset; only the hex literals differ.
	 */
	private static class GreenColorTheme extends ColorTheme
	{
		public GreenColorTheme()
		{
			BACKGROUND_TOP_LEFT.set(0x071209FF);
			BACKGROUND_TOP_RIGHT.set(0x0B1709FF);
			BACKGROUND_MIDDLE_LEFT.set(0x3B8857FF);
			BACKGROUND_MIDDLE_RIGHT.set(0x749A41FF);
			BACKGROUND_BOTTOM_LEFT.set(0x112825FF);
			BACKGROUND_BOTTOM_RIGHT.set(0x252610FF);

			HEX_EMPTY.set(0x80);
			HEX_FILLED.set(0xFFF5D9FF);
			HEX_INTERIOR.set(0x42371AFF);
			HEX_GLOW.set(0xFFE6ADAA);
			HEX_HIGHLIGHT_VALID.set(0xCCC299B3);
			HEX_HIGHLIGHT_INVALID.set(0xB52836B3);
			HEX_LABEL.set(HEX_FILLED);

			BACKGROUND_PARTICLE.set(HEX_FILLED);

			PACK_BAR_GRADIENT_A.set(BACKGROUND_MIDDLE_RIGHT);
			PACK_BAR_GRADIENT_B.set(BACKGROUND_MIDDLE_LEFT);

			CALL_TO_ACTION.set(0xB58A48B3);

			setCommonLogicColors();
		}
	}

	/**
	 * Same steps as the blue preset; HEX_HIGHLIGHT_INVALID here has alpha 0xB3 rather than 0x99.
	 */
	private static class RedColorTheme extends ColorTheme
	{
		public RedColorTheme()
		{
			BACKGROUND_TOP_LEFT.set(0x170A10FF);
			BACKGROUND_TOP_RIGHT.set(0x1C0E0BFF);
			BACKGROUND_MIDDLE_LEFT.set(0x903A42FF);
			BACKGROUND_MIDDLE_RIGHT.set(0xA2723FFF);
			BACKGROUND_BOTTOM_LEFT.set(0x301312FF);
			BACKGROUND_BOTTOM_RIGHT.set(0x2E2B12FF);

			HEX_EMPTY.set(0x80);
			HEX_FILLED.set(0xFFE1DCFF);
			HEX_INTERIOR.set(0x471B32FF);
			HEX_GLOW.set(0xFFC7C2AA);
			HEX_HIGHLIGHT_VALID.set(0xC49F99B3);
			HEX_HIGHLIGHT_INVALID.set(0x991D1DB3);
			HEX_LABEL.set(HEX_FILLED);

			BACKGROUND_PARTICLE.set(HEX_FILLED);

			PACK_BAR_GRADIENT_A.set(BACKGROUND_MIDDLE_RIGHT);
			PACK_BAR_GRADIENT_B.set(BACKGROUND_MIDDLE_LEFT);

			CALL_TO_ACTION.set(0xC99860AA);

			setCommonLogicColors();
		}
	}

	/**
	 * Differs from the colored presets in three ways. HEX_EMPTY has its own RGB instead of plain
	 * black, and the particle color is opaque white rather than a copy of HEX_FILLED. The pack bar
	 * gradient uses fixed literals set after setCommonLogicColors, which does not touch those two
	 * slots.
	 */
	private static class BlackPoisonTheme extends ColorTheme
	{
		public BlackPoisonTheme()
		{
			BACKGROUND_TOP_LEFT.set(0x0e0e0eff);
			BACKGROUND_TOP_RIGHT.set(0x0e0e0eff);
			BACKGROUND_MIDDLE_LEFT.set(0x383838ff);
			BACKGROUND_MIDDLE_RIGHT.set(0x383838ff);
			BACKGROUND_BOTTOM_LEFT.set(0x0e0e0eff);
			BACKGROUND_BOTTOM_RIGHT.set(0x0e0e0eff);

			BACKGROUND_PARTICLE.set(0xffffffff);

			HEX_EMPTY.set(0xe6e6e680);
			HEX_FILLED.set(0xd4ff89ff);
			HEX_INTERIOR.set(0x1d2b00ff);
			HEX_GLOW.set(0xc9ff3399);
			HEX_HIGHLIGHT_VALID.set(0x71a34ab3);
			HEX_HIGHLIGHT_INVALID.set(0xff725699);
			// HEX_LABEL.set(HEX_FILLED) copies the filled color and returns HEX_LABEL itself. That
			// is passed to ColorUtils.scaleSaturation with factor 0.5, and the result is stored
			// back into HEX_LABEL.
			HEX_LABEL.set(ColorUtils.scaleSaturation(HEX_LABEL.set(HEX_FILLED), .5f));

			CALL_TO_ACTION.set(0x7bc556aa);

			setCommonLogicColors();

			PACK_BAR_GRADIENT_A.set(0x141414ff);
			PACK_BAR_GRADIENT_B.set(0x536928ff);
		}
	}
	/**
	 * Same layout and order as the black poison preset; its label saturation factor is 0.3 instead
	 * of 0.5.
	 */
	private static class BlackRedTheme extends ColorTheme
	{
		public BlackRedTheme()
		{
			BACKGROUND_TOP_LEFT.set(0x0e0e0eff);
			BACKGROUND_TOP_RIGHT.set(0x0e0e0eff);
			BACKGROUND_MIDDLE_LEFT.set(0x383838ff);
			BACKGROUND_MIDDLE_RIGHT.set(0x383838ff);
			BACKGROUND_BOTTOM_LEFT.set(0x0e0e0eff);
			BACKGROUND_BOTTOM_RIGHT.set(0x0e0e0eff);

			BACKGROUND_PARTICLE.set(0xffffffff);

			HEX_EMPTY.set(0xe6e6e680);
			HEX_FILLED.set(0xff4339ff);
			HEX_INTERIOR.set(0x2b0100ff);
			HEX_GLOW.set(0xff2e2e99);
			HEX_HIGHLIGHT_VALID.set(0xff9685b3);
			HEX_HIGHLIGHT_INVALID.set(0x943e3999);
			HEX_LABEL.set(ColorUtils.scaleSaturation(HEX_LABEL.set(HEX_FILLED), .3f));

			CALL_TO_ACTION.set(0xFF5A52AA);

			setCommonLogicColors();

			PACK_BAR_GRADIENT_A.set(0x141414ff);
			PACK_BAR_GRADIENT_B.set(0x8C3A36FF);
		}
	}
	// Dark Blue / Yellow
	private static class DarkBlueYellowColorTheme extends ColorTheme
	{
		/**
		 * HEX_EMPTY here is a colored literal with alpha 0xCC rather than translucent black.
		 * HEX_LABEL is a saturation-scaled copy of HEX_FILLED, as in the black presets.
		 */
		public DarkBlueYellowColorTheme()
		{
			BACKGROUND_TOP_LEFT.set(0x030C0FFF);
			BACKGROUND_TOP_RIGHT.set(0x01171FFF);
			BACKGROUND_MIDDLE_LEFT.set(0x09212BFF);
			BACKGROUND_MIDDLE_RIGHT.set(0x22667DFF);
			BACKGROUND_BOTTOM_LEFT.set(0x12196FFF);
			BACKGROUND_BOTTOM_RIGHT.set(0x0C0D14FF);

			HEX_EMPTY.set(0xD1CFA7CC);
			HEX_FILLED.set(0xFFD273FF);
			HEX_INTERIOR.set(0x473000FF);
			HEX_GLOW.set(0xFFB429AA);
			HEX_HIGHLIGHT_VALID.set(0xB58C34B3);
			HEX_HIGHLIGHT_INVALID.set(0xB53828B3);
			HEX_LABEL.set(ColorUtils.scaleSaturation(HEX_LABEL.set(HEX_FILLED), .5f));

			PACK_BAR_GRADIENT_A.set(BACKGROUND_MIDDLE_RIGHT);
			PACK_BAR_GRADIENT_B.set(BACKGROUND_MIDDLE_LEFT);

			BACKGROUND_PARTICLE.set(HEX_FILLED);

			CALL_TO_ACTION.set(0x4797A6B3);

			setCommonLogicColors();
		}
	}

	private static class TealPinkColorTheme extends ColorTheme
	{
		public TealPinkColorTheme()
		{
			BACKGROUND_TOP_LEFT.set(0x230833FF);
			BACKGROUND_TOP_RIGHT.set(0x430B4DFF);
			BACKGROUND_MIDDLE_LEFT.set(0x3F9487FF);
			BACKGROUND_MIDDLE_RIGHT.set(0x85478FFF);
			BACKGROUND_BOTTOM_LEFT.set(0x062426FF);
			BACKGROUND_BOTTOM_RIGHT.set(0x0D594FFF);


			HEX_EMPTY.set(0x80);
			HEX_FILLED.set(0xB9FFEDFF);
			HEX_INTERIOR.set(0x193833FF);
			HEX_GLOW.set(0x96FFD5AA);
			HEX_HIGHLIGHT_VALID.set(0x6CADACB3);
			HEX_HIGHLIGHT_INVALID.set(0xB5313EB3);
			HEX_LABEL.set(HEX_FILLED);

			BACKGROUND_PARTICLE.set(HEX_FILLED);

			// The gradient direction is reversed from the blue preset: A takes the middle-left
			// color and B the middle-right.
			PACK_BAR_GRADIENT_A.set(BACKGROUND_MIDDLE_LEFT);
			PACK_BAR_GRADIENT_B.set(BACKGROUND_MIDDLE_RIGHT);

			CALL_TO_ACTION.set(0x41A79EB3);

			setCommonLogicColors();
		}
	}

	private static class PinkPurpleColorTheme extends ColorTheme
	{
		public PinkPurpleColorTheme()
		{
			BACKGROUND_TOP_LEFT.set(0x09090DFF);
			BACKGROUND_TOP_RIGHT.set(0x050205FF);
			BACKGROUND_MIDDLE_LEFT.set(0x8A3F85FF);
			BACKGROUND_MIDDLE_RIGHT.set(0x443A80FF);
			BACKGROUND_BOTTOM_LEFT.set(0x030103FF);
			BACKGROUND_BOTTOM_RIGHT.set(0x110B17FF);

			HEX_EMPTY.set(0x80);
			HEX_FILLED.set(0xe2d4fbff);
			HEX_INTERIOR.set(0x392b45ff);
			HEX_GLOW.set(0xbe92ffaa);
			HEX_HIGHLIGHT_VALID.set(0xa48fcfb3);
			HEX_HIGHLIGHT_INVALID.set(0xb53145a8);
			HEX_LABEL.set(HEX_FILLED);

			BACKGROUND_PARTICLE.set(HEX_FILLED);

			// Same left-to-right gradient order as the teal pink preset.
			PACK_BAR_GRADIENT_A.set(BACKGROUND_MIDDLE_LEFT);
			PACK_BAR_GRADIENT_B.set(BACKGROUND_MIDDLE_RIGHT);

			CALL_TO_ACTION.set(0x765eb5b3);

			setCommonLogicColors();
		}
	}

	/**
	 * Same steps and gradient order as the blue preset, with its own literals.
	 */
	private static class OrangeBlueColorTheme extends ColorTheme
	{
		public OrangeBlueColorTheme()
		{
			BACKGROUND_TOP_LEFT.set(0x231724FF);
			BACKGROUND_TOP_RIGHT.set(0x271926FF);
			BACKGROUND_MIDDLE_LEFT.set(0x8a5356ff);
			BACKGROUND_MIDDLE_RIGHT.set(0x305ab0ff);
			BACKGROUND_BOTTOM_LEFT.set(0x10142BFF);
			BACKGROUND_BOTTOM_RIGHT.set(0x191D26FF);

			HEX_EMPTY.set(0x80);
			HEX_FILLED.set(0xffe7e3ff);
			HEX_INTERIOR.set(0x452d39ff);
			HEX_GLOW.set(0xffd4e3aa);
			HEX_HIGHLIGHT_VALID.set(0xa3857db3);
			HEX_HIGHLIGHT_INVALID.set(0x8f222db3);
			HEX_LABEL.set(HEX_FILLED);
			BACKGROUND_PARTICLE.set(HEX_FILLED);

			PACK_BAR_GRADIENT_A.set(BACKGROUND_MIDDLE_RIGHT);
			PACK_BAR_GRADIENT_B.set(BACKGROUND_MIDDLE_LEFT);

			CALL_TO_ACTION.set(0x4D7EBEb3);

			setCommonLogicColors();
		}
	}

	private static class GreenPinkColorTheme extends ColorTheme
	{
		public GreenPinkColorTheme()
		{
			BACKGROUND_TOP_LEFT.set(0x141e1eff);
			BACKGROUND_TOP_RIGHT.set(0x16211eff);
			BACKGROUND_MIDDLE_LEFT.set(0x3e7a6cff);
			BACKGROUND_MIDDLE_RIGHT.set(0x36A096FF);
			BACKGROUND_BOTTOM_LEFT.set(0x0d1f1bff);
			BACKGROUND_BOTTOM_RIGHT.set(0x080f0dff);

			HEX_EMPTY.set(0x80);
			HEX_FILLED.set(0xf7d4f7ff);
			HEX_INTERIOR.set(0x3f2b45ff);
			HEX_GLOW.set(0xfbccffaa);
			HEX_HIGHLIGHT_VALID.set(0x8C537Db3);
			HEX_HIGHLIGHT_INVALID.set(0xa32c2cb3);
			HEX_LABEL.set(HEX_FILLED);

			BACKGROUND_PARTICLE.set(HEX_FILLED);

			// Left-to-right gradient order, as in the teal pink and pink purple presets.
			PACK_BAR_GRADIENT_A.set(BACKGROUND_MIDDLE_LEFT);
			PACK_BAR_GRADIENT_B.set(BACKGROUND_MIDDLE_RIGHT);

			CALL_TO_ACTION.set(0x45B0A6B3);

			setCommonLogicColors();
		}
	}

	/**
	 * Each preset is built once when ColorTheme is initialized. The references are final, but the
	 * Color objects they hold can still be changed in place.
	 */
	public final static ColorTheme BLUE_COLOR_THEME = new BlueColorTheme();
	public final static ColorTheme PURPLE_COLOR_THEME = new PurpleColorTheme();
	public final static ColorTheme GREEN_COLOR_THEME = new GreenColorTheme();
	public final static ColorTheme RED_COLOR_THEME = new RedColorTheme();

	public final static ColorTheme  BLACK_POISON_COLOR_THEME = new BlackPoisonTheme();
	public final static ColorTheme  BLACK_RED_COLOR_THEME = new BlackRedTheme();

	public final static ColorTheme DARK_BLUE_YELLOW_COLOR_THEME = new DarkBlueYellowColorTheme();

	public final static ColorTheme TEAL_PINK_COLOR_THEME = new TealPinkColorTheme();
	public final static ColorTheme PINK_PURPLE_COLOR_THEME = new PinkPurpleColorTheme();
	public final static ColorTheme ORANGE_BLUE_COLOR_THEME  = new OrangeBlueColorTheme();

	public final static ColorTheme GREEN_PINK_COLOR_THEME  = new GreenPinkColorTheme();

	/**
	 * Each instance owns its own Color objects; new Color() starts all four components at zero
	 * until a constructor sets them.
	 */
	public final Color BACKGROUND_TOP_LEFT = new Color();
	public final Color BACKGROUND_TOP_RIGHT = new Color();
	public final Color BACKGROUND_MIDDLE_LEFT = new Color();
	public final Color BACKGROUND_MIDDLE_RIGHT = new Color();
	public final Color BACKGROUND_BOTTOM_LEFT = new Color();
	public final Color BACKGROUND_BOTTOM_RIGHT = new Color();
	public final Color BACKGROUND_PARTICLE = new Color();

	public final Color HEX_EMPTY = new Color();
	public final Color HEX_FILLED = new Color();
	public final Color HEX_INTERIOR = new Color();
	public final Color HEX_GLOW = new Color();
	public final Color HEX_HIGHLIGHT_VALID = new Color();
	public final Color HEX_HIGHLIGHT_INVALID = new Color();
	public final Color HEX_LABEL = new Color();


	public final Color CALL_TO_ACTION = new Color();
	public final Color HYPER_LINK = new Color();
	/**
	 * None of the preset constructors sets this slot, so in every preset it keeps its initial
	 * all-zero value after construction.
	 */
	public final Color TEXT_HIGHLIGHT = new Color();
	public final Color TOAST_BG = new Color();
	public final Color TOAST_FG = new Color();

	public final Color PACK_BAR_GRADIENT_A = new Color();
	public final Color PACK_BAR_GRADIENT_B = new Color();

	/**
	 * Not part of THEME_COLORS_ARRAY, so setColorTheme leaves it unchanged; no preset changes the
	 * default true.
	 */
	public boolean FOG_ENABLED = true;

	/**
	 * Holds references to the same Color objects as the named fields, not copies. Because it is
	 * declared after them, none of its 21 entries is null. Index i names the same slot in every
	 * instance, which setColorTheme depends on.
	 */
	public final Color[] THEME_COLORS_ARRAY = new Color[]
	{
		BACKGROUND_TOP_LEFT,
		BACKGROUND_TOP_RIGHT,
		BACKGROUND_MIDDLE_LEFT,
		BACKGROUND_MIDDLE_RIGHT,
		BACKGROUND_BOTTOM_LEFT,
		BACKGROUND_BOTTOM_RIGHT,
		BACKGROUND_PARTICLE,
		HEX_EMPTY,
		HEX_FILLED,
		HEX_INTERIOR,
		HEX_GLOW,
		HEX_HIGHLIGHT_VALID,
		HEX_HIGHLIGHT_INVALID,
		HEX_LABEL,
		CALL_TO_ACTION,
		HYPER_LINK,
		TEXT_HIGHLIGHT,
		TOAST_BG,
		TOAST_FG,
		PACK_BAR_GRADIENT_A,
		PACK_BAR_GRADIENT_B
	};

	/**
	 * Derives the toast and hyperlink colors from CALL_TO_ACTION, so each preset calls it after
	 * setting CALL_TO_ACTION. Calling it again after changing CALL_TO_ACTION recomputes all three,
	 * since each starts from a fresh copy.
	 */
	protected void setCommonLogicColors()
	{
		// Takes CALL_TO_ACTION's RGB with alpha forced to 1; for example, blue's 0x569EC5AA keeps
		// its RGB but becomes fully opaque. Saturation is then scaled by 0.4, and the call's
		// return value is not used.
		TOAST_BG.set(CALL_TO_ACTION.r, CALL_TO_ACTION.g, CALL_TO_ACTION.b, 1);
		ColorUtils.scaleSaturation(TOAST_BG, .4f);
		// Starts from the same opaque copy of CALL_TO_ACTION and scales lightness by 0.3.
		TOAST_FG.set(CALL_TO_ACTION.r, CALL_TO_ACTION.g, CALL_TO_ACTION.b, 1);
		ColorUtils.scaleLightness(TOAST_FG, .3f);
		// set copies every channel including alpha, so the next line overwrites alpha with 1
		// before lightness is scaled by 1.5 and saturation by 1.0.
		HYPER_LINK.set(CALL_TO_ACTION);
		HYPER_LINK.a = 1.f;

		ColorUtils.scaleLightness(HYPER_LINK, 1.5f);
		ColorUtils.scaleSaturation(HYPER_LINK, 1.f);
	}

	/**
	 * Copies each slot's channel values from colorTheme into this instance by array index.
	 * Anything holding this theme's Color fields sees the new colors without the references being
	 * replaced. Passing this leaves every value as it was, and a null argument throws
	 * NullPointerException when its array is read.
	 */
	public void setColorTheme(ColorTheme colorTheme)
	{
		for (int i =0; i < THEME_COLORS_ARRAY.length; i++)
		{
			// Copies values, not references, so after the loop the two themes still own separate
			// Color objects.
			THEME_COLORS_ARRAY[i].set( colorTheme.THEME_COLORS_ARRAY[i]);
		}
	}
}
