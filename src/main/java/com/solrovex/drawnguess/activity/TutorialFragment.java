/*
 * Shows one tutorial page. newInstance stores an image resource id and a text resource id in the
 * arguments bundle, onCreate reads them back, and onCreateView inflates the page layout and fills
 * its image and text. Because the ids travel in the arguments, they survive when the framework
 * recreates the fragment.
 */
package com.solrovex.drawnguess.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovex.drawnguess.R;

public class TutorialFragment extends Fragment {

    private static final String ARG_IMAGE_ID = "image_id";
    private static final String ARG_TEXT_ID = "text_id";

    /**
     * Resource ids copied from the arguments in onCreate and applied in onCreateView.
     */
    private int mImageId, mTextId;

    private ViewGroup mRootView;
    private Context mContext;

    public static TutorialFragment newInstance(int imageId, int textId) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE_ID, imageId);
        args.putInt(ARG_TEXT_ID, textId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the fragment being created through newInstance, which sets the arguments
        // bundle.
        mImageId = getArguments().getInt(ARG_IMAGE_ID);
        mTextId = getArguments().getInt(ARG_TEXT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view to its container itself.
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial,
                container, false);
        ((ImageView) mRootView.findViewById(R.id.tutorialImage))
                .setImageResource(mImageId);
        ((TextView) mRootView.findViewById(R.id.tutorialText))
                .setText(mTextId);
        return mRootView;
    }
}
