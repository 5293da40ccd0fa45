// Stand-in for MagicHeaderViewPager (com.culiu.mhvp.core, not served here): a page (fragment) holding an InnerScroller.
package com.culiu.mhvp.core;

public interface InnerScrollerContainer {
    void setOuterScroller(OuterScroller outerScroller, int index);

    InnerScroller getInnerScroller();
}
