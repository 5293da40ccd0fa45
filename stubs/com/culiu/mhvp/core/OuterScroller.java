// Stand-in for MagicHeaderViewPager (com.culiu.mhvp.core, not served here): the outer pager that inner scrollers register with.
package com.culiu.mhvp.core;

public interface OuterScroller {
    void registerInnerScroller(int index, InnerScroller innerScroller);

    InnerScroller getInnerScroller(int index);
}
