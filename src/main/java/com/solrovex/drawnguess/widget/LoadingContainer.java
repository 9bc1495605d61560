/*
 * FrameLayout that adds a loading overlay, inflated from a layout holding a progress bar, which
 * stays hidden until setShowProgressBar(true). The spinner is tinted white, and a global layout
 * listener keeps it square at half the container's height, a quarter of the way down and centered
 * horizontally. A no-op click listener makes the overlay consume taps.
 */
package com.solrovex.drawnguess.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solrovex.drawnguess.R;

public class LoadingContainer extends FrameLayout {

    private View mProgressBarContainer;

    private ProgressBar mProgressBar;

    public LoadingContainer(Context context) {
        super(context);
        initialize();
    }

    public LoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LoadingContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        mProgressBarContainer = inflate(getContext(), R.layout.loading_view, null);
        mProgressBar = (ProgressBar) mProgressBarContainer.findViewById(R.id.progressBar);
        // SRC_IN keeps the spinner drawable's shape and alpha but replaces its color with white.
        mProgressBar.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        addView(mProgressBarContainer);
        // swallow clicks so views underneath are not reachable while loading
        mProgressBarContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space and receives no
        // touches.
        mProgressBarContainer.setVisibility(GONE);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: a container 600 wide and 800 tall gives a 400 by 400 spinner, 200 from
                // the top and 100 from the left.
                int containerHeight = getHeight();
                int paddingTop = containerHeight / 4;
                // The cast requires the progress bar's parent in loading_view to be a
                // LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProgressBar.getLayoutParams();
                // Applied only on a change: setLayoutParams requests another layout pass, which
                // calls this listener again.
                if (params.height != containerHeight / 2
                        || params.leftMargin != (getWidth() - containerHeight / 2) / 2) {
                    params.height = containerHeight / 2;
                    params.width = params.height;
                    params.topMargin = paddingTop;
                    params.leftMargin = (getWidth() - params.width) / 2;
                    mProgressBar.setLayoutParams(params);
                }
            }
        });
    }

    public void setShowProgressBar(boolean showProgressBar) {
        // Raises the overlay above children added after it, such as those inflated from XML after
        // the constructor.
        mProgressBarContainer.bringToFront();
        if (showProgressBar) {
            mProgressBarContainer.setVisibility(VISIBLE);
        } else {
            mProgressBarContainer.setVisibility(GONE);
        }
    }

}
