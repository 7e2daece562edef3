// Stand-in for com.github.florent37.diagonallayout.DiagonalLayout (DiagonalLayout library, not served
// here): a plain FrameLayout that shows its children and takes clicks; the diagonal cut is not drawn.
package com.github.florent37.diagonallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DiagonalLayout extends FrameLayout {

    public DiagonalLayout(Context context) {
        super(context);
    }

    public DiagonalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiagonalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
