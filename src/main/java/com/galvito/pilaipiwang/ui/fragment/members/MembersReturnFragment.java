package com.galvito.pilaipiwang.ui.fragment.members;

import com.galvito.pilaipiwang.ui.BaseFragment;

/**
 * 会员中心 回馈基金
 */

public class MembersReturnFragment extends BaseFragment {
}
