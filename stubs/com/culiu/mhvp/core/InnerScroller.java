// Stand-in for MagicHeaderViewPager (com.culiu.mhvp.core, not served here): a scrolling view inside one page.
package com.culiu.mhvp.core;

public interface InnerScroller {
    void register2Outer(OuterScroller outerScroller, int index);
}
