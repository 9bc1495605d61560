/*
 * ImageView used as a palette swatch: its background shows the assigned color, and a check image
 * is drawn on top while it is selected.
 */
package com.solrovex.drawnguess.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solrovex.drawnguess.R;

public class PaletteButton extends ImageView {

    private int mColor;

    private boolean mChecked;

    public PaletteButton(Context context) {
        super(context);
    }

    public PaletteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PaletteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The color is stored as an int so getColor can return it without reading the background
     * drawable.
     */
    public void setColor(int color) {
        this.mColor = color;
        setBackgroundColor(color);
    }

    public int getColor() {
        return mColor;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
        if (checked) {
            setImageResource(R.mipmap.color_selected);
        } else {
            // Resource id 0 clears the check image and leaves only the background color.
            setImageResource(0);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }
}
