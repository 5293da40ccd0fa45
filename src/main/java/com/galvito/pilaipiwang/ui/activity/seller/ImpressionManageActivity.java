/*
 * Opens the comment-management screen for a store. The store id comes from the intent extra, with
 * the logged-in user's id as a fallback, and the activity finishes at once if neither gives a
 * non-empty value. getIntent builds the launching intent under the same key, and getStoreID
 * returns the resolved id.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;

public class ImpressionManageActivity extends BaseActivity {

    private final static String STORE_ID_KEY = "store_id";

    private String store_id;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_impression_manager);
        this.store_id = this.getIntent().getStringExtra(STORE_ID_KEY);
        User user = AccountManager.getInstance().getUser();
        // The user id is used only when the extra is empty and a user is logged in.
        if (StringUtil.isEmpty(this.store_id) && user != null) {
            this.store_id = user.getUserId();
        }

        if (StringUtil.isEmpty(this.store_id)) {
            // Returning right after finish skips the top bar setup for a screen that is already
            // closing.
            this.finish();
            return;
        }

        Topbar.createTopbar(this, "评论管理");
    }

    public String getStoreID() {
        return this.store_id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static Intent getIntent(Context context, String store_id) {
        Intent intent = new Intent(context, ImpressionManageActivity.class);
        intent.putExtra(STORE_ID_KEY, store_id);
        return intent;
    }
}
