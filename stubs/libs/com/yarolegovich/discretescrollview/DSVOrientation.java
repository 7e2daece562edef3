// Stand-in for com.yarolegovich.discretescrollview.DSVOrientation (DiscreteScrollView library, not
// served here): the direction a DiscreteScrollView scrolls in.
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL,
    VERTICAL
}
