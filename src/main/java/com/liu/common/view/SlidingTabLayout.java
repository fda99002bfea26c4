package com.liu.common.view;

/**
 * Holds the colorizer that SlidingTabStrip asks for the indicator colour of each tab.
 */
public class SlidingTabLayout {

    /**
     * Gives the indicator colour drawn under the tab at a position.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);
    }
}
