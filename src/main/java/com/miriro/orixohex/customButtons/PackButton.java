/*
 * Builds and runs one selectable row in a level-pack list. A strip cut from a shared gradients
 * texture sits at the left, then a name/difficulty block, then, on the right, either a completion
 * count or the lock with an ad-progress or unlock button. The pack's state in preferences picks
 * which of these show and whether the row takes touches; the all-packs preference overrides it.
 * refreshState, refreshLocalization and refreshColor are public hooks the owner calls again when
 * state, language or theme change; draw tints the children each frame while the pack is unlocked.
 */
package com.miriro.orixohex.customButtons;

import static com.badlogic.gdx.scenes.scene2d.Touchable.childrenOnly;
import static com.badlogic.gdx.scenes.scene2d.Touchable.disabled;
import static com.badlogic.gdx.scenes.scene2d.Touchable.enabled;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static com.badlogic.gdx.utils.Align.left;
import static com.badlogic.gdx.utils.Align.right;
import static com.badlogic.gdx.utils.Scaling.fit;
import static com.badlogic.gdx.utils.Scaling.stretch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.components.PackInfo;
import com.miriro.orixohex.components.PackState;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.library.AbstractWindow.AbstractPopUpButton;
import com.miriro.orixohex.managers.Assets.RegionName;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class PackButton extends Button {

    private MyGame myGame;
    private PackInfo packInfo;
    private PackState packState;
    private PackButtonStyle packButtonStyle;

    private Button.ButtonStyle unclickableStyle;

    private Image gradient;
    private Image selectedHighlight;
    private Label packLabel;
    private Label packDifficulty;
    private Table packLabelDifficultyTable;
    private Label levelCompleteRatio;
    private Image lock;
    private MyImageTextButton watchAdsButton;
    private MyTextButton unlockButton;

    private Image animationImageGlow;

    private boolean isSelected;
    private boolean isUnlocked;


    public PackButton(MyGame myGame, PackInfo packInfo, PackButtonStyle packButtonStyle) {
        // Starts with the deselected style; refreshState may then swap it for unclickableStyle.
        super(packButtonStyle.backgroundStyleDeselected);

        // Carries only the up drawable, so a locked row shows no pressed or hover background.
        unclickableStyle = new ButtonStyle();
        unclickableStyle.up = packButtonStyle.backgroundStyleDeselected.up;

        this.myGame = myGame;
        this.packInfo = packInfo;
        this.packButtonStyle = packButtonStyle;

        setSize(1440, 345);

        // The gradients texture holds one horizontal strip per pack; cut out this pack's strip with a small inset
        Texture gradients = myGame.assets.levelPackGradients;
        // Each strip is a tenth of the texture width and the displayed number picks one of ten;
        // e.g. width 1000 and number 3 give u = 2*1000/10 + 2 = 202 and width 100 - 4 = 96,
        // trimming 2 pixels on each side.
        int u = (packInfo.getDisplayedNumber() - 1) * myGame.assets.levelPackGradients.getWidth() / 10 + 2;
        int v = 0;
        int width = myGame.assets.levelPackGradients.getWidth() / 10 - 4;
        int height = myGame.assets.levelPackGradients.getHeight();
        TextureRegion textureRegion = new TextureRegion(gradients, u, v, width, height);
        gradient = new Image(new TextureRegionDrawable(textureRegion), stretch);
        gradient.setAlign(Align.center);
        gradient.setOrigin(Align.center);
        // 4% of the 1440 width is 57.6, so the strip is a thin full-height bar on the left.
        gradient.setSize(getWidth() * 0.04f, getHeight());
        gradient.setTouchable(disabled);
        gradient.setPosition(0f, 0f);

        selectedHighlight = new Image(new NinePatchDrawable(myGame.assets.getNinePatch(RegionName.ROUND_CORNER_20_PATCH))) {

            Color temp = new Color();

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // GL_DST_COLOR, GL_ONE blending gives src*dst + dst, so a black tint leaves the
                // row unchanged and any lighter tint brightens what lies under it.
                batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE);
                temp.set(getColor());
                // Scaling all four channels by parentAlpha makes the brightening fade along with
                // the parent; the saved colour is restored afterwards so the running colour action
                // keeps its own value.
                getColor().mul(parentAlpha);
                super.draw(batch, parentAlpha);
                setColor(temp);
                // Resets the default alpha blending so actors drawn after this one blend normally.
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }

        };
        selectedHighlight.setAlign(Align.center);
        selectedHighlight.setOrigin(Align.center);
        selectedHighlight.setSize(getWidth(), getHeight());
        selectedHighlight.setTouchable(disabled);
        selectedHighlight.setPosition(gradient.getX(), gradient.getY());
        selectedHighlight.setVisible(false);
        selectedHighlight.setColor(Color.BLACK);
        // Pulses endlessly between DARKEN_10 and black, one second each way, so a selected row
        // glows in a two-second cycle.
        selectedHighlight.addAction(forever(sequence(color(ColorUtils.DARKEN_10, 1f, Interpolation.smooth), color(Color.BLACK, 1f, Interpolation.smooth))));

        packLabel = new Label("", packButtonStyle.labelStyle);
        packLabel.setTouchable(disabled);
        packLabel.setAlignment(left);

        packDifficulty = new Label("", packButtonStyle.labelStyle);
        packDifficulty.setTouchable(disabled);
        packDifficulty.setAlignment(left);
        packDifficulty.setFontScale(0.85f);
        packDifficulty.setColor(ColorUtils.DARKEN_20);

        packLabelDifficultyTable = new Table();
        packLabelDifficultyTable.align(left);
        packLabelDifficultyTable.add(packLabel).align(left).padBottom(20);
        packLabelDifficultyTable.row();
        packLabelDifficultyTable.add(packDifficulty).align(left);
        // Packing first gives the table its real size, which the left-anchored, vertically centred
        // placement below relies on.
        packLabelDifficultyTable.pack();
        // With the 57.6-wide strip this puts the text block's left edge at x = 132.6.
        packLabelDifficultyTable.setPosition(gradient.getX(Align.right) + 75, getHeight() * 0.5f, left);

        levelCompleteRatio = new Label("", packButtonStyle.labelStyle);
        levelCompleteRatio.setTouchable(disabled);
        levelCompleteRatio.setAlignment(right);
        // Mirrors the text block's margin: the right edge lands at 1440 - 132.6 = 1307.4.
        levelCompleteRatio.setPosition(getWidth() - packLabelDifficultyTable.getX(), getHeight() * 0.5f, right);


        lock = new Image(packButtonStyle.lock, fit);
        lock.setAlign(Align.center);
        lock.setOrigin(Align.center);
        lock.setSize(100, 100);
        lock.setTouchable(disabled);
        lock.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);

        // The casts require the style's watchAds and unitPixel to be TextureRegionDrawables.
        watchAdsButton = new MyImageTextButton("", myGame.localizationManager.
                getSmallFont(), (TextureRegionDrawable) packButtonStyle.watchAds,
                (TextureRegionDrawable) packButtonStyle.unitPixel);
        watchAdsButton.getImageCell().size(AbstractPopUpButton.IMAGE_SIZE);
        watchAdsButton.align(left);
        watchAdsButton.getImageCell().padLeft(50);
        watchAdsButton.getImage().setTouchable(disabled);
        watchAdsButton.getLabel().setTouchable(disabled);
        watchAdsButton.setSize(getWidth() * 0.32f, getHeight() * 0.6f);
        // The button is 460.8 by 207; (345 - 207) / 2 = 69, so its right edge sits at 1371,
        // leaving the same 69 gap to the right as above and below.
        watchAdsButton.setPosition(getWidth() - (getHeight() - watchAdsButton.getHeight()) * 0.5f, getHeight() * 0.5f, Align.right);

        unlockButton = new MyTextButton("", myGame.localizationManager.
                getSmallFont(), (TextureRegionDrawable) packButtonStyle.unitPixel);
        unlockButton.align(left);
        unlockButton.getLabel().setTouchable(disabled);
        unlockButton.setSize(getWidth() * 0.32f, getHeight() * 0.6f);
        // Takes the same slot as watchAdsButton; refreshState keeps at most one of the two
        // visible.
        unlockButton.setPosition(getWidth() - (getHeight() - unlockButton.getHeight()) * 0.5f, getHeight() * 0.5f, Align.right);

        // Children draw in the order added, so selectedHighlight, added last, blends over all of
        // them.
        addActor(gradient);
        addActor(packLabelDifficultyTable);
        addActor(lock);
        addActor(levelCompleteRatio);
        addActor(watchAdsButton);
        addActor(unlockButton);
        addActor(selectedHighlight);

        levelCompleteRatio.setDebug(false);

        // Sets visibility and touch handling at once; the pack name and difficulty texts are
        // filled only by refreshLocalization.
        refreshState();
    }

    /**
     * Creates the glow once and reuses it; being added after selectedHighlight, it draws above it.
     * Each call resets size, alpha and actions, so a repeat call restarts the one-second fade,
     * after which the glow is hidden.
     */
    public void unlockAnimation() {
        if (animationImageGlow == null) {
            animationImageGlow = new Image(packButtonStyle.unitPixel);
            addActor(animationImageGlow);
        }
        animationImageGlow.setVisible(true);
        animationImageGlow.setSize(getWidth(), getHeight());
        animationImageGlow.setOrigin(Align.center);
        animationImageGlow.getColor().a = 1;
        animationImageGlow.setPosition(0, 0);
        animationImageGlow.clearActions();
        animationImageGlow.addAction(sequence(fadeOut(1f, Interpolation.fade), visible(false)));
    }

    /**
     * Texts are refreshed first, then the pack's state is read from preferences by id; the map
     * needs an entry for the id, since getState is called on the result.
     */
    public void refreshState() {
        refreshTextsAndPositions();
        packState = myGame.preferences.getLevelPacksStateMap().get(packInfo.getId());
        if (packState.getState() == PackState.State.NEED_MORE_ADS && !myGame.preferences.isAllLevelPacksUnlockedActivated()) {
            isUnlocked = false;
            setStyle(unclickableStyle);
            // childrenOnly stops the row itself from reacting while still letting the visible
            // action button receive touches.
            setTouchable(childrenOnly);
            watchAdsButton.setTouchable(enabled);
            watchAdsButton.setVisible(true);
            unlockButton.setTouchable(disabled);
            unlockButton.setVisible(false);
            levelCompleteRatio.setVisible(false);
            lock.setVisible(true);
        } else if (packState.getState() == PackState.State.READY_TO_UNLOCK && !myGame.preferences.isAllLevelPacksUnlockedActivated()) {
            isUnlocked = false;
            setStyle(unclickableStyle);
            setTouchable(childrenOnly);
            watchAdsButton.setTouchable(disabled);
            watchAdsButton.setVisible(false);
            unlockButton.setTouchable(enabled);
            unlockButton.setVisible(true);
            levelCompleteRatio.setVisible(false);
            lock.setVisible(true);
        } else {
            isUnlocked = true;
            setStyle(packButtonStyle.backgroundStyleDeselected);
            setTouchable(enabled);
            watchAdsButton.setTouchable(disabled);
            watchAdsButton.setVisible(false);
            unlockButton.setTouchable(disabled);
            unlockButton.setVisible(false);
            levelCompleteRatio.setVisible(true);
            lock.setVisible(false);
        }

    }

    public void refreshConfig() {
        refreshState();
    }

    /**
     * Each label and button gets the current small font, and setStyle is called again so it picks
     * up the change and lays out anew.
     */
    public void refreshLocalization() {
        packLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        packLabel.setStyle(packLabel.getStyle());
        // The bundle entry is a format string that receives the pack's Roman numeral.
        packLabel.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.LEVEL_PACK_LABEL.value), packInfo.getDisplayedNumberRoman()));

        packDifficulty.getStyle().font = myGame.localizationManager.getSmallFont();
        packDifficulty.setStyle(packDifficulty.getStyle());
        packDifficulty.setText(myGame.localizationManager.getBundle().get(packInfo.getDifficulty().getMyBundle().value));

        levelCompleteRatio.getStyle().font = myGame.localizationManager.getSmallFont();
        levelCompleteRatio.setStyle(levelCompleteRatio.getStyle());

        watchAdsButton.getStyle().font = myGame.localizationManager.getSmallFont();
        watchAdsButton.setStyle(watchAdsButton.getStyle());

        unlockButton.getStyle().font = myGame.localizationManager.getSmallFont();
        unlockButton.setStyle(unlockButton.getStyle());

        refreshTextsAndPositions();
    }

    private void refreshTextsAndPositions() {
        // The label reads the watched count from preferences and the required count from packInfo,
        // e.g. "2 / 5".
        watchAdsButton.setText(myGame.preferences.getLevelPacksStateMap().get(packInfo.getId()).getWatchedAdsCount() + " / " + packInfo.getRequiredAdsToUnlock());
        unlockButton.setText(myGame.localizationManager.getBundle().get(MyBundle.UNLOCK.value));
        // Width left after the image's pad, the image and the label; e.g. 460.8 - 50 - 100 - 120 =
        // 190.8 gives a label pad of about 70.6.
        float leftoverWidth = watchAdsButton.getWidth() - watchAdsButton.getImageCell().getPadLeft() - watchAdsButton.getImage().getPrefWidth() - watchAdsButton.getLabel().getPrefWidth();
        watchAdsButton.getLabelCell().padLeft(leftoverWidth * 0.37f);
        // Shows the completed count against a fixed 20, e.g. "7 / 20".
        levelCompleteRatio.setText(AppSpecificUtils.getPackLevelCompleteCount(packInfo, myGame.preferences.getPlayerLevelStatesMap()) + " / 20");
    }

    /**
     * Both action buttons take the theme's CALL_TO_ACTION colour, so this is called again whenever
     * the theme changes.
     */
    public void refreshColor() {
        watchAdsButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        unlockButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    /**
     * Only toggles the pulsing highlight; the background style stays as refreshState set it.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        selectedHighlight.setVisible(isSelected);
    }

    /**
     * Reflects the last refreshState call, the all-packs preference included.
     */
    public boolean isUnlocked() {
        return isUnlocked;
    }

    /**
     * The state object read by the last refreshState call.
     */
    public PackState getPackState() {
        return packState;
    }

    public PackInfo getPackInfo() {
        return packInfo;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The press and hover tints are only applied to unlocked packs, those unlocked by the
        // all-packs preference included. Because they are set after super.draw, a change shows
        // up on the next frame.
        if (!isUnlocked) {
            return;
        }

        // The lock and ad button are tinted too, although an unlocked row hides them.
        if (isPressed()) {
            gradient.setColor(ColorUtils.OPACITY_DOWN);
            packLabelDifficultyTable.setColor(ColorUtils.OPACITY_DOWN);
            levelCompleteRatio.setColor(ColorUtils.OPACITY_DOWN);
            lock.setColor(ColorUtils.OPACITY_DOWN);
            watchAdsButton.setColor(ColorUtils.OPACITY_DOWN);
        } else if (isOver()) {
            gradient.setColor(ColorUtils.OPACITY_HOVER);
            packLabelDifficultyTable.setColor(ColorUtils.OPACITY_HOVER);
            levelCompleteRatio.setColor(ColorUtils.OPACITY_HOVER);
            lock.setColor(ColorUtils.OPACITY_HOVER);
            watchAdsButton.setColor(ColorUtils.OPACITY_HOVER);
        } else {
            gradient.setColor(ColorUtils.OPACITY_UP);
            packLabelDifficultyTable.setColor(ColorUtils.OPACITY_UP);
            levelCompleteRatio.setColor(ColorUtils.OPACITY_UP);
            lock.setColor(ColorUtils.OPACITY_UP);
            watchAdsButton.setColor(ColorUtils.OPACITY_UP);
        }
    }

    /**
     * Holds the drawables and styles a caller fills in before building a PackButton.
     * backgroundStyleDeselected serves as the row's normal style and labelStyle is shared by the
     * three labels; unitPixel fills the buttons' backgrounds and the unlock glow, and lock and
     * watchAds supply the lock and the ad button icon.
     */
    public static class PackButtonStyle {

        public Drawable unitPixel;
        public Drawable patch;
        public Drawable watchAds;
        public Drawable unlock;
        public Drawable lock;

        public ButtonStyle backgroundStyleDeselected;
        public ButtonStyle backgroundStyleSelected;
        public LabelStyle labelStyle;

    }
}
