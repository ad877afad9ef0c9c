/*
 * Collects edge-light settings through a fluent Builder. build writes them into static fields of
 * MarqueePrefs, so the effect is global and the returned MarqueeStyle holds nothing. Six setters
 * only return the builder and keep no value. The three default gradient colours are strings,
 * parsed only at build time.
 */
package o4;

import android.graphics.Color;

import com.fenvaro.marquee.MarqueePrefs;

/**
 * The app's look for the edge light's settings screen and the light's default colours; the
 * secondary, indicator, border, highlight, glow and shadow settings are not used by the light.
 */
public class MarqueeStyle {

    private MarqueeStyle() {
    }

    public static class Builder {
        private int onIcon;
        private int offIcon;
        private int textColor;
        private int accentColor;
        private int baseColor;
        private boolean animated;
        private boolean looping;
        /**
         * Default gradient colours, kept unless the matching setters are called.
         */
        private String startColor = "#00cef6";
        private String middleColor = "#00ff4f";
        private String endColor = "#fffa00";

        public Builder setOnIcon(int res) { onIcon = res; return this; }

        public Builder setOffIcon(int res) { offIcon = res; return this; }

        public Builder setTextColor(int color) { textColor = color; return this; }

        public Builder setSecondaryColor(int color) { return this; }

        public Builder setIndicatorColor(int color) { return this; }

        public Builder setAccentColor(int color) { accentColor = color; return this; }

        public Builder setBorderColor(int color) { return this; }

        public Builder setHighlightColor(int color) { return this; }

        public Builder setBaseColor(int color) { baseColor = color; return this; }

        public Builder setGlowColor(int color) { return this; }

        public Builder setAnimated(boolean value) { animated = value; return this; }

        public Builder setLooping(boolean value) { looping = value; return this; }

        public Builder setShadowEnabled(boolean value) { return this; }

        public Builder setStartColor(String color) { startColor = color; return this; }

        public Builder setMiddleColor(String color) { middleColor = color; return this; }

        public Builder setEndColor(String color) { endColor = color; return this; }

        /** Hands the style to the marquee library, which uses it from then on. */
        public MarqueeStyle build() {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read. The
            // array is built before any assignment, so a bad colour fails before any MarqueePrefs
            // field changes.
            MarqueePrefs.defaultColors = new int[]{Color.parseColor(startColor), Color.parseColor(middleColor), Color.parseColor(endColor)};
            MarqueePrefs.onIcon = onIcon;
            MarqueePrefs.offIcon = offIcon;
            MarqueePrefs.textColor = textColor;
            MarqueePrefs.baseColor = baseColor;
            MarqueePrefs.accentColor = accentColor;
            // The light animates only when both animated and looping were set to true; either one
            // false turns animation off.
            MarqueePrefs.animated = animated && looping;
            // Each build overwrites all of these fields, so the most recent build decides the
            // look.
            return new MarqueeStyle();
        }
    }
}
