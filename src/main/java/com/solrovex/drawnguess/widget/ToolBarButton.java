/*
 * ImageView toolbar button that tracks a checked state: when checked its background is the
 * toolBarSelected color, and when unchecked the tool_bar_button_background drawable is restored.
 */
package com.solrovex.drawnguess.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solrovex.drawnguess.R;

public class ToolBarButton extends ImageView {

    private int mColor;

    private boolean mChecked;

    public ToolBarButton(Context context) {
        super(context);
    }

    public ToolBarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ToolBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
        if (checked) {
            // setBackgroundColor replaces the background drawable, so unchecking must set the
            // drawable resource again.
            setBackgroundColor(getResources().getColor(R.color.toolBarSelected));
        } else {
            setBackgroundResource(R.drawable.tool_bar_button_background);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }
}
