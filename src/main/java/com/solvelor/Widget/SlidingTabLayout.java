/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager's adapter and keeps the row in
 * step with the pager. setViewPager rebuilds the tabs, one centred white TextView per page whose
 * click turns the pager to that page. It also registers a page listener that redraws the strip and
 * scrolls to the selected tab. The inner TabStrip paints the indicator under the child at the
 * pager's current item, in the colorizer's colour, or white when no colorizer is set.
 */
package com.solvelor.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What: The row of tabs over a ViewPager: one tab a page with its title, the current one
 * underlined in the colorizer's colour; a tap on a tab turns the pager to its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private boolean distributeEvenly;
    private TabColorizer tabColorizer;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Read only while setViewPager adds tabs, so it has to be set before that call to take effect.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Drops the tabs from any earlier call, so a second call rebuilds the row rather than
        // appending to it.
        tabStrip.removeAllViews();
        // 12dp converted to pixels for this screen, e.g. 24 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip equally between the tabs; otherwise each tab
            // wraps its title.
            if (distributeEvenly)
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            else
                tabStrip.addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabStrip.invalidate();
                // The child can be null when the pager has more pages than tabs; otherwise the
                // tab's left edge is scrolled to the start of the view.
                View tab = tabStrip.getChildAt(position);
                if (tab != null)
                    smoothScrollTo(tab.getLeft(), 0);
            }
        });
    }

    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so without this the indicator is never
            // painted.
            setWillNotDraw(false);
            thickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = viewPager == null ? null : getChildAt(viewPager.getCurrentItem());
            if (tab == null)
                return;
            int position = viewPager.getCurrentItem();
            paint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(position) : Color.WHITE);
            // The bar runs from two thicknesses above the bottom up to one thickness above it,
            // e.g. height 100 and thickness 6 give y from 88 to 94.
            canvas.drawRect(tab.getLeft(), getHeight() - 2 * thickness, tab.getRight(), getHeight() - thickness, paint);
        }
    }
}
