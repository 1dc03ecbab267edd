package com.tencent.liteav.beauty;

import android.graphics.Bitmap;

/**
 * Stand-in for Tencent LiteAV's beauty manager: style, levels and filter kept as state.
 */
public class TXBeautyManager {
    private int beautyStyle;
    private float beautyLevel;
    private float whitenessLevel;
    private float ruddyLevel;
    private Bitmap filter;
    private float filterStrength;

    /**
     * Style, levels and filter are only stored; no video is ever retouched or filtered here,
     * unlike the real SDK.
     */
    public void setBeautyStyle(int beautyStyle) {
        this.beautyStyle = beautyStyle;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setWhitenessLevel(float whitenessLevel) {
        this.whitenessLevel = whitenessLevel;
    }

    public void setRuddyLevel(float ruddyLevel) {
        this.ruddyLevel = ruddyLevel;
    }

    public void setFilter(Bitmap image) {
        this.filter = image;
    }

    public void setFilterStrength(float strength) {
        this.filterStrength = strength;
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public Bitmap getFilter() {
        return filter;
    }

    public float getFilterStrength() {
        return filterStrength;
    }
}
