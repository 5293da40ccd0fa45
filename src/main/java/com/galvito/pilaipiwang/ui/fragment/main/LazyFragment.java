package com.galvito.pilaipiwang.ui.fragment.main;

import com.sydato.ppbase.base.ui.fragment.PPLazyFragment;

/**
 * 懒加载的Fragment
 */
public abstract class LazyFragment extends PPLazyFragment {
}
