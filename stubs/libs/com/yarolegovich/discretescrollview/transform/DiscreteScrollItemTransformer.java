// Stand-in for com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer
// (DiscreteScrollView library, not served here): changes an item's look by its distance from the centre.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: the item's offset from the centre in item sizes, clamped to [-1, 1] (0 = centred). */
    void transformItem(View item, float position);
}
