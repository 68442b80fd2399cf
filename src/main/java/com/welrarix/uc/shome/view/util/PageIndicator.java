package com.welrarix.uc.shome.view.util;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to the view pager.
     * 
     * @see ViewPager#setAdapter(android.support.v4.view.PagerAdapter)
     */
    void setViewPager(ViewPager viewPager);

    /**
     * Bind the indicator to the adapter used by the view pager.
     * 
     * @see ViewPager#setAdapter(android.support.v4.view.PagerAdapter)
     * 
     * @param viewPager
     * @param initialPosition
     */
    void setViewPager(ViewPager viewPager, int initialPosition);

    /**
     * <p>
     * Set the current page of both the ViewPager and indicator.
     * </p>
     * 
     * <p>
     * This <strong>must</strong> be used if you need to set the page before the
     * views are drawn on screen (e.g., default start page).
     * </p>
     * 
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     * 
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

}
