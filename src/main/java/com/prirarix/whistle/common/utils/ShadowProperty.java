package com.prirarix.whistle.common.utils;

/**
 * Shadow settings for ShadowViewHelper/ShadowDrawable: colour, blur radius and offset. Setters
 * return this so a property can be built in one expression.
 */
public class ShadowProperty {
    private int shadowColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;

    public int getShadowColor() {
        return shadowColor;
    }

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    /**
     * Room the shadow needs on each side of the content: the blur radius plus the larger offset,
     * 0 when there is no blur.
     */
    public int getShadowOffset() {
        // Without blur no room is reserved, even when dx or dy are set.
        if (shadowRadius <= 0) {
            return 0;
        }
        // The sign of an offset does not matter: radius 4, dx 2, dy -3 gives 4 + 3 = 7.
        return shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy));
    }
}
