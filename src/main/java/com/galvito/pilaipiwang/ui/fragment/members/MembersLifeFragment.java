package com.galvito.pilaipiwang.ui.fragment.members;

import com.galvito.pilaipiwang.ui.BaseFragment;

/**
 * 会员中心，生活平台
 */
public class MembersLifeFragment extends BaseFragment {
}
