/*
 * A plain holder of mutable settings with no logic: getters return exactly what the setters
 * stored. The defaults turn the frame and dividers off (transparent), make the indicator white
 * with zero height, colour text white when selected and grey otherwise, and capitalise titles.
 * Zero sizes and paddings leave their parts undrawn or at the TextView defaults.
 */
package com.lordevio.v3.store.widget.tabs;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * How a SlidingTabView draws its tabs. Sizes are in pixels; the text colours are {selected,
 * unselected}. SlidingTabView reads these when it lays out and draws the tabs.
 */
public class TabStyleDelegate {

    private boolean notDrawIcon;
    private boolean needTabTextColorScrollUpdate;
    /**
     * True gives every tab an equal share of the row; false lets each tab wrap its text.
     */
    private boolean shouldExpand;
    /**
     * Left at TRANSPARENT, no frame is drawn.
     */
    private int frameColor = Color.TRANSPARENT;
    /**
     * Corner radius in pixels, used by both the indicator and the frame.
     */
    private int cornerRadio;
    /**
     * Left and right padding of each tab; no vertical padding is applied.
     */
    private int tabPadding;
    /**
     * Index 0 is the selected colour; SlidingTabView uses the last entry for the unselected tabs.
     */
    private int[] textColor = {Color.WHITE, Color.GRAY};
    /**
     * Null keeps the TextView's default typeface.
     */
    private Typeface tabTypeface;
    /**
     * Pixels; 0 keeps the TextView's default size.
     */
    private int tabTextSize;
    /**
     * Left at TRANSPARENT, no dividers are drawn between tabs.
     */
    private int dividerColor = Color.TRANSPARENT;
    /**
     * Inset from the top and the bottom of each divider line.
     */
    private int dividerPadding;
    private int indicatorColor = Color.WHITE;
    /**
     * Pixels, capped at the view height when drawn; with 0 the indicator has no height.
     */
    private int indicatorHeight;
    /**
     * With 0 there is no underline; when drawn, it takes indicatorColor.
     */
    private int underlineHeight;
    private boolean textAllCaps = true;

    public boolean isNotDrawIcon() {
        return notDrawIcon;
    }

    public void setNotDrawIcon(boolean notDrawIcon) {
        this.notDrawIcon = notDrawIcon;
    }

    public boolean isNeedTabTextColorScrollUpdate() {
        return needTabTextColorScrollUpdate;
    }

    public void setNeedTabTextColorScrollUpdate(boolean needTabTextColorScrollUpdate) {
        this.needTabTextColorScrollUpdate = needTabTextColorScrollUpdate;
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
    }

    public int getCornerRadio() {
        return cornerRadio;
    }

    public void setCornerRadio(int cornerRadio) {
        this.cornerRadio = cornerRadio;
    }

    public int getTabPadding() {
        return tabPadding;
    }

    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
    }

    /**
     * Returns the stored array itself, so writing into it changes the colours at the next tab
     * update.
     */
    public int[] getTextColor() {
        return textColor;
    }

    /**
     * The array is stored as given, not copied.
     */
    public void setTextColor(int[] textColor) {
        this.textColor = textColor;
    }

    public Typeface getTabTypeface() {
        return tabTypeface;
    }

    public void setTabTypeface(Typeface tabTypeface) {
        this.tabTypeface = tabTypeface;
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
    }

    public boolean isTextAllCaps() {
        return textAllCaps;
    }

    public void setTextAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
    }
}
