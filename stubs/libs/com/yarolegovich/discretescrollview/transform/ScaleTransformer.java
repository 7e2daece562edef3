// Stand-in for com.yarolegovich.discretescrollview.transform.ScaleTransformer (DiscreteScrollView
// library, not served here): shrinks items off the centre down to minScale.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Scales each item to 1-(1-minScale)*|position|, so the default 0.8 at position 0.5 gives 0.9.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private final float minScale;

    private ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformItem(View item, float position) {
        float scale = 1f - (1f - minScale) * Math.abs(position);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private float minScale = 0.8f;

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale);
        }
    }
}
