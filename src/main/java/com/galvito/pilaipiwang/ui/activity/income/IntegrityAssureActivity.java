/*
 * Shows the integrity deposit page: a level picture and motto, a ring on the matching rule row, a
 * note and the deposited amount. onResume fetches an IntegrityAssure through IncomeServerApi each
 * time the screen comes back, so the page refreshes after returning from payment, and setValue
 * then fills the views. Both buttons do nothing until that data has arrived. Paying opens
 * IntegrityAssureDialog in mode 0 and hands the chosen amount to IncrementPayActivity. Unfreezing
 * computes the amount above the minimum, opens the dialog in mode 1, and reloads after the server
 * reports success.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.IntegrityAssure;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.net.IncrementServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity;
import com.galvito.pilaipiwang.ui.dialog.store.IntegrityAssureDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.MathUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 诚信保证金
 */
public class IntegrityAssureActivity extends BaseActivity implements View.OnClickListener {

    private IncomeServerApi mServerApi;
    private IncrementServerApi incrementServerApi;
    private TextView descView, payPriceView;
    private IntegrityAssure info;

    private ImageView mLevelImage;
    private TextView mLevelText;
    private Topbar topBar;

    /**
     * texts, levelRes, circleRes and textIds are parallel arrays of eight entries, all indexed by
     * the same level; adding a level means adding an entry to all four.
     */
    private String[] texts = new String[]{"人而无信，不知其可", "有信，才有生意", "做生意，讲的是诚信", "诚信为本", "诚意十足", "诚信铸金", "诚信所至，金石为开", "有钱就是无敌！"};
    private int[] levelRes = new int[]{R.drawable.icon_integrity_assure_level_img_zero,
            R.drawable.icon_integrity_assure_level_img_first,
            R.drawable.icon_integrity_assure_level_img_second,
            R.drawable.icon_integrity_assure_level_img_thirdy,
            R.drawable.icon_integrity_assure_level_img_fourth,
            R.drawable.icon_integrity_assure_level_img_fifth,
            R.drawable.icon_integrity_assure_level_img_sixth,
            R.drawable.icon_integrity_assure_level_img_seventh};
    private int[] circleRes = new int[]{R.drawable.icon_integrity_assure_circle_gray,
            R.drawable.icon_integrity_assure_circle_color_first,
            R.drawable.icon_integrity_assure_circle_color_second,
            R.drawable.icon_integrity_assure_circle_color_thirdy,
            R.drawable.icon_integrity_assure_circle_color_fourth,
            R.drawable.icon_integrity_assure_circle_color_fifth,
            R.drawable.icon_integrity_assure_circle_color_sixth,
            R.drawable.icon_integrity_assure_circle_color_seventh};
    /**
     * Each id names a rule row whose child at index 1, when it is an ImageView, is the ring that
     * marks the current level.
     */
    private int[] textIds = new int[]{R.id.integrity_assure_rule_zero, R.id.integrity_assure_rule_first,
            R.id.integrity_assure_rule_second, R.id.integrity_assure_rule_thirdy, R.id.integrity_assure_rule_fourth, R.id.integrity_assure_rule_fifth,
            R.id.integrity_assure_rule_sixth, R.id.integrity_assure_rule_seventh};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integrity_assure);
        getImmersionBar();
        topBar = Topbar.createTopbar(this, "诚信保证");
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mServerApi = new IncomeServerApi(this);
        incrementServerApi = new IncrementServerApi(this);

        View btnPay = findViewById(R.id.btn_pay_integrity_assure_price);
        btnPay.setOnClickListener(this);
        View btnUnfreeze = findViewById(R.id.btn_unfreeze_integrity_assure_price);
        btnUnfreeze.setOnClickListener(this);

        mLevelImage = (ImageView) findViewById(R.id.integrity_assure_level_img);
        mLevelText = (TextView) findViewById(R.id.integrity_assure_level_text);

        descView = (TextView) findViewById(R.id.integrity_assure_desc);
        payPriceView = (TextView) findViewById(R.id.integrity_assure_pay_price);

        // Hides every ring at start, so none shows before the data arrives.
        for (int i = 0; i < textIds.length; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(textIds[i]);
            View view = relativeLayout.getChildAt(1);
            if (view instanceof ImageView) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onClick(View v) {
        // info stays null until the first successful load, so any click before that is only
        // tracked and otherwise ignored.
        if (info == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_pay_integrity_assure_price:
                showPayDialog();
                break;
            case R.id.btn_unfreeze_integrity_assure_price:
                showUnFreezeDialog();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 缴纳保证金
     */
    private void showPayDialog() {
        // Mode 0 gets no amount and no info; the listener receives the price from the dialog, and
        // only pay() acts on it.
        IntegrityAssureDialog dialog = new IntegrityAssureDialog(this, 0, null, null);
        dialog.show();
        dialog.setListener(new IntegrityAssureDialog.IntegrityAssureListener() {
            @Override
            public void pay(String price) {
                toPayActivity(price);
            }

            @Override
            public void unfreeze(String price) {

            }
        });
    }

    /**
     * 解冻资金
     */
    private void showUnFreezeDialog() {
        // The amount is read back from the text that setValue formatted rather than from info, so
        // it matches what is on screen.
        String price = payPriceView.getText().toString();
        if (TextUtils.isEmpty(price)) {
            PPToast.show("无金额可解冻");
            return;
        }
        // String.format uses the default locale, which may write a comma decimal such as 150,00,
        // so the comma is turned into a dot before parsing.
        float del_one = Float.valueOf(price.replace(',', '.'));
        if (del_one > 0) {
            String unfreeze_price;
            // Only the part above info.getLowMoney() is offered. With 150.00 shown and a low money
            // of 100, the first branch formats MathUtil.sub of the two. With 80.00 against 100,
            // the result is "0", and the dialog still opens.
            if (del_one > info.getLowMoney()) {
                unfreeze_price = String.format("%.2f", MathUtil.sub(del_one, info.getLowMoney()));
            } else {
                unfreeze_price = "0";
            }
            // Mode 1 receives the computed amount and info, and its listener handles both pay and
            // unfreeze.
            IntegrityAssureDialog dialog = new IntegrityAssureDialog(this, 1, unfreeze_price, info);
            dialog.show();
            dialog.setListener(new IntegrityAssureDialog.IntegrityAssureListener() {
                @Override
                public void pay(String price) {
                    toPayActivity(price);
                }

                @Override
                public void unfreeze(String price) {
                    unFreeze(price);
                }
            });
        } else {
            PPToast.show("没有可以解冻的保证金");
        }
    }

    private void load() {
        User user = AccountManager.getInstance().getUser();
        // Without a signed-in user, nothing is requested and the page keeps its previous values.
        if (user == null) {
            return;
        }
        mServerApi.loadIntegrityAssure(user, new ApiListener<IntegrityAssure>() {
            @Override
            public void onResponse(ApiResponse<IntegrityAssure> response) {
                if (response.hasError()) {
                    return;
                }
                // A null body still overwrites info, so the buttons go back to ignoring clicks
                // while the views keep their last values.
                info = response.get();
                if (info == null) {
                    return;
                }
                setValue(info);
            }
        });
    }

    /**
     * 设置该页面显示内容
     *
     * @param info IntegrityAssure
     */
    private void setValue(IntegrityAssure info) {

        // All rings are hidden first, so after a reload only the new level's ring shows.
        for (int i = 0; i < textIds.length; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(textIds[i]);
            View view = relativeLayout.getChildAt(1);
            if (view instanceof ImageView) {
                view.setVisibility(View.GONE);
            }
        }
        // Only the upper bound is checked: a level of 8 or more leaves the picture and motto as
        // they were, with no ring shown.
        if (levelRes.length > info.getLevel()) {
            mLevelImage.setImageResource(levelRes[info.getLevel()]);
            mLevelText.setText(texts[info.getLevel()]);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(textIds[info.getLevel()]);
            View view = relativeLayout.getChildAt(1);
            if (view instanceof ImageView) {
                view.setVisibility(View.VISIBLE);
                ((ImageView) view).setImageResource(circleRes[info.getLevel()]);
            }
        }

        User user = AccountManager.getInstance().getUser();
        // For a user of type 2 the note view is hidden, although its text is still set on the next
        // line.
        if (user != null && user.getType() == 2) {
            descView.setVisibility(View.GONE);
        }
        descView.setText(info.getNote());
        // Formatted to two decimals in the default locale; showUnFreezeDialog parses this text
        // back.
        payPriceView.setText(String.format("%.2f", info.getHonestyBond()));
    }

    /**
     * 打开支付页面
     */
    private void toPayActivity(String price) {
        // An empty price opens nothing. Here the price is parsed without the comma replacement
        // used in showUnFreezeDialog. The raw string is passed as both of the last two arguments,
        // while the display argument is reformatted with ¥ and two decimals.
        if (!TextUtils.isEmpty(price)) {
            float del_one = Float.parseFloat(price);
            // Picks the pay-way code from the current user state: "69" when the state is 2,
            // otherwise "27".
            String payWay = AccountManager.getInstance().getCurrentUserState() == 2
                    ? "69" : "27";
            Intent intent = IncrementPayActivity
                    .getIntegrityAssureIntent(this, "诚信保证金", String.format("¥%.2f", del_one), payWay, price, price);
            startActivity(intent);
        }
    }

    /**
     * 解冻资金
     */
    private void unFreeze(String price) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mServerApi.unfreezeAssurePrice(user, price, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                if (response.hasError()) {
                    return;
                }
                Boolean result = response.get();
                // Only a true result shows the toast and reloads, so the level, rings and amount
                // refresh; errors and false replies stay silent.
                if (result != null && result) {
                    PPToast.show("提交成功");
                    load();
                }
            }
        });
    }
}
