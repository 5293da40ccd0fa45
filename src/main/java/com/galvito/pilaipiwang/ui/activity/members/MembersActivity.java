/*
 * Shows the super VIP member page: the user's avatar, name and expiry, a grid of privilege tabs,
 * and a content area that shows one fragment at a time. Each onResume reloads membership data with
 * request 5012, updates the header from the VIP state, and on the first success adds the shared
 * web fragment with the platform coupon URL. Tapping a grid tab either gives that single web
 * fragment another URL or adds or shows a dedicated store or service fragment, and every switch
 * hides all other fragments first. The open and renew buttons pass the current MembersUser to
 * BuyMembersActivity, and the record link fetches request 5013 and shows the history dialog.
 */
package com.galvito.pilaipiwang.ui.activity.members;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.view.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.MembresGrid;
import com.galvito.pilaipiwang.model.members.MembersRecord;
import com.galvito.pilaipiwang.model.members.MembersUser;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.userbuyer.MembreAdapter;
import com.galvito.pilaipiwang.ui.dialog.members.MembersRecordDialog;
import com.galvito.pilaipiwang.ui.fragment.members.MembersLifeFragment;
import com.galvito.pilaipiwang.ui.fragment.members.MembersPlatformFragment;
import com.galvito.pilaipiwang.ui.fragment.members.MembersPublicWebFragment;
import com.galvito.pilaipiwang.ui.fragment.members.MembersReturnFragment;
import com.galvito.pilaipiwang.ui.fragment.members.MembersServiceFragment;
import com.galvito.pilaipiwang.ui.fragment.members.MembersStoreFragment;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@BindSource("超级VIP")
public class MembersActivity extends BaseActivity implements View.OnClickListener {

    private MyGridView mGvMembres;
    private MembreAdapter adapter;
    /**
     * Tab items. In setAdapterClick each item's type field, not its position in this list, chooses
     * the content to show.
     */
    private ArrayList<MembresGrid> membresGridList = new ArrayList<>();
    /**
     * Replaced by the list from each successful 5013 response.
     */
    private ArrayList<MembersRecord> recordList = new ArrayList<>();
    private SimpleDraweeView mPhoto;
    private TextView  mTvName,mTvTime;//到期时间
    private MembersPlatformFragment platformFragment;//平台券
    /**
     * Created once, on the first store tab tap by an active member; after that it is only shown
     * again.
     */
    private MembersStoreFragment storeFragment;//店铺券
    private MembersLifeFragment lifeFragment;//生活特权
    /**
     * Created once, on the first service tab tap; it keeps the VIP state it was given then.
     */
    private MembersServiceFragment serviceFragment;//会员服务
    private MembersReturnFragment returnFragment;//免单特权
    /**
     * One web fragment is shared by the platform coupon, non-member store coupon, life privilege
     * and free refund tabs. It is added once, and later taps pass it a new URL and show it.
     */
    private MembersPublicWebFragment webFragment;//公用web
    private TextView mTvOpenMembers,mTvRenewal;
    private OkGoRequestUtil okGoRequestUtil;
    /**
     * Starts as an empty instance, so the buy buttons have an object to pass before the first
     * response. Each 5012 response replaces it, possibly with null.
     */
    private MembersUser membersUser = new MembersUser();
    private RelativeLayout mRlMembersUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 状态栏颜色
            window.setStatusBarColor(this.getResources().getColor(R.color.bg_color_E0000000));
        }

        setContentView(R.layout.activity_members);
        okGoRequestUtil = new OkGoRequestUtil();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume updates the header after the user returns, for example from
        // the purchase screen.
        loadUser();
    }

    //加载会员信息
    private void loadUser() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            // Without a logged-in user, login is requested and this page closes, so the request
            // never runs without a user.
            LoginPresenter.requestLoginState(this, false,1);
            finish();
            return;
        }
        MapServerValue mapValue = new MapServerValue();
        mapValue.addValue(UserServerApi.createServerValue5012(user));
        // The callback changes views found in initView; onCreate calls initView before the first
        // onResume, so the views are ready.
        okGoRequestUtil.post(ApiURLConfig.memberUrl(), mapValue, response -> {
            if (response.hasError()) {
                PPToast.show(response.getErrorMessage());
            } else {
                HashMap<String, Object> map = response.get();
                if (map.containsKey("5012")) {
                    membersUser = (MembersUser) map.get("5012");
                    if (membersUser != null) {
                        // Any value other than "null" and "0" counts as an active member, and the
                        // valid time is shown. The store and service tabs also need the exact
                        // value "1".
                        if(membersUser.getIsVip().equals("null")){//不是会员
                            mRlMembersUser.setVisibility(View.GONE);
                            mTvOpenMembers.setVisibility(View.VISIBLE);
                        }else if(membersUser.getIsVip().equals("0")){//会员已过期
                            mRlMembersUser.setVisibility(View.VISIBLE);
                            mTvOpenMembers.setVisibility(View.GONE);
                            mTvTime.setText("已过期");
                        }else {
                            mRlMembersUser.setVisibility(View.VISIBLE);
                            mTvOpenMembers.setVisibility(View.GONE);
                            mTvTime.setText(membersUser.getValidTime());
                        }
                        // Avatar and nickname come from the local account, not from the response.
                        mPhoto.setImageURI(Uri.parse(user.getPortrait()));//设置头像
                        mTvName.setText(user.getNickname());//名字
                        if (membersUser.vipCard != null) {
                            // With price "99" the text is "立即开通  ¥99/季" (length 11): label 0 to 3,
                            // spaces 4 and 5, ¥ at 6, price 7 and 8, "/季" 9 and 10. So length - 2
                            // = 9: red covers 4 to 8, the price is 28dp, ¥ is 12dp and "/季" is
                            // 12dp.
                            String str = String.format("立即开通  %s/季", "¥"+membersUser.vipCard.getPrice());
                            SpannableString spannableString = new SpannableString(str);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 4, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(28, true), 7, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(12, true), str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvOpenMembers.setText(spannableString);
                        }
                    }
                }

                //默认加载平台通用券
                if (webFragment == null && membersUser != null && membersUser.getPlatformCouponUrl() != null) {
                    webFragment = MembersPublicWebFragment.newInstance(membersUser.getPlatformCouponUrl());
                    addFragment(R.id.fl_membres_conten, webFragment);
                }
            }
        });
    }


    private void initView() {
        mPhoto = (SimpleDraweeView) findViewById(R.id.sdv_members_photo);
        mTvName = (TextView) findViewById(R.id.tv_members_name);
        mTvTime = (TextView) findViewById(R.id.tv_member_time);
        mRlMembersUser=(RelativeLayout)findViewById(R.id.rl_members_user);
        mTvRenewal=(TextView)findViewById(R.id.tv_members_renewal);
        findViewById(R.id.iv_membres_finsh).setOnClickListener(this);
        findViewById(R.id.tv_member_record).setOnClickListener(this);
        mGvMembres = (MyGridView) findViewById(R.id.my_gv_membres);

        // The adapter is built over the list while it is still empty, and addArray fills it before
        // setAdapter, so the grid has all four items when first laid out.
        adapter = new MembreAdapter(this, this.membresGridList);
        addArray();
        //设置会员特权适配器
        mGvMembres.setAdapter(adapter);
        //设置监听
        setAdapterClick();
        mTvOpenMembers = (TextView) findViewById(R.id.tv_members_open);
        mTvOpenMembers.setOnClickListener(this);
        mTvRenewal.setOnClickListener(this);
    }

    //添加fragment
    private void addFragment(int resId, Fragment fragment) {
        // Every fragment already in the manager is hidden before the new one is added, so only the
        // newest one is visible.
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> shown = fm.getFragments();
        if (!ArrayUtil.isEmpty(shown)) {
            for (int i = 0; i < shown.size(); i++) {
                transaction.hide(shown.get(i));
            }
        }
        transaction.add(resId, fragment);
        // Allowing state loss lets this run from a network callback that may arrive after the
        // activity saved its state. The change is then not kept in that saved state.
        transaction.commitAllowingStateLoss();
    }

    //隐藏其余fragment，显示当前fragment
    protected void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        if (!ArrayUtil.isEmpty(fragments)) {
            //先隐藏所有的fragment
            for (int i = 0; i < fragments.size(); i++) {
                transaction.hide(fragments.get(i));
            }
        }
        // The target must already be added, which the null checks in the tab handler ensure before
        // they call this.
        transaction.show(fragment);
        // A plain commit must happen before the activity saves its state. It is called only from
        // grid taps.
        transaction.commit();
    }

    private void addArray() {
        // The first item starts selected, matching the platform coupon page that the 5012 response
        // loads by default.
        membresGridList.add(new MembresGrid(0, "通用券", R.drawable.selected_membres_platform, true));
        membresGridList.add(new MembresGrid(1, "满返券", R.drawable.uncheck_membres_store, false));
        membresGridList.add(new MembresGrid(3, "生活特权", R.drawable.uncheck_membres_life, false));
        membresGridList.add(new MembresGrid(4, "专享服务", R.drawable.uncheck_membres_service, false));
    }

    private void setAdapterClick() {
        adapter.MembersLiseter(new MembreAdapter.MembersOnclick() {
            @Override
            public void getpoition(int position) {
                switch (membresGridList.get(position).type) {
                    case 0://平台券
                        if (membersUser != null) {
                            if (webFragment == null) {
                                // Creates and adds the shared web fragment on first use. Later,
                                // any tab that uses it passes it the new address through getUrl
                                // and shows it.
                                webFragment = MembersPublicWebFragment.newInstance(membersUser.getPlatformCouponUrl());
                                addFragment(R.id.fl_membres_conten, webFragment);
                            } else {
                                webFragment.getUrl(membersUser.getPlatformCouponUrl());
                                showFragment(webFragment);
                            }
                        }
                        break;

                    case 1://店铺券
                        if (membersUser != null) {
                            // Only an exact "1" opens the dedicated store fragment; expired users
                            // and non-members see the store coupon page in the shared web
                            // fragment.
                            if (membersUser.getIsVip().equals("1")) {
                                if (storeFragment == null) {
                                    storeFragment = new MembersStoreFragment();
                                    // Replaces the text head=1 with head=0 in the address. The
                                    // store fragment gets this address only once, when it is
                                    // created.
                                    String url=membersUser.getStoreCouponUrl().replace("head=1","head=0");
                                    storeFragment.getWebUrl(url);
                                    addFragment(R.id.fl_membres_conten, storeFragment);
                                } else {
                                    showFragment(storeFragment);
                                }
                            } else {
                                if (webFragment == null) {
                                    webFragment = MembersPublicWebFragment.newInstance(membersUser.getStoreCouponUrl());
                                    addFragment(R.id.fl_membres_conten, webFragment);
                                } else {
                                    webFragment.getUrl(membersUser.getStoreCouponUrl());
                                    showFragment(webFragment);
                                }
                            }
                        }
                        break;

                    case 3://生活特权
                       if(membersUser!=null){
                           if (webFragment == null) {
                               webFragment = MembersPublicWebFragment.newInstance(membersUser.getLifeRightUrl());
                               addFragment(R.id.fl_membres_conten, webFragment);
                           } else {
                               webFragment.getUrl(membersUser.getLifeRightUrl());
                               showFragment(webFragment);
                           }
                       }
                        break;

                    case 4://专享服务
                        // VIP state is read only when the fragment is created. Members get the
                        // desk URL and phone number, others get false with "0" for both values.
                        if (serviceFragment == null) {
                            serviceFragment = new MembersServiceFragment();
                            if (membersUser.getIsVip().equals("1")) {
                                serviceFragment.getState(true, membersUser.getuDeskUrl(), membersUser.getPhoneNumber());
                            } else {
                                serviceFragment.getState(false, "0", "0");
                            }
                            addFragment(R.id.fl_membres_conten, serviceFragment);
                        } else {
                            showFragment(serviceFragment);
                        }
                        break;
                    //免单特权使用公用
                    case 2:
                        if(membersUser!=null){
                            if (webFragment == null) {
                                webFragment = MembersPublicWebFragment.newInstance(membersUser.getFreeRefundUrl());
                                addFragment(R.id.fl_membres_conten, webFragment);
                            } else {
                                webFragment.getUrl(membersUser.getFreeRefundUrl());
                                showFragment(webFragment);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_membres_finsh:
                this.finish();
                break;

            case R.id.tv_members_open:
            // Both buttons open the purchase screen with the current membersUser, which is the
            // empty default until the first 5012 response.
            case R.id.tv_members_renewal:// 跳过去充值
                Intent intent = new Intent(this, BuyMembersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(BuyMembersActivity.BUY_MEMBERS_VIP_USER, membersUser);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.tv_member_record: //点击查看开通记录
                getRecordDialog();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //获取开通记录
    private void getRecordDialog() {
        // Without a logged-in user nothing is requested and no message appears.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue mapValue = new MapServerValue();
        mapValue.addValue(UserServerApi.createServerValue5013(user));
        okGoRequestUtil.post(ApiURLConfig.memberUrl(), mapValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> map = response.get();
                    if (map.containsKey("5013")) {
                       // The 5013 value replaces recordList. A null or empty list gives the
                       // no-record toast instead of the dialog.
                       recordList = (ArrayList<MembersRecord>) map.get("5013");
                        if (!ArrayUtil.isEmpty(recordList)) {
                            new MembersRecordDialog(MembersActivity.this, recordList).show();
                        } else {
                            PPToast.show("暂无开通记录");
                        }
                    }
                }
            }
        });

    }
}
