// Stand-in for com.yarolegovich.lovelydialog.LovelyCustomDialog (LovelyDialog library, not served here):
// a dialog with a coloured top band showing an icon, above a custom view whose buttons get listeners.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Wraps a no-title Dialog whose vertical layout stacks a centred icon, padded 16dp and backed by
 * the setTopColorRes colour, above a frame holding the view from setView; each setter returns this
 * for chaining.
 */
public class LovelyCustomDialog {

    private final Context context;
    private final Dialog dialog;
    private final ImageView iconView;
    private final FrameLayout content;
    private View customView;

    public LovelyCustomDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setPadding(pad, pad, pad, pad);
        content = new FrameLayout(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(iconView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
    }

    public LovelyCustomDialog setView(View view) {
        customView = view;
        content.removeAllViews();
        content.addView(view);
        return this;
    }

    public LovelyCustomDialog setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        return this;
    }

    public LovelyCustomDialog setTopColorRes(int colorRes) {
        iconView.setBackgroundColor(context.getColor(colorRes));
        return this;
    }

    /** Sets the click listener of the view with that id inside the custom view (set it first). */
    public LovelyCustomDialog setListener(int viewId, View.OnClickListener listener) {
        customView.findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    public LovelyCustomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
