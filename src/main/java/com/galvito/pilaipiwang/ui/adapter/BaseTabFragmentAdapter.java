package com.galvito.pilaipiwang.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Map;

/**
 * Tab pages: the fragment at each position, titled by the title at the same index. There are as
 * many pages as titles.
 */
public class BaseTabFragmentAdapter extends FragmentPagerAdapter {
    private final Map<Integer, Fragment> mFragments;
    private final String[] mTitles;

    public BaseTabFragmentAdapter(FragmentManager fm, Map<Integer, Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
