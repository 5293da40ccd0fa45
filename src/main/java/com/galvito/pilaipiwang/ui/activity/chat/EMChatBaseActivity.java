package com.galvito.pilaipiwang.ui.activity.chat;

import com.galvito.pilaipiwang.ui.BaseActivity;

/**
 * Base of the small screens carried over from the old chat module (menus, notices, the WeChat
 * entry): an old-style screen with nothing of its own.
 */
public class EMChatBaseActivity extends BaseActivity {
}
