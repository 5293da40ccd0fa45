/*
 * Shows two contact buttons, one opening a chat page and one placing a phone call, driven by
 * values a host pushes in through getState. getState must be called before onCreateView, because
 * the buttons are shown and wired only if buttonState is already true at inflation; later calls
 * update the stored values but not visibility. Tapping chat opens WebShopgetMoneyActivity with
 * imId. Tapping phone requests CALL_PHONE through RxPermissions and dials phoneNumber once it is
 * granted. Each click is reported to the Sensors analytics tracker.
 */
package com.galvito.pilaipiwang.ui.fragment.members;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.other.WebShopgetMoneyActivity;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 会员中心 私人定制
 */
public class MembersServiceFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvIm;
    private TextView mTvPhone;
    /**
     * False by default, so without an earlier getState both buttons are GONE and have no click
     * listener.
     */
    private boolean buttonState;
    private String imId;
    private String phoneNumber;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members_service, null);
        mTvIm = (TextView) view.findViewById(R.id.btn_fragment_members_service_im);
        mTvPhone = (TextView) view.findViewById(R.id.btn_fragment_members_service_photo);
        if (buttonState) {
            mTvIm.setVisibility(View.VISIBLE);
            mTvPhone.setVisibility(View.VISIBLE);
            mTvIm.setOnClickListener(this);
            mTvPhone.setOnClickListener(this);
        } else {
            mTvIm.setVisibility(View.GONE);
            mTvPhone.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * An empty or null phoneNumber keeps the number stored earlier, while imId is overwritten even
     * with null or empty.
     */
    public void getState(boolean buttonState, String imId, String phoneNumber) {
        this.buttonState = buttonState;
        this.imId = imId;
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumber = phoneNumber;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_fragment_members_service_im) {
            // Both branches show a "no data" toast when their value was never supplied or came in
            // empty.
            if (TextUtils.isEmpty(imId)) {
                PPToast.show("没有获取到数据");
            } else {
                startActivity(WebShopgetMoneyActivity.getIntent(getActivity(), imId));
            }

        } else if (id == R.id.btn_fragment_members_service_photo) {
            if (TextUtils.isEmpty(phoneNumber)) {
                PPToast.show("没有获取到数据");
            } else {
                initPermissions();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Gets the name of each permission result, whatever the outcome, and is cleared at the start
     * of every request.
     */
    private ArrayList<String> permissionList = new ArrayList<>();

    /**
     * 请求权限
     */
    private void initPermissions() {
        permissionList.clear();
        //获取拨打电话的权限
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per requested name; only CALL_PHONE is requested here,
        // so accept runs once per tap.
        rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (!TextUtils.isEmpty(permission.name)) {
                                if (permission.name.equals(Manifest.permission.CALL_PHONE)) {
                                    intentPhone();
                                }
                            }
                            permissionList.add(permission.name);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            permissionList.add(permission.name);
                            PPToast.show("请开启权限在使用此功能");
                        } else {
                            permissionList.add(permission.name);
                            PPToast.show("不开启权限无法使用此功能");
                        }
                    }
                });
    }

    private void intentPhone() {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE must be granted before this runs.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }


}
