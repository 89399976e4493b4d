package com.brinetec.keyeea89442.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can fade its image out at the top and bottom.
 */
public class MMDImageView extends ImageView {
    public MMDImageView(Context context) {
        super(context);
    }

    public MMDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fading edges stay off until this is called, and the strength overrides below do nothing
     * before it.
     */
    public void setDrawFadingEdges() {
        setVerticalFadingEdgeEnabled(true);
    }

    // An image does not scroll, so the edges are drawn at full strength.
    @Override
    protected float getTopFadingEdgeStrength() {
        return 1.0f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 1.0f;
    }
}
