/*
 * A headless framework fragment that takes the user through turning on Bluetooth and location, and
 * reports the outcomes through two listener fields. Callers start with checkBltState. It either
 * reports enabled at once, or it requests the runtime permissions (API 31+) and launches the
 * system enable dialog, with onActivityResult finishing the flow. Both enabled paths then run
 * checkGpsState. checkPrinterState only stores its listener and asks the manager to check the
 * address, so its answer arrives later through the broadcast receiver registered in onAttach. The
 * receiver is unregistered and the manager's current port is closed in onDetach.
 */
package com.sydato.app.biz.base.bluetooth.printer

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.sydato.app.biz.base.bluetooth.PPBltManagerNew
import com.sydato.app.biz.base.bluetooth.model.PPBltItemModel
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 权限打开界面
 */
class PPBltOnResultFragment : Fragment() {

	/**
	 * Routes two broadcasts to whichever listener was stored last. The printer connect-state
	 * action passes on its printer_enabled extra, which is false if absent. An adapter switching
	 * off reports Bluetooth as disabled.
	 */
	private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {

		override fun onReceive(context: Context?, intent: Intent?) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
			val action = intent?.action ?: return
			when (action) {
				"action_blt_connect_state" -> {
					val isEnabled = intent.getBooleanExtra("printer_enabled", false)
					mPrinterStateListener?.onPrinterEnabled(isEnabled)
				}
				BluetoothAdapter.ACTION_STATE_CHANGED -> {
					// A missing EXTRA_STATE reads as 0, which matches no case, so only
					// STATE_TURNING_OFF produces a callback; turning on is not reported here.
					when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
						BluetoothAdapter.STATE_TURNING_OFF -> {
							mBltStateListener?.onStateEnabled(false)
						}
					}
				}
			}
		}
	}

	private var mBltStateListener: OnBltStateListener? = null

	private var mPrinterStateListener: OnPrinterStateListener? = null

	companion object {

		const val TAG = "PPBltOnResultFragment"

		private const val REQUEST_ENABLE_BT = 2
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Keeps this instance across configuration changes, so the stored listeners and the
		// registered receiver survive when the activity is recreated.
		retainInstance = true
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		activity?.apply {
			// A registration failure is printed and swallowed, and the listeners then get no
			// broadcast updates.
			try {
				val filter = IntentFilter()
				filter.addAction("action_blt_connect_state")
				filter.addAction("action_blt_connect_state")
				filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
				registerReceiver(mReceiver, filter)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	override fun onDetach() {
		super.onDetach()
		activity?.let {
			// Both steps share one try, so if unregistering throws, the current port is not
			// closed.
			try {
				it.unregisterReceiver(mReceiver)
				PPBltManagerNew.getInstance().closeCurrentPort()
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * 检查蓝牙是否开启
	 */
	fun checkBltState(listener: OnBltStateListener?) {
		mBltStateListener = listener
		// When Bluetooth is already on, this reports true at once and goes straight to the
		// location check without requesting anything.
		if (checkIsBluetoothEnabled()) {
			mBltStateListener?.onStateEnabled(true)
			checkGpsState()
		} else {
			// From Android 12 the enable request first needs the runtime Bluetooth permissions. If
			// only some are granted, onGranted does nothing and the listener is not called.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				PPPermission.with(activity)
					.permission(
						listOf(
							Manifest.permission.BLUETOOTH_SCAN,
							Manifest.permission.BLUETOOTH_ADVERTISE,
							Manifest.permission.BLUETOOTH_CONNECT
						)
					)
					.request(object : OnPermissionCallback {
						override fun onGranted(permissions: MutableList<String>, all: Boolean) {
							if (all) {
								val turnOn = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
								startActivityForResult(turnOn, REQUEST_ENABLE_BT)
							}
						}

						override fun onDenied(permissions: MutableList<String>, never: Boolean) {
							PPToast.show("您拒绝了相关权限，请手动打开蓝牙服务后重试")
							mBltStateListener?.onStateEnabled(false)
						}
					})
			} else {
				val turnOn = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
				startActivityForResult(turnOn, REQUEST_ENABLE_BT)
			}
		}
	}

	/**
	 * 检查打印机是否连接成功
	 */
	fun checkPrinterState(device: PPBltItemModel, listener: OnPrinterStateListener?) {
		mPrinterStateListener = listener
		// No result is returned here; the listener is invoked only when the connect-state
		// broadcast arrives.
		PPBltManagerNew.getInstance().checkBltEffective(device.macAddress)
	}

	private fun checkIsBluetoothEnabled(): Boolean {
		// Below API 23 this returns false, so checkBltState goes to the enable request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			val bluetoothManager = context?.getSystemService(Context.BLUETOOTH_SERVICE)
			if (bluetoothManager is BluetoothManager) {
				val adapter = bluetoothManager.adapter
				if (adapter.isEnabled) {
					return true
				}
			}
		}
		return false
	}

	private fun checkGpsState() {
		// Holds true when the GPS provider is enabled. With no activity the cast throws, and that
		// or any other failure counts as enabled, so no prompt appears.
		var disableGps = try {
			val locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
			locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
		} catch (e: Exception) {
			true
		}

		// Prompts only when GPS is off. The settings screen opens only for the right button,
		// identified by comparing the clicked text with its label.
		if (disableGps.not()) {
			PPDialog.MessageBuilder(activity)
				.setThemeStyle(PPDialog.ThemeStyle.SELLER)
				.setTitle("提示")
				.setMessage("系统定位服务未开启会影响扫描蓝牙设备，是否跳转设置打开定位服务")
				.setLeftBtn("取消")
				.setRightBtn("设置")
				.setOnClickListener(object : MessageDialogBuilder.OnClickListener {
					override fun onClick(dialog: PPDialog, confirmText: String) {
						if (confirmText == "设置") {
							val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
							activity?.startActivity(intent)
						}
					}
				})
				.show()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Other request codes are ignored. On success the location check runs before true is
		// reported; a refused dialog reports false without that check.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				checkGpsState()
				mBltStateListener?.onStateEnabled(true)
			} else {
				mBltStateListener?.onStateEnabled(false)
			}
		}
	}

	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		// This and the lifecycle overrides below only forward events to the analytics helper.
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
	}

	override fun onPause() {
		super.onPause()
		FragmentTrackHelper.trackFragmentPause(this)
	}

	override fun onResume() {
		super.onResume()
		FragmentTrackHelper.trackFragmentResume(this)
	}

	override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
	}

}
