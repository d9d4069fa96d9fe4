/*
 * Holds the per-screen settings that BaseScreen reads: band ratios for the base height and for the
 * extra height, banner offset ratios, the fade-in time and whether banner ads are allowed. The
 * constructor is private, so instances come only from Builder.build. build copies every builder
 * value into a fresh object, so screens set the values they need and keep the defaults for the
 * rest.
 */
package com.miriro.orixohex.screens;

class ScreenProperties {
    boolean SCREEN_ALLOWS_BANNER_ADS = false;
    float FADE_IN_TIME = 0;
    /**
     * Each band's share of the base height; BaseScreen stacks the bottom, center and top bands
     * upward.
     */
    float TOP_GROUP_RATIO,CENTER_GROUP_RATIO,BOTTOM_GROUP_RATIO;
    /**
     * Each band's share of the extra height that a taller back buffer adds.
     */
    float TOP_GROUP_EXTRA_HEIGHT_RATIO,CENTER_GROUP_EXTRA_HEIGHT_RATIO,BOTTOM_GROUP_EXTRA_HEIGHT_RATIO;
    float TOP_GROUP_BANNER_AD_OFFSET_RATIO,CENTER_GROUP_BANNER_AD_OFFSET_RATIO,BOTTOM_GROUP_BANNER_AD_OFFSET_RATIO;

    private ScreenProperties(){}

    public static class Builder{
        private float topGroupRatio, centerGroupRatio, bottomGroupRatio;
        private float topGroupExtraHeightRatio, centerGroupExtraHeightRatio, bottomGroupExtraHeightRatio;
        private float topGroupBannerAdOffsetRatio, centerGroupBannerAdOffsetRatio, bottomGroupBannerAdOffsetRatio;
        private float fadeInTime = 0;
        private boolean screenAllowsBannerAd = false;

        /**
         * The defaults split both heights 0.15/0.7/0.15, and each set sums to 1, so the bands
         * exactly fill the stage.
         */
        public Builder(){
            topGroupRatio = 0.15f;
            centerGroupRatio = 0.7f;
            bottomGroupRatio = 0.15f;

            topGroupExtraHeightRatio = 0.15f;
            centerGroupExtraHeightRatio = 0.7f;
            bottomGroupExtraHeightRatio = 0.15f;

            topGroupBannerAdOffsetRatio = 0.20f;
            centerGroupBannerAdOffsetRatio = 0.6f;
            bottomGroupBannerAdOffsetRatio = 0.2f;
        }

        /**
         * Setters return the builder for chaining and check no range; ratios that do not sum to 1
         * leave a gap above the top band or push it past the stage.
         */
        public Builder setTopGroupRatio(float topGroupRatio) {
            this.topGroupRatio = topGroupRatio;
            return this;
        }

        public Builder setCenterGroupRatio(float centerGroupRatio) {
            this.centerGroupRatio = centerGroupRatio;
            return this;
        }

        public Builder setBottomGroupRatio(float bottomGroupRatio) {
            this.bottomGroupRatio = bottomGroupRatio;
            return this;
        }

        public Builder setTopGroupExtraHeightRatio(float topGroupExtraHeightRatio) {
            this.topGroupExtraHeightRatio = topGroupExtraHeightRatio;
            return this;
        }

        public Builder setCenterGroupExtraHeightRatio(float centerGroupExtraHeightRatio) {
            this.centerGroupExtraHeightRatio = centerGroupExtraHeightRatio;
            return this;
        }

        public Builder setBottomGroupExtraHeightRatio(float bottomGroupExtraHeightRatio) {
            this.bottomGroupExtraHeightRatio = bottomGroupExtraHeightRatio;
            return this;
        }

        /**
         * Copies primitive values into a new instance, so later builder changes do not alter one
         * already built, and one builder can build several.
         */
        public ScreenProperties build(){
            ScreenProperties builtScreenProperties = new ScreenProperties();
            builtScreenProperties.TOP_GROUP_RATIO = topGroupRatio;
            builtScreenProperties.CENTER_GROUP_RATIO = centerGroupRatio;
            builtScreenProperties.BOTTOM_GROUP_RATIO = bottomGroupRatio;

            builtScreenProperties.TOP_GROUP_EXTRA_HEIGHT_RATIO = topGroupExtraHeightRatio;
            builtScreenProperties.CENTER_GROUP_EXTRA_HEIGHT_RATIO = centerGroupExtraHeightRatio;
            builtScreenProperties.BOTTOM_GROUP_EXTRA_HEIGHT_RATIO = bottomGroupExtraHeightRatio;

            builtScreenProperties.TOP_GROUP_BANNER_AD_OFFSET_RATIO = topGroupBannerAdOffsetRatio;
            builtScreenProperties.CENTER_GROUP_BANNER_AD_OFFSET_RATIO = centerGroupBannerAdOffsetRatio;
            builtScreenProperties.BOTTOM_GROUP_BANNER_AD_OFFSET_RATIO = bottomGroupBannerAdOffsetRatio;

            builtScreenProperties.SCREEN_ALLOWS_BANNER_ADS = screenAllowsBannerAd;
            builtScreenProperties.FADE_IN_TIME = fadeInTime;

            return builtScreenProperties;
        }

    }
}
