/*
 * Builds the game's scene2d widget styles from theme colors, and supplies helpers for saved
 * progress and level naming. The style factories tint a given drawable or font color into up,
 * down, hover and disabled variants by passing a base color and a theme effect to combineEffects.
 * Saved progress comes in two shapes: pack states as libGDX Json of an ArrayMap, and player level
 * states as a compact string of semicolon-separated records with comma-separated fields. The merge
 * methods parse two saves, combine matching keys field by field and serialize the result again.
 * Level file names have the form pack-level, such as "3-12", and the navigation helpers assume 20
 * levels per pack and a last level of "10-20".
 */
package com.miriro.orixohex.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.miriro.orixohex.components.LevelInfo;
import com.miriro.orixohex.components.PackInfo;
import com.miriro.orixohex.components.PackState;
import com.miriro.orixohex.components.PlayerLevelState;
import com.miriro.orixohex.library.slider.Slider;

import static com.miriro.orixohex.Theme.ColorUtils.DARKEN_70;
import static com.miriro.orixohex.Theme.ColorUtils.DEFAULT_BACKGROUND_COLOR;
import static com.miriro.orixohex.Theme.ColorUtils.DEFAULT_FOREGROUND_COLOR;
import static com.miriro.orixohex.Theme.ColorUtils.OPACITY_40;
import static com.miriro.orixohex.Theme.ColorUtils.OPACITY_DISABLE;
import static com.miriro.orixohex.Theme.ColorUtils.OPACITY_DOWN;
import static com.miriro.orixohex.Theme.ColorUtils.OPACITY_HOVER;
import static com.miriro.orixohex.Theme.ColorUtils.POP_UP_DIALOG_BACKGROUND;
import static com.miriro.orixohex.Theme.ColorUtils.POP_UP_DIALOG_TEXT;
import static com.miriro.orixohex.Theme.ColorUtils.combineEffects;
import static com.miriro.orixohex.managers.GlobalConstants.getInstance;

/**
 * class that provides utility functions specific to Orixo Hex.
 */
public class AppSpecificUtils {

    public static Label.LabelStyle getDefaultLabelStyle(BitmapFont labelFont) {
        // Convenience overload that passes no font color, background or background color, so the
        // result has the default foreground color and no background.
        return getDefaultLabelStyle(labelFont, null, null, null);
    }

    /**
     * A null fontColor or backgroundColor falls back to the theme default. backgroundColor is only
     * used when a background is given, because a null background leaves the style without a
     * background.
     */
    public static Label.LabelStyle getDefaultLabelStyle(BitmapFont labelFont, Color fontColor, NinePatchDrawable background, Color backgroundColor) {
        if (fontColor == null) {
            fontColor = DEFAULT_FOREGROUND_COLOR;
        }

        if (backgroundColor == null) {
            backgroundColor = DEFAULT_BACKGROUND_COLOR;
        }
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = labelFont;
        labelStyle.fontColor = fontColor;
        // tint produces a tinted drawable of the nine-patch for the background.
        labelStyle.background = background == null ? null : background.tint(backgroundColor);

        return labelStyle;
    }

    /**
     * Needs a non-null background, since it is tinted twice: once for the window and once for the
     * stage backdrop.
     */
    public static Window.WindowStyle getDefaultWindowStyle(BitmapFont titleFont, NinePatchDrawable background) {
        Window.WindowStyle style = new Window.WindowStyle();
        style.background = background.tint(POP_UP_DIALOG_BACKGROUND);
        // The stage backdrop is the same nine-patch tinted black at 0.3 alpha, which dims whatever
        // lies behind the dialog.
        style.stageBackground = background.tint(new Color(0.0F, 0.0F, 0.0F, 0.3F));
        style.titleFont = titleFont;
        style.titleFontColor = POP_UP_DIALOG_TEXT;
        return style;
    }

    /**
     * Needs a non-null slider drawable, because it is reused both as the background and, darkened
     * by DARKEN_70, as knobAfter.
     */
    public static Slider.SliderStyle getDefaultSliderStyle(TextureRegionDrawable slider, TextureRegionDrawable knob) {
        Slider.SliderStyle style = new Slider.SliderStyle();
        style.background = slider;
        style.knob = knob;
        style.knobAfter = slider.tint(DARKEN_70);
        return style;
    }

    /**
     * Works on copies of the theme default colors. Each state variant gets its own new Color as
     * the first argument to combineEffects. A null image leaves all image states unset.
     */
    public static ImageTextButton.ImageTextButtonStyle getDefaultImageTextButtonStyle(BitmapFont font, TextureRegionDrawable image, BaseDrawable background) {
        Color fontColor = new Color(DEFAULT_FOREGROUND_COLOR);
        Color backgroundColor = new Color(DEFAULT_BACKGROUND_COLOR);
        ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle();
        style.font = font;
        style.fontColor = fontColor;
        style.downFontColor = combineEffects(new Color(), fontColor, OPACITY_DOWN);
        style.overFontColor = combineEffects(new Color(), fontColor, OPACITY_HOVER);
        style.disabledFontColor = combineEffects(new Color(), fontColor, OPACITY_DISABLE);
        if (image != null) {
            style.imageUp = image.tint(fontColor);
            style.imageDown = image.tint(combineEffects(new Color(), fontColor, OPACITY_DOWN));
            style.imageOver = image.tint(combineEffects(new Color(), fontColor, OPACITY_HOVER));
            style.imageDisabled = image.tint(combineEffects(new Color(), fontColor, OPACITY_DISABLE));
        }
        // BaseDrawable has no tint method, so the background is cast to one of the two drawable
        // types that does. Any other type, including null, leaves up, down, over and disabled
        // unset.
        if (background instanceof NinePatchDrawable) {
            NinePatchDrawable ninePatchDrawableBackground = (NinePatchDrawable) background;
            style.up = ninePatchDrawableBackground.tint(backgroundColor);
            style.down = ninePatchDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_DOWN));
            style.over = ninePatchDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_HOVER));
            style.disabled = ninePatchDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_DISABLE));
        } else if (background instanceof  TextureRegionDrawable) {
            TextureRegionDrawable textureRegionDrawableBackground = (TextureRegionDrawable)background;
            style.up = textureRegionDrawableBackground.tint(backgroundColor);
            style.down = textureRegionDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_DOWN));
            style.over = textureRegionDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_HOVER));
            style.disabled = textureRegionDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_DISABLE));
        }
        return style;
    }

    /**
     * Same color scheme as getDefaultImageTextButtonStyle but with no image: font colors for each
     * state, plus tinted backgrounds when the drawable is a NinePatchDrawable or a
     * TextureRegionDrawable.
     */
    public static TextButton.TextButtonStyle getDefaultTextButtonStyle(BitmapFont font, BaseDrawable background) {
        Color fontColor = new Color(DEFAULT_FOREGROUND_COLOR);
        Color backgroundColor = new Color(DEFAULT_BACKGROUND_COLOR);
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = font;
        textButtonStyle.fontColor = fontColor;
        textButtonStyle.downFontColor = combineEffects(new Color(), fontColor, OPACITY_DOWN);
        textButtonStyle.overFontColor = combineEffects(new Color(), fontColor, OPACITY_HOVER);
        textButtonStyle.disabledFontColor = combineEffects(new Color(), fontColor, OPACITY_DISABLE);
        if (background instanceof NinePatchDrawable) {
            NinePatchDrawable ninePatchDrawableBackground = (NinePatchDrawable) background;
            textButtonStyle.up = ninePatchDrawableBackground.tint(backgroundColor);
            textButtonStyle.down = ninePatchDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_DOWN));
            textButtonStyle.over = ninePatchDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_HOVER));
            textButtonStyle.disabled = ninePatchDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_DISABLE));
        } else if (background instanceof  TextureRegionDrawable) {
            TextureRegionDrawable textureRegionDrawableBackground = (TextureRegionDrawable)background;
            textButtonStyle.up = textureRegionDrawableBackground.tint(backgroundColor);
            textButtonStyle.down = textureRegionDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_DOWN));
            textButtonStyle.over = textureRegionDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_HOVER));
            textButtonStyle.disabled = textureRegionDrawableBackground.tint(combineEffects(new Color(), backgroundColor, OPACITY_DISABLE));
        }
        return textButtonStyle;
    }

    public static ImageButton.ImageButtonStyle getDefaultImageButtonStyle(TextureRegionDrawable image) {
        // Uses the default image color and no background.
        return getDefaultImageButtonStyle(image, null);
    }

    public static ImageButton.ImageButtonStyle getDefaultImageButtonStyle(TextureRegionDrawable image, Color imageColor) {
        return getDefaultImageButtonStyle(image, imageColor, null, null);
    }

    /**
     * Null colors fall back to the theme defaults. The image and background are each optional:
     * when one is null, its four state drawables stay unset.
     */
    public static ImageButton.ImageButtonStyle getDefaultImageButtonStyle(TextureRegionDrawable image, Color imageColor, NinePatchDrawable background, Color backgroundColor) {
        if (imageColor == null) {
            imageColor = DEFAULT_FOREGROUND_COLOR;
        }

        if (backgroundColor == null) {
            backgroundColor = DEFAULT_BACKGROUND_COLOR;
        }
        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();

        if (image != null) {
            buttonStyle.imageUp = image.tint(imageColor);
            buttonStyle.imageDown = image.tint(combineEffects(new Color(), imageColor, OPACITY_DOWN));
            buttonStyle.imageOver = image.tint(combineEffects(new Color(), imageColor, OPACITY_HOVER));
            buttonStyle.imageDisabled = image.tint(combineEffects(new Color(), imageColor, OPACITY_DISABLE));
        }

        if (background != null) {
            buttonStyle.up = background.tint(backgroundColor);
            buttonStyle.down = background.tint(combineEffects(new Color(), backgroundColor, OPACITY_DOWN));
            buttonStyle.over = background.tint(combineEffects(new Color(), backgroundColor, OPACITY_HOVER));
            buttonStyle.disabled = background.tint(combineEffects(new Color(), backgroundColor, OPACITY_DISABLE));
        }

        return buttonStyle;
    }

    /**
     * Needs a non-null background. Only up, down and over are set, so this style defines no
     * separate disabled look.
     */
    public static Button.ButtonStyle getDefaultButtonStyle(NinePatchDrawable background, Color backgroundColor) {
        if (backgroundColor == null) {
            backgroundColor = DEFAULT_BACKGROUND_COLOR;
        }

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = background.tint(backgroundColor);
        buttonStyle.down = background.tint(combineEffects(new Color(), backgroundColor, OPACITY_DOWN));
        buttonStyle.over = background.tint(combineEffects(new Color(), backgroundColor, OPACITY_HOVER));
        return buttonStyle;
    }

    public static ImageButton.ImageButtonStyle getDefaultToggleImageButtonStyle(TextureRegionDrawable imageUnchecked, TextureRegionDrawable imageChecked) {
        return getDefaultToggleImageButtonStyle(imageUnchecked, null, imageChecked, null);
    }

    /**
     * Defines two looks, each with its own hover variant. A null checked color becomes the full
     * foreground color, and a null unchecked color becomes the foreground at OPACITY_40, so an
     * unchecked toggle appears faded. imageUnchecked must be non-null.
     */
    public static ImageButton.ImageButtonStyle getDefaultToggleImageButtonStyle(TextureRegionDrawable imageUnchecked, Color imageUncheckedColor,
                                                                                TextureRegionDrawable imageChecked, Color imageCheckedColor) {
        if (imageCheckedColor == null) {
            imageCheckedColor = DEFAULT_FOREGROUND_COLOR;
        }

        if (imageUncheckedColor == null) {
            imageUncheckedColor = combineEffects(new Color(), DEFAULT_FOREGROUND_COLOR, OPACITY_40);
        }

        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
        buttonStyle.imageUp = imageUnchecked.tint(imageUncheckedColor);
        // When no checked image is given, the unchecked image is reused, so the checked state
        // differs only by color.
        buttonStyle.imageChecked = (imageChecked == null ? imageUnchecked : imageChecked).tint(imageCheckedColor);
        buttonStyle.imageOver = imageUnchecked.tint(combineEffects(new Color(), imageUncheckedColor, OPACITY_HOVER));
        buttonStyle.imageCheckedOver = (imageChecked == null ? imageUnchecked : imageChecked).tint(combineEffects(new Color(), imageCheckedColor, OPACITY_HOVER));
        return buttonStyle;
    }

    /**
     * Sets only the vertical scrollbar: the knob gets the foreground color and the track gets the
     * same color darkened by DARKEN_70. Horizontal scrollbar fields stay unset.
     */
    public static ScrollPane.ScrollPaneStyle getDefaultScrollPaneStyle(TextureRegionDrawable drawable) {
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        style.vScrollKnob = drawable.tint(DEFAULT_FOREGROUND_COLOR);
        style.vScroll = drawable.tint(combineEffects(new Color(), DEFAULT_FOREGROUND_COLOR, DARKEN_70));
        return style;
    }

    /**
     * Merges into the first map and returns its serialized form. A pack found only in the second
     * save is copied over as it is. For a pack in both saves, a new PackState is built from the
     * key, the state that compares higher, and the larger watched-ads count. For example, counts
     * of 2 and 5 merge to 5. Null or empty input counts as no packs.
     */
    public static String mergePackStates(String packStateJsons1, String packStateJsons2) {
        ArrayMap<String, PackState> packStateAMap1 = packStatesFromString(packStateJsons1);
        ArrayMap<String, PackState> packStateAMap2 = packStatesFromString(packStateJsons2);

        for (ObjectMap.Entry<String, PackState> statePack2: packStateAMap2.entries()) {
            PackState currentPack = packStateAMap1.get(statePack2.key);

            if (currentPack == null) {
                packStateAMap1.put(statePack2.key, statePack2.value);
                continue;
            }

            PackState stateToSave = new PackState();

            stateToSave.setPackId(statePack2.key);

            // prioritize State enum
            boolean packStateFromAMap2IsBetter = currentPack.getState().compareTo(statePack2.value.getState()) < 0;
            PackState pack = packStateFromAMap2IsBetter ? statePack2.value : packStateAMap1.get(statePack2.key);
            stateToSave.setState(pack.getState());

            // prioritize the most watched ads
            stateToSave.setWatchedAdsCount(Math.max(
                            packStateAMap1.get(statePack2.key).getWatchedAdsCount(),
                            statePack2.value.getWatchedAdsCount()));

            packStateAMap1.put(statePack2.key, stateToSave);
        }

        return packStatesToString(packStateAMap1);
    }

    /**
     * Returns an empty map for null or empty input. Otherwise the libGDX Json reader decodes an
     * ArrayMap whose values are read as PackState.
     */
    public static ArrayMap<String, PackState> packStatesFromString(String packStateJsons) {
        if (packStateJsons == null || packStateJsons.isEmpty()) {
            return new ArrayMap<>();
        }
        Json json = new Json();
        return json.fromJson(ArrayMap.class, PackState.class, packStateJsons);
    }

    public static String packStatesToString(ArrayMap<String, PackState> packStatesMap) {
        Json json = new Json();
        return json.toJson(packStatesMap, ArrayMap.class, PackState.class);
    }

    // out: LevelA,bestTimeA,state,lockedFlag;LevelB,bestTimeB,state,lockedFlag
    public static String playerLevelStatesToString(ObjectMap<String, PlayerLevelState> states) {
        StringBuilder builder = new StringBuilder();
        boolean isBegin = true;
        for (PlayerLevelState state: states.values()) {
            if (!isBegin) {
                builder.append(";");
            }

            builder.append(state.getLevelId()).append(",")
                    .append(state.getBestTime()).append(",")
                    .append(state.getState().getShortname()).append(",")
                    .append(state.isLocked() ? "T" : "F");
            isBegin = false;
        }

        return builder.toString();
    }

    // in: LevelA,bestTimeA,state,lockedFlag;LevelB,bestTimeB,state,lockedFlag
    public static ObjectMap<String, PlayerLevelState> playerLevelStatesFromString(String state) {
        ObjectMap<String, PlayerLevelState> map = new ObjectMap<>(256);

        // legacy preferences were stored as JSON
        if (state.startsWith("{") && state.endsWith("}")) {
            System.out.println("LEGACY PREFERENCES FOUND, CONVERTING TO MODERN.");
            Json json = new Json();
            // Prototypes are turned off, so the Json reader does not drop fields whose values
            // match a default-constructed object.
            json.setUsePrototypes(false);
            return json.fromJson(ObjectMap.class, PlayerLevelState.class, state);
        }

        String[] elements = state.split(";");
        for (String element: elements) {
            String[] attributes = element.split(",");
            PlayerLevelState.Builder builder = new PlayerLevelState
                    .Builder(attributes[0], attributes[3].equals("T"))
                    .personalBestTimeToComplete(Float.parseFloat(attributes[1]));

            // Only the SOLVED shortname maps to SOLVED. Any other code, including an unknown one,
            // becomes UNSOLVED.
            boolean isSolved = attributes[2].equals(PlayerLevelState.State.SOLVED.getShortname());
            builder = builder.state(isSolved ? PlayerLevelState.State.SOLVED : PlayerLevelState.State.UNSOLVED);

            PlayerLevelState levelState = builder.build();
            // Keyed by the level id in field 0. If a later record has the same id, it replaces the
            // earlier one.
            map.put(attributes[0], levelState);
        }

        return map;
    }

    /**
     * Null or empty input counts as no levels. Both inputs may be in either stored form, legacy
     * Json or compact, but the result is always written in the compact form. Entries from the
     * first save form the base, and second-save entries absent from it are added as they are.
     */
    public static String mergePlayerLevelStates(String jsonLevelStates1, String jsonLevelStates2) {
        ObjectMap<String, PlayerLevelState> levelStates1 =
                jsonLevelStates1 == null || jsonLevelStates1.isEmpty() ?
                        new ObjectMap<String, PlayerLevelState>() :
                        playerLevelStatesFromString(jsonLevelStates1);

        ObjectMap<String, PlayerLevelState> levelStates2 =
                jsonLevelStates2 == null || jsonLevelStates2.isEmpty() ?
                        new ObjectMap<String, PlayerLevelState>() :
                        playerLevelStatesFromString(jsonLevelStates2);

        ObjectMap<String, PlayerLevelState> combinedLevelStates = new ObjectMap<>();
        combinedLevelStates.putAll(levelStates1);

        for (ObjectMap.Entry<String, PlayerLevelState> levelStateEntry: levelStates2.entries()) {
            PlayerLevelState currentState = combinedLevelStates.get(levelStateEntry.key);

            if (currentState == null) {
                combinedLevelStates.put(levelStateEntry.key, levelStateEntry.value);
                continue;
            }

            float score1 = combinedLevelStates.get(levelStateEntry.key).getBestTime();
            float score2 = levelStateEntry.value.getBestTime();
            // A best time of 0 is treated as not set. For example, 0 and 35.2 give 35.2, while 40
            // and 35.2 give the smaller value, 35.2.
            float combinedScore = score1 == 0 ? score2 : (score2 == 0 ? score1 : Math.min(score1, score2));

            // prioritize State enum
            boolean levelState2IsBetter = currentState.getState().compareTo(levelStateEntry.value.getState()) < 0;

            // Starts from the first save's entry and overrides the state, time and lock. A level
            // stays locked only if both saves have it locked, so an unlock in either save carries
            // over.
            PlayerLevelState stateToSave = new PlayerLevelState.Builder(
                    combinedLevelStates.get(levelStateEntry.key))
                    .state((levelState2IsBetter ? levelStateEntry.value : combinedLevelStates.get(levelStateEntry.key)).getState())
                    .personalBestTimeToComplete(combinedScore)
                    .locked(combinedLevelStates.get(levelStateEntry.key).isLocked() &&
                            levelStateEntry.value.isLocked())
                    .build();

            combinedLevelStates.put(levelStateEntry.key, stateToSave);
        }

        return playerLevelStatesToString(combinedLevelStates);
    }

    /**
     * A level counts when it is SOLVED and GlobalConstants maps its level id to this pack's id. An
     * id missing from the mapping yields null, which never equals the pack id, so it is not
     * counted.
     */
    public static int getPackLevelCompleteCount(PackInfo packInfo, ObjectMap<String, PlayerLevelState> levelStates) {
        int count = 0;
        for (PlayerLevelState state: levelStates.values()) {
            if (state.getState().equals(PlayerLevelState.State.SOLVED) &&
                    packInfo.getId().equals(getInstance().levelIdToPackMapping.get(state.getLevelId()))) {
                count++;
            }
        }
        return count;
    }

    public static int getTotalLevelCompleteCount(ObjectMap<String, PlayerLevelState> levelStates) {
        int count = 0;
        for (PlayerLevelState state: levelStates.values()) {
            if (state.getState() == PlayerLevelState.State.SOLVED) {
                count++;
            }
        }
        return count;
    }

    /**
     * Parses the part before the first '-', so "3-12" gives 3. A name without '-' makes substring
     * throw.
     */
    public static int getPackFromLevelFileName(String levelFileName) {
        return Integer.parseInt(levelFileName.substring(0, levelFileName.indexOf('-')));
    }

    /**
     * Parses everything after the first '-', so "3-12" gives 12.
     */
    public static int getLevelFromLevelFileName(String levelFileName) {
        return Integer.parseInt(levelFileName.substring(levelFileName.indexOf('-') + 1));
    }

    public static String getLevelFilename(String packFilename, String levelFilename) {
        return packFilename + "-" + levelFilename;
    }

    public static boolean isFirstLevel(LevelInfo levelInfo) {
        return levelInfo.getLevelFilename()
                .equals(getFirstLevel());
    }

    /**
     * True only for "10-20".
     */
    public static boolean isLastLevel(LevelInfo levelInfo) {
        return getLevelFromLevelFileName(levelInfo.getLevelFilename()) == 20 &&
                getPackFromLevelFileName(levelInfo.getLevelFilename()) == 10;
    }

    public static String getFirstLevel() {
        return "1-1";
    }

    /**
     * Addition runs left to right before string concatenation, so "4-20" becomes 4 + 1, then
     * "5-1". "4-7" becomes "4-8". No upper bound is checked, so "10-20" gives "11-1".
     */
    public static String getNextLevel(String currentLevelFileName) {
        if (getLevelFromLevelFileName(currentLevelFileName) == 20) {
            // level x-20, get next pack, with at level 1 (next pack 1st level)
            return getPackFromLevelFileName(currentLevelFileName) + 1 + "-1";
        }
        return getPackFromLevelFileName(currentLevelFileName) + "-"
                + (getLevelFromLevelFileName(currentLevelFileName) + 1);
    }

    /**
     * "4-1" gives "3-20" and "4-7" gives "4-6". No lower bound is checked, so "1-1" gives "0-20".
     */
    public static String getPreviousLevel(String currentLevelFileName) {
        if (getLevelFromLevelFileName(currentLevelFileName) == 1) {
            // level x-1, get prev pack, with level 20 (prev pack's last level)
            return getPackFromLevelFileName(currentLevelFileName) - 1 + "-20";
        }
        return getPackFromLevelFileName(currentLevelFileName) + "-"
                + (getLevelFromLevelFileName(currentLevelFileName) - 1);
    }
}
