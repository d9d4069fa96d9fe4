/*
 * Builds a store entry as a scene2d Button: a table on the left holding "+ " bullets beside
 * wrapped item lines, and on the right either a text button or an image button, plus an optional
 * badge pinned to the top edge. The inner widgets ignore touches, and their anonymous subclasses
 * read this button's pressed, over, checked, disabled and focus state, so the whole entry changes
 * look as one. The constructor builds the widgets, applies the style and then lays out the
 * two-label mode. Resizing, or switching between the label and image modes, recomputes the left
 * column width and the badge position. The theme method recolors the nine-patch drawables held by
 * the current style.
 */
package com.miriro.orixohex.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.Theme.ColorUtils;

public class StoreButton extends Button
{
    /**
     * The current composite style. The anonymous widget subclasses read this field on every call,
     * so a new style from setStyle takes effect without rebuilding them.
     */
    private StoreButtonStyle style;
    private TextButton rightLabel;
    private TextButton bestValueLabel;
    private Table leftLabelTable;
    private ImageButton image;

    /**
     * Parallel lists: index i pairs a bullet label with its item label. They only grow, so labels
     * left over from a longer list are kept for reuse.
     */
    private Array<Label> listDotLabels = new Array<Label>();
    private Array<Label> listItemsLabels = new Array<Label>();

    /**
     * set() copies the components into this instance, so later changes to the caller's Color do
     * not reach it.
     */
    private Color primaryColor = new Color();

    /**
     * Button is first built with only the background style; the remaining sub-styles are pushed to
     * the inner widgets by setStyle near the end, once they all exist.
     */
    public StoreButton (String name, String itemList, StoreButtonStyle buttonStyle) {
        super(buttonStyle.backgroundStyle);
        this.style = buttonStyle;

        // The inner widgets are not touchable, so their look follows the state of this button and
        // the style it holds now.
        image = new ImageButton(buttonStyle.imageButtonStyle){
            // Precedence: disabled, then pressed (checkedDown, then imageDown), then hover, then
            // checked (imageChecked, then imageOver while hovered), then imageUp. A missing
            // drawable falls through to the next rule; for example, pressed with no imageDown and
            // not hovered ends at imageChecked or imageUp. Keyboard focus is not consulted here.
            @Override
            protected Drawable getImageDrawable () {
                if (StoreButton.this.isDisabled() && style.imageButtonStyle.imageDisabled != null)
                    return style.imageButtonStyle.imageDisabled;
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.imageButtonStyle.imageCheckedDown != null)
                        return style.imageButtonStyle.imageCheckedDown;
                    if (style.imageButtonStyle.imageDown != null) return style.imageButtonStyle.imageDown;
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.imageButtonStyle.imageCheckedOver != null)
                            return style.imageButtonStyle.imageCheckedOver;
                    } else if (style.imageButtonStyle.imageOver != null) return style.imageButtonStyle.imageOver;
                }
                if (StoreButton.this.isChecked()) {
                    if (style.imageButtonStyle.imageChecked != null)
                        return style.imageButtonStyle.imageChecked;
                    if (StoreButton.this.isOver() && style.imageButtonStyle.imageOver != null)
                        return style.imageButtonStyle.imageOver;
                }
                return style.imageButtonStyle.imageUp;
            }

            // Same precedence as the image, but with focus variants: a checked button with
            // keyboard focus prefers checkedFocused, and an unchecked one falls back to focused
            // before up.
            @Override
            protected Drawable getBackgroundDrawable () {
                if (StoreButton.this.isDisabled() && style.imageButtonStyle.disabled != null) return style.imageButtonStyle.disabled;
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.imageButtonStyle.checkedDown != null)
                        return style.imageButtonStyle.checkedDown;
                    if (style.imageButtonStyle.down != null) return style.imageButtonStyle.down;
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.imageButtonStyle.checkedOver != null)
                            return style.imageButtonStyle.checkedOver;
                    } else if (style.imageButtonStyle.over != null) return style.imageButtonStyle.over;
                }
                boolean focused = StoreButton.this.hasKeyboardFocus();
                if (StoreButton.this.isChecked()) {
                    if (focused && style.imageButtonStyle.checkedFocused != null)
                        return style.imageButtonStyle.checkedFocused;
                    if (style.imageButtonStyle.checked != null) return style.imageButtonStyle.checked;
                    if (StoreButton.this.isOver() && style.imageButtonStyle.over != null) return style.imageButtonStyle.over;
                }
                if (focused && style.imageButtonStyle.focused != null)
                    return style.imageButtonStyle.focused;
                return style.imageButtonStyle.up;
            }
        };

        rightLabel = new TextButton("", buttonStyle.textButtonStyle){
            // Picks the label color from the outer button's state in the same order as the
            // backgrounds. For example, checked and focused uses checkedFocusedFontColor if set,
            // otherwise checkedFontColor, otherwise fontColor.
            @Override
            protected Color getFontColor () {
                if (StoreButton.this.isDisabled() && style.textButtonStyle.disabledFontColor != null)
                    return style.textButtonStyle.disabledFontColor;
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.textButtonStyle.checkedDownFontColor != null)
                        return style.textButtonStyle.checkedDownFontColor;
                    if (style.textButtonStyle.downFontColor != null) return style.textButtonStyle.downFontColor;
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.textButtonStyle.checkedOverFontColor != null)
                            return style.textButtonStyle.checkedOverFontColor;
                    } else if (style.textButtonStyle.overFontColor != null) return style.textButtonStyle.overFontColor;
                }
                boolean focused = StoreButton.this.hasKeyboardFocus();
                if (StoreButton.this.isChecked()) {
                    if (focused && style.textButtonStyle.checkedFocusedFontColor != null)
                        return style.textButtonStyle.checkedFocusedFontColor;
                    if (style.textButtonStyle.checkedFontColor != null) return style.textButtonStyle.checkedFontColor;
                    if (StoreButton.this.isOver() && style.textButtonStyle.overFontColor != null) return style.textButtonStyle.overFontColor;
                }
                if (focused && style.textButtonStyle.focusedFontColor != null)
                    return style.textButtonStyle.focusedFontColor;
                return style.textButtonStyle.fontColor;
            }

            @Override
            protected Drawable getBackgroundDrawable () {
                if (StoreButton.this.isDisabled() && style.textButtonStyle.disabled != null) return style.textButtonStyle.disabled;
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.textButtonStyle.checkedDown != null)
                        return style.textButtonStyle.checkedDown;
                    if (style.textButtonStyle.down != null) return style.textButtonStyle.down;
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.textButtonStyle.checkedOver != null)
                            return style.textButtonStyle.checkedOver;
                    } else if (style.textButtonStyle.over != null) return style.textButtonStyle.over;
                }
                boolean focused = StoreButton.this.hasKeyboardFocus();
                if (StoreButton.this.isChecked()) {
                    if (focused && style.textButtonStyle.checkedFocused != null)
                        return style.textButtonStyle.checkedFocused;
                    if (style.textButtonStyle.checked != null) return style.textButtonStyle.checked;
                    if (StoreButton.this.isOver() && style.textButtonStyle.over != null) return style.textButtonStyle.over;
                }
                if (focused && style.textButtonStyle.focused != null) return style.textButtonStyle.focused;
                return style.textButtonStyle.up;
            }
        };

        // The badge is a copy of the right label's state logic, but it reads bestValueStyle, so
        // its colors can differ from the right label's.
        bestValueLabel = new TextButton("", buttonStyle.bestValueStyle){
            @Override
            protected Color getFontColor () {
                if (StoreButton.this.isDisabled() && style.bestValueStyle.disabledFontColor != null)
                    return style.bestValueStyle.disabledFontColor;
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.bestValueStyle.checkedDownFontColor != null)
                        return style.bestValueStyle.checkedDownFontColor;
                    if (style.bestValueStyle.downFontColor != null) return style.bestValueStyle.downFontColor;
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.bestValueStyle.checkedOverFontColor != null)
                            return style.bestValueStyle.checkedOverFontColor;
                    } else if (style.bestValueStyle.overFontColor != null) return style.bestValueStyle.overFontColor;
                }
                boolean focused = StoreButton.this.hasKeyboardFocus();
                if (StoreButton.this.isChecked()) {
                    if (focused && style.bestValueStyle.checkedFocusedFontColor != null)
                        return style.bestValueStyle.checkedFocusedFontColor;
                    if (style.bestValueStyle.checkedFontColor != null) return style.bestValueStyle.checkedFontColor;
                    if (StoreButton.this.isOver() && style.bestValueStyle.overFontColor != null) return style.bestValueStyle.overFontColor;
                }
                if (focused && style.bestValueStyle.focusedFontColor != null)
                    return style.bestValueStyle.focusedFontColor;
                return style.bestValueStyle.fontColor;
            }

            @Override
            protected Drawable getBackgroundDrawable () {
                if (StoreButton.this.isDisabled() && style.bestValueStyle.disabled != null) return style.bestValueStyle.disabled;
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.bestValueStyle.checkedDown != null)
                        return style.bestValueStyle.checkedDown;
                    if (style.bestValueStyle.down != null) return style.bestValueStyle.down;
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.bestValueStyle.checkedOver != null)
                            return style.bestValueStyle.checkedOver;
                    } else if (style.bestValueStyle.over != null) return style.bestValueStyle.over;
                }
                boolean focused = StoreButton.this.hasKeyboardFocus();
                if (StoreButton.this.isChecked()) {
                    if (focused && style.bestValueStyle.checkedFocused != null)
                        return style.bestValueStyle.checkedFocused;
                    if (style.bestValueStyle.checked != null) return style.bestValueStyle.checked;
                    if (StoreButton.this.isOver() && style.bestValueStyle.over != null) return style.bestValueStyle.over;
                }
                if (focused && style.bestValueStyle.focused != null) return style.bestValueStyle.focused;
                return style.bestValueStyle.up;
            }
        };

        // The image gets 40 units of vertical padding and a fixed 460-wide image cell, which feeds
        // its preferred width in setModeLabelImage.
        image.setTouchable(Touchable.disabled);
        image.pad(40, 0, 40, 0);
        image.getImage().setAlign(Align.center);
        image.getImageCell().width(460);

        rightLabel.setTouchable(Touchable.disabled);
        rightLabel.getLabel().setAlignment(Align.right);
        rightLabel.pad(40, 0, 40, 0);
        rightLabel.getLabel().setAlignment(Align.center);
        rightLabel.getLabelCell().width(460);
        // pack() sizes the label to its preferred size now, so the mode methods can read a real
        // preferred width when they add it.
        rightLabel.pack();

        bestValueLabel.setTouchable(Touchable.disabled);
        bestValueLabel.getLabel().setAlignment(Align.right);
        // Gives the badge 10 units of padding above and below its text and 16 on each side.
        bestValueLabel.getLabelCell().pad(10, 16, 10, 16);
        bestValueLabel.getLabel().setAlignment(Align.center);
        // The badge is never placed in a table cell, so it keeps the size from pack() until
        // setBestValueLabelString packs it again.
        bestValueLabel.pack();

        leftLabelTable = new Table();

        leftLabelTable.align(Align.left);

        // Now that every inner widget exists, this pushes each sub-style to it; two-label mode is
        // the layout the button starts with.
        setStyle(buttonStyle);
        setModeDoubleLabel();
    }

    /**
     * Sets the badge text at 90% of the right label's horizontal font scale (a scale of 2.0 gives
     * 1.8), then repacks the badge, because its size is not managed by the table layout.
     */
    public void setBestValueLabelString(String str) {
        bestValueLabel.getLabel().setText(str);
        // The scale is read at call time, so a later setFontScale does not resize the badge.
        bestValueLabel.getLabel().setFontScale(rightLabel.getLabel().getFontScaleX() * .9f);
        bestValueLabel.pack();
    }

    public void setLeftLabelStrings(String... str)
    {
        // Creates only the missing pairs: with 3 pairs already made and 5 strings, it runs twice.
        // With fewer strings than pairs it does not run, and the extra pairs stay unused.
        for(int i = str.length - listDotLabels.size; i > 0; i--)
        {
            // Create labels only for the lines that don't have one yet.
            Label dotLabel = new Label("+ ", style.labelStyle);
            dotLabel.setAlignment(Align.top | Align.left);
            // New labels copy the right label's current scale so they match labels scaled earlier
            // by setFontScale.
            dotLabel.setFontScale(rightLabel.getLabel().getFontScaleX());
            listDotLabels.add(dotLabel);

            Label itemLabel = new Label("", style.labelStyle);
            itemLabel.setAlignment(Align.top | Align.left);
            itemLabel.setWrap(true);
            itemLabel.setFontScale(rightLabel.getLabel().getFontScaleX());
            listItemsLabels.add(itemLabel);
        }

        // The table is rebuilt from scratch each time, so only the first str.length pairs are
        // shown.
        leftLabelTable.clear();
        for(int i = 0; i < str.length; i++)
        {
            // Reuse the existing labels for each line.
            listItemsLabels.get(i).setText(str[i]);

            leftLabelTable.add(listDotLabels.get(i)).align(Align.top | Align.left);
            // grow() lets the wrapped item label take the leftover width and height of the row,
            // while the bullet keeps its own size.
            leftLabelTable.add(listItemsLabels.get(i)).align(Align.top | Align.left).grow();
            leftLabelTable.row();
        }
    }

    /**
     * Throws on null. The inner widgets are null-checked one by one so the method works at any
     * point in construction. All list labels share the single labelStyle object.
     */
    public void setStyle (StoreButtonStyle style) {
        if (style == null)
            throw new IllegalArgumentException("style must be a StoreButtonStyle.");
        this.style = style;
        super.setStyle(style.backgroundStyle);
        if (image != null) image.setStyle(style.imageButtonStyle);

        for(int i = 0; i < listDotLabels.size; i++)
            listDotLabels.get(i).setStyle(style.labelStyle);
        for(int i = 0; i < listItemsLabels.size; i++)
            listItemsLabels.get(i).setStyle(style.labelStyle);

        if (rightLabel != null) rightLabel.setStyle(style.textButtonStyle);
        if (bestValueLabel != null) bestValueLabel.setStyle(style.bestValueStyle);
    }

    /**
     * Each resize recomputes the left column width and the badge position.
     */
    @Override
    public void sizeChanged() {
        super.sizeChanged();
        refreshLayout();
    }

    /**
     * Does nothing until both the left and right cells exist, that is, until one of the mode
     * methods has run.
     */
    private void refreshLayout()
    {
        if (leftLabelTable == null ||
                rightLabel == null ||
                getLeftCell() == null ||
                getRightCell() == null)
            return;
        // The left column gets what is left of the width: for a width of 1200, left padding 50+50,
        // a right preferred width of 460 and right padding 50+50, it gets 1200-100-460-100 = 540.
        getLeftLabelCell().prefWidth(getWidth()
                - getLeftCell().getPadX()
                - getRightCell().getPrefWidth()
                - getRightCell().getPadX());

        // With Align.right, x is the badge's right edge and y its vertical center. The badge ends
        // at 98% of the width (980 for a width of 1000) and is centered on the button's top edge.
        bestValueLabel.setPosition(getWidth() * .98f, getHeight(), Align.right);
    }

    public StoreButtonStyle getStoreButtonStyle()
    {
        return style;
    }

    /**
     * Before the children draw, each list label is given the font color held in the right label's
     * style, so the bullets and items share that color this frame.
     */
    @Override
    public void draw(Batch batch, float parentAlpha){

        Color fontColor = rightLabel.getLabel().getStyle().fontColor;

        for(Label itemLabel : listDotLabels) {

            // This writes into the LabelStyle object that all list labels share, so any other
            // widget using that same LabelStyle changes color too.
            itemLabel.getStyle().fontColor = fontColor;
        }
        for(Label itemLabel : listItemsLabels) {

            itemLabel.getStyle().fontColor = fontColor;
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * Scales the right label and every list label, including hidden spare ones, but not the badge,
     * whose scale is set only in setBestValueLabelString.
     */
    public void setFontScale(float value)
    {
        rightLabel.getLabel().setFontScale(value);
        for(Label itemLabel : listDotLabels)
            itemLabel.setFontScale(value);
        for(Label itemLabel : listItemsLabels)
            itemLabel.setFontScale(value);
    }

    public TextButton getRightLabel()
    {
        return rightLabel;
    }

    /**
     * Table.getCell returns null when the actor is not in the table, so these getters also tell
     * which mode is active.
     */
    public Cell getImageCell()
    {
        return getCell(image);
    }

    public Cell getLeftLabelCell()
    {
        return getCell(leftLabelTable);
    }

    public Cell getRightLabelCell()
    {
        return getCell(rightLabel);
    }

    public Cell getLeftCell()
    {
        return getLeftLabelCell();
    }

    /**
     * Returns the text cell in two-label mode, otherwise the image cell, or null before either
     * mode has been laid out.
     */
    public Cell getRightCell()
    {
        if (getRightLabelCell() == null)
            return getImageCell();
        return getRightLabelCell();
    }

    /**
     * Returns early if already in this mode. Otherwise clearChildren removes every child,
     * including the badge, so enableBestItem must be called again after a mode switch.
     */
    public void setModeDoubleLabel()
    {
        if (getRightLabelCell() != null)
            return;
        clearChildren();
        // Left column padding is 30 above and below and 50 at the sides. Its starting preferred
        // width is then replaced by refreshLayout's leftover width.
        add(leftLabelTable).pad(30, 50, 30, 50)
                .prefWidth(leftLabelTable.getPrefWidth());
        add(rightLabel).pad(15, 50, 15, 50)
                .prefWidth(rightLabel.getPrefWidth());
        refreshLayout();
    }

    /**
     * Mirror of setModeDoubleLabel, with the image in place of the right label. Returns early if
     * the image is already in the table.
     */
    public void setModeLabelImage()
    {
        if (getImageCell() != null)
            return;
        clearChildren();
        add(leftLabelTable).pad(30, 50, 30, 50)
                .prefWidth(leftLabelTable.getPrefWidth());
        add(image).pad(15, 50, 15, 50)
                .prefWidth(image.getPrefWidth());
        refreshLayout();
    }

    public boolean isBestItemShowing()
    {
        // The badge counts as showing only while this button is its parent.
        return (bestValueLabel != null && equals(bestValueLabel.getParent()));
    }

    public void enableBestItem()
    {
        // Added as a free actor, outside the table cells, so its place comes only from
        // refreshLayout.
        addActor(bestValueLabel);
    }

    public void disableBestItem()
    {
        removeActor(bestValueLabel);
    }

    /**
     * Each group is recolored only when its up drawable is non-null, and then its up, down, over
     * and disabled drawables must all be NinePatchDrawable instances; otherwise the casts throw.
     * The patch colors are changed in place, so every widget sharing these drawables changes too.
     */
    public void setButtonColorTheme(Color buttonColor, Color fontColor, Color bestItemColor)
    {
        primaryColor.set(buttonColor);

        // The up drawables take the button color with no opacity effect, and down, over and
        // disabled take it with their own opacity constants.
        Drawable buttonDraw = style.imageButtonStyle.up;
        if (buttonDraw != null)
        {
            ((NinePatchDrawable)style.imageButtonStyle.up).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.imageButtonStyle.up).getPatch().getColor(),
                            buttonColor));
            ((NinePatchDrawable)style.imageButtonStyle.down).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.imageButtonStyle.down).getPatch().getColor(),
                            buttonColor, ColorUtils.OPACITY_DOWN));
            ((NinePatchDrawable)style.imageButtonStyle.over).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.imageButtonStyle.over).getPatch().getColor(),
                            buttonColor, ColorUtils.OPACITY_HOVER));
            ((NinePatchDrawable)style.imageButtonStyle.disabled).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.imageButtonStyle.disabled).getPatch().getColor(),
                            buttonColor, ColorUtils.OPACITY_DISABLE));
        }
        buttonDraw = style.textButtonStyle.up;
        if (buttonDraw != null)
        {
            ((NinePatchDrawable)style.textButtonStyle.up).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.textButtonStyle.up).getPatch().getColor(),
                            buttonColor));
            ((NinePatchDrawable)style.textButtonStyle.down).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.textButtonStyle.down).getPatch().getColor(),
                            buttonColor, ColorUtils.OPACITY_DOWN));
            ((NinePatchDrawable)style.textButtonStyle.over).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.textButtonStyle.over).getPatch().getColor(),
                            buttonColor, ColorUtils.OPACITY_HOVER));
            ((NinePatchDrawable)style.textButtonStyle.disabled).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.textButtonStyle.disabled).getPatch().getColor(),
                            buttonColor, ColorUtils.OPACITY_DISABLE));
        }
        // The badge uses bestItemColor rather than buttonColor.
        buttonDraw = style.bestValueStyle.up;
        if (buttonDraw != null)
        {
            ((NinePatchDrawable)style.bestValueStyle.up).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.bestValueStyle.up).getPatch().getColor(),
                            bestItemColor));
            ((NinePatchDrawable)style.bestValueStyle.down).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.bestValueStyle.down).getPatch().getColor(),
                            bestItemColor, ColorUtils.OPACITY_DOWN));
            ((NinePatchDrawable)style.bestValueStyle.over).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.bestValueStyle.over).getPatch().getColor(),
                            bestItemColor, ColorUtils.OPACITY_HOVER));
            ((NinePatchDrawable)style.bestValueStyle.disabled).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable)style.bestValueStyle.disabled).getPatch().getColor(),
                            bestItemColor, ColorUtils.OPACITY_DISABLE));
            // Only the badge's font colors are themed, and only when its up drawable exists. The
            // down, over and disabled colors derive from the fontColor assigned on this line, so
            // this step must come first.
            style.bestValueStyle.fontColor = ColorUtils.combineEffects(style.bestValueStyle.fontColor, fontColor, ColorUtils.CLEAR_EFFECT);
            style.bestValueStyle.downFontColor = ColorUtils.combineEffects(style.bestValueStyle.fontColor, fontColor, ColorUtils.OPACITY_DOWN);
            style.bestValueStyle.overFontColor = ColorUtils.combineEffects(style.bestValueStyle.fontColor, fontColor, ColorUtils.OPACITY_HOVER);
            style.bestValueStyle.disabledFontColor = ColorUtils.combineEffects(style.bestValueStyle.fontColor, fontColor, ColorUtils.OPACITY_DISABLE);
        }
    }

    /**
     * Groups the five sub-styles. backgroundStyle goes to the outer button, the image and text
     * styles go to the right-hand widgets and the badge, and labelStyle is shared by every bullet
     * and item label.
     */
    static public class StoreButtonStyle {
        public ButtonStyle backgroundStyle;
        public ImageButton.ImageButtonStyle imageButtonStyle;
        public Label.LabelStyle labelStyle;
        public TextButton.TextButtonStyle textButtonStyle;
        public TextButton.TextButtonStyle bestValueStyle;

    }
}
