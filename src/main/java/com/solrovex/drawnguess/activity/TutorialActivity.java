/*
 * Shows an eight-page image-and-caption tutorial in a ViewPager with a circle indicator and Back,
 * Previous, Next and Done buttons. A page listener on the indicator changes button visibility
 * according to the current position, and onClick moves one page or finishes. When started with
 * PARAM_FORCE true, Back stays hidden on the first page and the system back key is ignored, so
 * Done on the last page is the only button that closes it.
 */
package com.solrovex.drawnguess.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.solrovex.drawnguess.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity extends ActionBarActivity implements
        View.OnClickListener {
    public static final String PARAM_FORCE = "force";
    /**
     * Pairs a page image resource with its caption string resource.
     */
    private class TutorialPage {
        int imageId, textId;

        public TutorialPage(int imageId, int textId) {
            this.imageId = imageId;
            this.textId = textId;
        }
    }

    /**
     * Fixes page order and count; the adapter reports this length (8), so index 7 is the last page
     * and shows Done.
     */
    private TutorialPage[] TUTORIAL_DATA = {
            new TutorialPage(R.mipmap.page1, R.string.tutorial1),
            new TutorialPage(R.mipmap.page2, R.string.tutorial2),
            new TutorialPage(R.mipmap.page3, R.string.tutorial3),
            new TutorialPage(R.mipmap.page4, R.string.tutorial4),
            new TutorialPage(R.mipmap.page5, R.string.tutorial5),
            new TutorialPage(R.mipmap.page6, R.string.tutorial6),
            new TutorialPage(R.mipmap.page7, R.string.tutorial7),
            new TutorialPage(R.mipmap.page8, R.string.tutorial8), };
    private ViewPager mViewPager;
    private SectionsPagerAdapter mAdapter;
    private Button mBackButton, mDoneButton;
    private ImageButton mPreviousButton, mNextButton;
    private boolean mForceTutorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        Bundle extras = getIntent().getExtras();
        // Without extras the force flag keeps its default of false.
        if(extras != null) {
            mForceTutorial = extras.getBoolean(PARAM_FORCE, false);
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        mBackButton = (Button) findViewById(R.id.backButton);
        mDoneButton = (Button) findViewById(R.id.doneButton);

        mPreviousButton = (ImageButton) findViewById(R.id.previousButton);
        mNextButton = (ImageButton) findViewById(R.id.nextButton);

        mBackButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);
        mPreviousButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        // onPageSelected does not run for the initial page, so on first display only this line
        // changes the layout's initial button state.
        if(mForceTutorial) {
            mBackButton.setVisibility(View.INVISIBLE);
        }
        // Attached through the indicator because, after setViewPager, the indicator takes the
        // pager's page-change callbacks and passes them on to this listener.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                int currentPosition = mViewPager.getCurrentItem();
                if (currentPosition == 0) {
                    if (!mForceTutorial) {
                        mBackButton.setVisibility(View.VISIBLE);
                    } else {
                        mBackButton.setVisibility(View.INVISIBLE);
                    }
                    mPreviousButton.setVisibility(View.GONE);
                } else {
                    mBackButton.setVisibility(View.GONE);
                    mPreviousButton.setVisibility(View.VISIBLE);
                }
                // With 8 pages, positions 0 to 6 show Next and position 7 swaps it for Done.
                if (currentPosition < mAdapter.getCount() - 1) {
                    mNextButton.setVisibility(View.VISIBLE);
                    mDoneButton.setVisibility(View.GONE);
                } else {
                    mNextButton.setVisibility(View.GONE);
                    mDoneButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int currentPosition = mViewPager.getCurrentItem();
        switch (v.getId()) {
            // Back and Done both close the tutorial.
            case R.id.backButton:
            case R.id.doneButton:
                finish();
                break;
            case R.id.previousButton:
                // Bounds checks keep the target page within 0 and getCount() - 1, so taps at
                // either end do nothing.
                if (currentPosition > 0) {
                    mViewPager.setCurrentItem(currentPosition - 1, true);
                }
                break;
            case R.id.nextButton:
                if (currentPosition < mAdapter.getCount() - 1) {
                    mViewPager.setCurrentItem(currentPosition + 1, true);
                }
                break;
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount, so the index stays within the
            // array.
            TutorialPage page = TUTORIAL_DATA[position];
            return TutorialFragment.newInstance(page.imageId, page.textId);
        }

        @Override
        public int getCount() {
            return TUTORIAL_DATA.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are supplied; the circle indicator shows dots only.
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // While the tutorial is forced, the system back key is swallowed.
        if (!mForceTutorial) {
            super.onBackPressed();
        }
    }
}
