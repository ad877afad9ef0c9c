package o4;

import android.graphics.Color;

import com.fenvaro.marquee.MarqueePrefs;

/** The app's look for the edge light's settings screen and the light's default colours. */
public class MarqueeStyle {

    public final int onIcon;
    public final int offIcon;
    public final int textColor;
    public final int secondaryColor;
    public final int indicatorColor;
    public final int accentColor;
    public final int borderColor;
    public final int highlightColor;
    public final int baseColor;
    public final int glowColor;
    public final boolean animated;
    public final boolean looping;
    public final boolean shadowEnabled;
    public final int[] colors;

    private MarqueeStyle(Builder b) {
        onIcon = b.onIcon;
        offIcon = b.offIcon;
        textColor = b.textColor;
        secondaryColor = b.secondaryColor;
        indicatorColor = b.indicatorColor;
        accentColor = b.accentColor;
        borderColor = b.borderColor;
        highlightColor = b.highlightColor;
        baseColor = b.baseColor;
        glowColor = b.glowColor;
        animated = b.animated;
        looping = b.looping;
        shadowEnabled = b.shadowEnabled;
        colors = new int[]{Color.parseColor(b.startColor), Color.parseColor(b.middleColor), Color.parseColor(b.endColor)};
    }

    public static class Builder {
        private int onIcon;
        private int offIcon;
        private int textColor;
        private int secondaryColor;
        private int indicatorColor;
        private int accentColor;
        private int borderColor;
        private int highlightColor;
        private int baseColor;
        private int glowColor;
        private boolean animated;
        private boolean looping;
        private boolean shadowEnabled;
        private String startColor = "#00cef6";
        private String middleColor = "#00ff4f";
        private String endColor = "#fffa00";

        public Builder setOnIcon(int res) { onIcon = res; return this; }

        public Builder setOffIcon(int res) { offIcon = res; return this; }

        public Builder setTextColor(int color) { textColor = color; return this; }

        public Builder setSecondaryColor(int color) { secondaryColor = color; return this; }

        public Builder setIndicatorColor(int color) { indicatorColor = color; return this; }

        public Builder setAccentColor(int color) { accentColor = color; return this; }

        public Builder setBorderColor(int color) { borderColor = color; return this; }

        public Builder setHighlightColor(int color) { highlightColor = color; return this; }

        public Builder setBaseColor(int color) { baseColor = color; return this; }

        public Builder setGlowColor(int color) { glowColor = color; return this; }

        public Builder setAnimated(boolean value) { animated = value; return this; }

        public Builder setLooping(boolean value) { looping = value; return this; }

        public Builder setShadowEnabled(boolean value) { shadowEnabled = value; return this; }

        public Builder setStartColor(String color) { startColor = color; return this; }

        public Builder setMiddleColor(String color) { middleColor = color; return this; }

        public Builder setEndColor(String color) { endColor = color; return this; }

        /** Builds the style and hands it to the marquee library, which uses it from then on. */
        public MarqueeStyle build() {
            MarqueeStyle style = new MarqueeStyle(this);
            MarqueePrefs.onIcon = style.onIcon;
            MarqueePrefs.offIcon = style.offIcon;
            MarqueePrefs.textColor = style.textColor;
            MarqueePrefs.baseColor = style.baseColor;
            MarqueePrefs.accentColor = style.accentColor;
            MarqueePrefs.defaultColors = style.colors;
            MarqueePrefs.animated = style.animated && style.looping;
            return style;
        }
    }
}
