/*
 * LinearLayout cell that shows one token string in its tokenText child, styled as filled or empty.
 * Clicks are debounced: setOnClickListener only stores the caller's listener, and an internal
 * listener set through super forwards a click only if more than a second has passed since the last
 * forwarded one. findViewById needs tokenText to be inflated into the cell before setType or
 * setToken.
 */
package com.solrovex.drawnguess.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovex.drawnguess.R;

public class TokenCell extends LinearLayout {

    public static final int TYPE_FILLED = 0;

    public static final int TYPE_EMPTY = 1;

    private OnClickListener mClickListener;

    private long mLastClick;

    private String mToken;

    public TokenCell(Context context) {
        super(context);
        initialize();
    }

    public TokenCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TokenCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // ignore clicks arriving within one second of the previous one
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored clicks do not move mLastClick: clicks at 5000, 5800 and 6100 ms forward
                // the first and third, since 6100 minus 5000 is 1100.
                if (mClickListener != null &&
                        (mLastClick == 0 || (System.currentTimeMillis() - mLastClick) > 1000)) {
                    mLastClick = System.currentTimeMillis();
                    mClickListener.onClick(v);
                }
            }
        });
    }

    public void setType(int type) {
        TextView textView = (TextView) findViewById(R.id.tokenText);
        // Type values other than the two constants leave the cell unchanged.
        switch (type) {
            case TYPE_FILLED:
                setBackgroundResource(R.drawable.token_background);
                textView.setVisibility(View.VISIBLE);
                break;
            case TYPE_EMPTY:
                setBackgroundColor(0xffffffff);
                // INVISIBLE hides the text but keeps its space, so empty and filled cells stay the
                // same size.
                textView.setVisibility(INVISIBLE);
                break;
        }
    }

    public void attachTo(ViewGroup container) {
        int size = getResources().getDimensionPixelSize(R.dimen.tokenSize);
        int margin = getResources().getDimensionPixelOffset(R.dimen.tokenMargin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Margins go on the left and bottom only, so side-by-side cells get the gap between them.
        params.setMargins(margin, 0, 0, margin);
        container.addView(this, params);
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
        TextView textView = (TextView) findViewById(R.id.tokenText);
        textView.setText(token);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overriding keeps callers from replacing the debouncing listener; they only change what
        // it forwards to.
        mClickListener = l;
    }
}
