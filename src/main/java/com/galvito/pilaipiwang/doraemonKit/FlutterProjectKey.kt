/*
 * Adds a debug panel entry whose click builds a Flutter engine route for "/flutter/" and navigates
 * to it; it shows the launcher icon and needs no setup at app start.
 */
package com.galvito.pilaipiwang.doraemonKit

import android.content.Context

import com.didichuxing.doraemonkit.kit.AbstractKit
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder

class FlutterProjectKey: AbstractKit() {
    override fun onAppInit(context: Context?) {

    }

    override fun onClick(context: Context?) {
        PPFlutterEngineBuilder.build("/flutter/").navigation(null)
    }

    override fun getIcon(): Int {
        return R.drawable.ic_launcher
    }

    override fun getName(): Int {
        return R.string.doraemonkit_name_flutter_project
    }


}
