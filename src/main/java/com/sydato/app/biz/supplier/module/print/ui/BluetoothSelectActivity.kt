/*
 * Lets the user pick a nearby Bluetooth device to use as the label printer. When the view is set
 * up, the screen requests the runtime permissions for the platform level, then either scans or
 * asks the system to turn Bluetooth on and scans once that succeeds. A broadcast receiver,
 * registered between onStart and onStop, adds each newly found named device to the list adapter,
 * skipping addresses already seen. Tapping a row only records its address; the submit button then
 * checks that device through PPBltExecutor, and on success stores it in PPBltManagerNew, posts a
 * PrinterEventMsg and closes the screen.
 */
package com.sydato.app.biz.supplier.module.print.ui

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.biz.base.bluetooth.PPBltManagerNew
import com.sydato.app.biz.base.bluetooth.model.PPBltItemModel
import com.sydato.app.biz.base.bluetooth.printer.OnPrinterStateListener
import com.sydato.app.biz.base.bluetooth.printer.PPBltExecutor
import com.sydato.app.biz.base.eventbus.impl.PrinterEventMsg
import com.sydato.app.biz.supplier.R
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.utils.DeviceUtil

import org.greenrobot.eventbus.EventBus

class BluetoothSelectActivity : PPBaseMvpActivity<BluetoothSelectContract.Presenter>(), BluetoothSelectContract.IView {

    companion object {

        fun getIntent(context: Context): Intent {
            return Intent(context, BluetoothSelectActivity::class.java)
        }

        const val RESULT_DATA_DEVICE = "key_device_data"

        /**
         * onActivityResult matches this request code to recognise the reply from the system dialog
         * that asks to enable Bluetooth.
         */
        private const val REQUEST_ENABLE_BT = 0x02

    }

    private var mAdapter: BltDeviceAdapter? = null

    private var mContentRv: RecyclerView? = null

    /**
     * Created on the first submit and reused for every later printer check.
     */
    private var mBltExecutor: PPBltExecutor? = null

    private val mMainThreadHandler = Handler(Looper.getMainLooper())

    /**
     * Fetched lazily in onStarBltScan; onStop also uses it to cancel a discovery that is still
     * running.
     */
    private var mBltAdapter : BluetoothAdapter? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_purchase_print_bluetooth_select_layout
    }

    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        mContentRv = findViewById(R.id.rv_content)

        mAdapter = BltDeviceAdapter()
        // 添加头部布局
        val headerView = View(this)
        // A zero-width spacer 12dp tall. It counts as a header, which is why BltDeviceAdapter
        // subtracts headerLayoutCount from row positions.
        headerView.layoutParams = ViewGroup.LayoutParams(0, DeviceUtil.dipToPx(this, 12f))
        mAdapter?.setHeaderView(headerView)

        mContentRv?.layoutManager = LinearLayoutManager(this)
        mContentRv?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            val deviceInfo = mAdapter!!.data[position]
            // Tapping only moves the highlight, and a row without an address is ignored.
            if (!deviceInfo.address.isNullOrEmpty()) {
                mAdapter?.selectedDeviceAddress = deviceInfo.address
            }
        }

        this.findViewById<View>(R.id.tv_submit).setOnClickListener {
            // Submit looks for the tapped address in the current list before checking the device;
            // if no row matches, a toast asks for a valid device.
            val selectedAddress = mAdapter!!.selectedDeviceAddress
            for (item in mAdapter!!.data) {
                if (item.address == null) {
                    return@setOnClickListener
                }
                if (item.address == selectedAddress) {
                    isEffectivePrinter(PPBltItemModel(item.name, item.address))
                    return@setOnClickListener
                }
            }
            showToast("请选择有效的蓝牙设备")
        }

        val perms = arrayListOf<String>()
        // Android 12 及以上需申请 SCAN、ADVERTISE、CONNECT 及定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms.add(Manifest.permission.BLUETOOTH_SCAN)
            perms.add(Manifest.permission.BLUETOOTH_ADVERTISE)
            perms.add(Manifest.permission.BLUETOOTH_CONNECT)
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // Below Android M the list stays empty, so scanning starts without any permission request.
        if (perms.size > 0) {
            PPPermission.with(this)
                .permission(perms)
                .request(object : OnPermissionCallback{
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        // Scanning starts only when every requested permission was granted; a
                        // partial grant does nothing more here.
                        if (all){
                            scanOrAskToEnable()
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        showToast("您拒绝了相关权限，无法使用蓝牙服务，请打开必要权限后刷新重试")
                    }

                })
        } else {
            scanOrAskToEnable()
        }
    }

    /**
     * If Bluetooth is on, this clears the dedupe cache and starts a scan after 500 ms on the main
     * thread. Otherwise it opens the system enable dialog, whose outcome arrives in
     * onActivityResult.
     */
    private fun scanOrAskToEnable() {
        if (checkIsBluetoothEnabled()){
            mMainThreadHandler.postDelayed({
                mDeviceCacheList.clear()
                onStarBltScan()
            }, 500)
        } else {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
        }
    }

    /**
     * Shows a loading dialog while the executor checks whether the device answers as a usable
     * printer.
     */
    private fun isEffectivePrinter(device: PPBltItemModel) {
        showLoadingDialog()
        if (mBltExecutor == null){
            mBltExecutor = PPBltExecutor(this)
        }
        mBltExecutor!!.checkPrinterState(device, object : OnPrinterStateListener {
            override fun onPrinterEnabled(enabled: Boolean) {
                dismissLoadingDialog()
                // On success the device becomes the shared printer in PPBltManagerNew, listeners
                // receive its name (an empty string if the name is null), and the screen closes.
                // On failure the port is removed and the event carries a null name.
                if (enabled) {
                    PPBltManagerNew.getInstance().bltDevice = device
                    EventBus.getDefault().post(PrinterEventMsg(PrinterEventMsg.FLUTTER_SELECT_BLT_PRINTER, device.deviceName?:""))
                    finish()
                } else {
                    showToast("目标设备非有效标签打印机或标签打印机被占用")
                    PPBltManagerNew.getInstance().removeTargetPort(device.macAddress)
                    EventBus.getDefault().post(PrinterEventMsg(PrinterEventMsg.FLUTTER_SELECT_BLT_PRINTER, null))
                }
                // Runs in both branches, so the port opened for the check is released whether or
                // not the device was accepted.
                mBltExecutor?.closeCurrentPort()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ENABLE_BT){
            if (resultCode == Activity.RESULT_OK) {
                // The same delayed scan as in scanOrAskToEnable, run once the user accepts the
                // enable dialog.
                mMainThreadHandler.postDelayed({
                    mDeviceCacheList.clear()
                    onStarBltScan()
                }, 500)
            } else {
                showToast("蓝牙打开失败，请重试")
            }
        }
    }

    override fun attachPresenter(): BluetoothSelectContract.Presenter {
        return BluetoothSelectContract.Presenter(this)
    }

    override fun onStart() {
        super.onStart()
        // The receiver lives from onStart to onStop, so scan results arrive only while the screen
        // is visible.
        onRegisterBltRevicer()
    }

    override fun onStop() {
        super.onStop()
        mBltAdapter?.apply {
            if (isDiscovering){
                cancelDiscovery()
            }
        }
        onUnRegisterBltRevicer()
    }

    override fun onStarBltScan() {
        // Clears the shown list before each scan. Because callers also clear the cache first,
        // devices found again are added back.
        mAdapter?.setNewData(null)

        // If the system service is not a BluetoothManager, mBltAdapter stays null and the safe
        // call below skips the scan.
        if (mBltAdapter == null){
            val manager = getSystemService(Context.BLUETOOTH_SERVICE)
            if (manager is BluetoothManager ){
                mBltAdapter = manager.adapter
            }
        }
        mBltAdapter?.startDiscovery()
    }

    override fun onRegisterBltRevicer() {
        val filter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        }

        // Failures to register or unregister are swallowed, so an unbalanced call, such as
        // unregistering twice, does not crash.
        try {
            registerReceiver(mBtReceiver, filter)
        } catch (ex: Exception) {
            // SUPPRESS
        }
    }

    override fun onUnRegisterBltRevicer() {
        try {
            unregisterReceiver(mBtReceiver)
        } catch (ex: Exception){
            // SUPPRESS
        }
    }

    // 蓝牙设备缓存集合,过滤重复数据使用
    private val mDeviceCacheList = ArrayList<String>(16)

    // 蓝牙广播监听
    private val mBtReceiver = object : BroadcastReceiver() {
        // Only ACTION_FOUND does any work; the other registered actions fall into empty branches.
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action.isNullOrEmpty()){
                return
            }
            when (action) {
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                }
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                }
                BluetoothDevice.ACTION_FOUND -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                    // Devices without a name or an address are dropped, so every listed row has
                    // both.
                    if (device.name.isNullOrBlank() || device.address.isNullOrBlank()){
                        return
                    }
                    Log.d(TAG, "发现有效设备：" + device.name)
                    // Removes duplicates by address within one scan: if a printer is reported
                    // three times, only the first report adds a row.
                    if (mDeviceCacheList.contains(device.address).not()){
                        mDeviceCacheList.add(device.address)
                        mAdapter?.addData(device)
                    }
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {

                }
                else -> {
                    // JUST IGNORE
                }
            }
        }
    }

    private fun checkIsBluetoothEnabled(): Boolean {
        val manager = getSystemService(Context.BLUETOOTH_SERVICE)
        // True only when the service is a BluetoothManager whose adapter is enabled; a missing
        // adapter throws instead of returning false.
        return manager is BluetoothManager && (manager.adapter ?: throw NullPointerException("null cannot be cast to non-null type android.bluetooth.BluetoothAdapter")).isEnabled
    }

    /**
     * A single-choice list of discovered devices in which the first and last rows are given a
     * corner radius.
     */
    private class BltDeviceAdapter : PPBaseAdapter<BluetoothDevice>(R.layout.item_print_bluetooth_select_layout) {

        /**
         * Setting the address redraws every row, so the old tick clears and the new one appears.
         * No row is ticked until one is tapped.
         */
        var selectedDeviceAddress = ""
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun convert(helper: PPBaseViewHolder, item: BluetoothDevice) {
            val containerLayout = helper.getView<PUILinearLayout>(R.id.ll_bluetooth_container)
            // Removes the header offset so the first device is position 0. For example, with one
            // header, adapterPosition 1 becomes 0 and takes the first-row radius.
            val position = helper.adapterPosition - headerLayoutCount
            // With a single device, only this first branch runs, so the last-row radius is not
            // applied.
            if (position == 0) {
                containerLayout.setRadius(DeviceUtil.dipToPx(mContext, 12f), 3)
            } else if (position == data.size - 1) {
                containerLayout.setRadius(DeviceUtil.dipToPx(mContext, 12f), 1)
            } else {
                containerLayout.setRadius(0, 0)
            }

            val tvName = helper.getView<TextView>(R.id.tv_name)
            tvName.text = item.name?:""
            val ivSelect = helper.getView<ImageView>(R.id.iv_selected)
            if (selectedDeviceAddress == item.address){
                ivSelect.setImageResource(R.drawable.ic_selector_style01_select)
            } else {
                ivSelect.setImageResource(R.drawable.ic_selector_style01_normal)
            }
        }

        /**
         * Forces a full refresh after each append so that the row which was previously last gets
         * its corner styling recomputed.
         */
        override fun addData(newData: BluetoothDevice) {
            super.addData(newData)
            notifyDataSetChanged()
        }
    }
}
