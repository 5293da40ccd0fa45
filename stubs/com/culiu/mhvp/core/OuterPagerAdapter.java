// Stand-in for MagicHeaderViewPager (com.culiu.mhvp.core, not served here): a pager adapter that is handed the outer scroller.
package com.culiu.mhvp.core;

public interface OuterPagerAdapter {
    void setOuterScroller(OuterScroller outerScroller);
}
