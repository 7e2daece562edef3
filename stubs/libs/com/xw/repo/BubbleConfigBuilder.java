// Stand-in for com.xw.repo.BubbleConfigBuilder (BubbleSeekBar library, not served here): collects a
// BubbleSeekBar's range, sections, colours and options; build() applies them to the bar.
package com.xw.repo;

public class BubbleConfigBuilder {

    private final BubbleSeekBar bar;
    float min;
    float max;
    int sectionCount;
    int trackColor;
    int secondTrackColor;
    int thumbTextColor;
    boolean floatType;
    boolean showSectionMark;
    boolean autoAdjustSectionMark;
    boolean seekStepSection;
    int trackSize;

    BubbleConfigBuilder(BubbleSeekBar bar) {
        this.bar = bar;
        min = bar.min;
        max = bar.max;
        sectionCount = bar.sectionCount;
        trackColor = bar.trackColor;
        secondTrackColor = bar.secondTrackColor;
        thumbTextColor = bar.thumbTextColor;
        floatType = bar.floatType;
        showSectionMark = bar.showSectionMark;
        autoAdjustSectionMark = bar.autoAdjustSectionMark;
        seekStepSection = bar.seekStepSection;
        trackSize = bar.trackSizeDp;
    }

    public BubbleConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public BubbleConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder sectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
        return this;
    }

    public BubbleConfigBuilder trackColor(int color) {
        trackColor = color;
        return this;
    }

    public BubbleConfigBuilder secondTrackColor(int color) {
        secondTrackColor = color;
        return this;
    }

    public BubbleConfigBuilder thumbTextColor(int color) {
        thumbTextColor = color;
        return this;
    }

    /** Accepted and ignored: this stand-in draws no bubble (see hideBubble). */
    public BubbleConfigBuilder bubbleColor(int color) {
        return this;
    }

    /** Shows the progress text with one decimal. */
    public BubbleConfigBuilder floatType() {
        floatType = true;
        return this;
    }

    /** Draws a mark at every section. */
    public BubbleConfigBuilder showSectionMark() {
        showSectionMark = true;
        return this;
    }

    /** On release, the progress snaps to the nearest section mark. */
    public BubbleConfigBuilder autoAdjustSectionMark() {
        autoAdjustSectionMark = true;
        return this;
    }

    /** While dragging, the progress moves from section to section. */
    public BubbleConfigBuilder seekStepSection() {
        seekStepSection = true;
        return this;
    }

    /** Track thickness in dp. */
    public BubbleConfigBuilder trackSize(int dp) {
        trackSize = dp;
        return this;
    }

    /** Accepted: this stand-in never shows the floating bubble. */
    public BubbleConfigBuilder hideBubble() {
        return this;
    }

    public void build() {
        bar.applyConfig(this);
    }
}
