/*
 * Keeps the tab strip in step with a ViewPager. setViewPager registers one internal page listener.
 * For each newly selected page, that listener marks the tab, scrolls to it and redraws the
 * underline, then passes every event on to the optional outside listener. Tabs are built from the
 * pager's adapter at that moment, so the pager needs its adapter before setViewPager; otherwise
 * tabs appear only after a later setter call.
 */
package it.melrorel.android.tmg.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs for a ViewPager: one tab per page, titled by the adapter's getPageTitle. A tap
 * on a tab selects its page, and the selected tab is underlined in the indicator colour. The tabs
 * are built again whenever the pager, the tab view or the distribution changes.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Turned into pixels in onDraw: at density 2.0 the bar is 6 px tall.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    /**
     * Colours repeat by page index modulo the array length, so with two colours page 3 uses the
     * second. At least one colour is needed, because the modulo divides by the length.
     */
    private int[] mIndicatorColors = {0xFFFFFFFF};
    private boolean mDistributeEvenly;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mViewPagerPageChangeListener != null)
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // The selection is updated before forwarding, so the outside listener sees the new tab
            // already marked.
            selectTab(position);
            if (mViewPagerPageChangeListener != null)
                mViewPagerPageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null)
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the view's full width, so evenly distributed tabs fill it.
        setFillViewport(true);
        final float density = getResources().getDisplayMetrics().density;
        mTabStrip = new LinearLayout(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // getChildAt gives null when no tab exists for the current item, for example
                // before the tabs are built. Nothing is drawn then.
                View selected = mViewPager == null ? null : getChildAt(mViewPager.getCurrentItem());
                if (selected != null) {
                    mIndicatorPaint.setColor(mIndicatorColors[mViewPager.getCurrentItem() % mIndicatorColors.length]);
                    canvas.drawRect(selected.getLeft(), getHeight() - INDICATOR_HEIGHT_DP * density,
                            selected.getRight(), getHeight(), mIndicatorPaint);
                }
            }
        };
        // A LinearLayout skips onDraw by default; without this the underline is never painted.
        mTabStrip.setWillNotDraw(false);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from moving this strip's selection.
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        populateTabStrip();
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        populateTabStrip();
    }

    /**
     * Only redraws; the tabs are not rebuilt.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
        populateTabStrip();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    private void populateTabStrip() {
        // Clearing first keeps a rebuild from doubling the tabs.
        mTabStrip.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null)
            return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView title;
            // A layout id of 0 means plain TextView tabs. Otherwise textViewId must name a
            // TextView inside that layout, or setText fails on null.
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                title = tabView.findViewById(mTabViewTextViewId);
            } else {
                tabView = title = new TextView(getContext());
            }
            title.setText(adapter.getPageTitle(i));
            if (mDistributeEvenly) {
                // Width 0 with weight 1 splits the width equally, so three tabs on 900 px get 300
                // px each.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                tabView.setLayoutParams(lp);
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
        }
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++)
            mTabStrip.getChildAt(i).setSelected(i == position);
        // Scrolls so the selected tab's left edge sits at the start. An index with no tab leaves
        // the scroll where it is.
        View selected = mTabStrip.getChildAt(position);
        if (selected != null)
            smoothScrollTo(selected.getLeft(), 0);
        mTabStrip.invalidate();
    }
}
