/*
 * Keeps one process-wide manager that starts Flutter engines, stores them in FlutterEngineCache by
 * route, and answers Dart calls on a method channel with values from local caches and account
 * data. The first access to the instance builds the shared FlutterEngineGroup from
 * PPContext.context, so that context must be set before then. An engine replaced in the cache
 * while a page still shows it is held back until onEngineHidden, which destroys it once no page
 * holds it. Each page must therefore pair onEngineShown with onEngineHidden. flutterIntent only
 * opens an engine already cached under that route, so one of the caching methods must run first.
 */
package com.sydato.app.biz.flutter

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.request.constact.PPRequestConfig
import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

class PPFlutterEngineManager  {
    companion object {
        @Volatile
        private var mManager: PPFlutterEngineManager? = null
        /**
         * Assigned only inside the instance getter, under the same lock that creates the manager.
         */
        private lateinit var engineGroup: FlutterEngineGroup

        @JvmStatic
        fun getInstance(): PPFlutterEngineManager = instance

        @JvmStatic @get:JvmName("instanceOf")
        val instance: PPFlutterEngineManager
            get() {
                // Double-checked locking: the volatile field lets the unlocked check see a fully
                // built manager, and the second check inside the lock stops two threads from each
                // creating a group.
                if (mManager == null) {
                    synchronized(PPFlutterEngineManager::class.java) {
                        if (mManager == null) {
                            engineGroup = FlutterEngineGroup(PPContext.context!!)
                            mManager = PPFlutterEngineManager()
                        }
                    }
                }
                return mManager!!
            }
    }

    // Engines that an open PPFlutterActivity shows, and those of them a rebuild has taken out of
    // the cache. Such an engine is destroyed when its page closes, not under the open page.
    private val mShownEngines = ArrayList<FlutterEngine>()
    private val mDroppedEngines = ArrayList<FlutterEngine>()

    /**
     * One entry is added per call, so an engine shown by two pages is listed twice and needs two
     * hides.
     */
    fun onEngineShown(engine: FlutterEngine) {
        mShownEngines.add(engine)
    }

    fun onEngineHidden(engine: FlutterEngine) {
        mShownEngines.remove(engine)
        // A dropped engine shown by two pages is destroyed only after the second hide. An engine
        // that was never dropped stays alive for the cache.
        if (engine !in mShownEngines && mDroppedEngines.remove(engine)) engine.destroy()
    }

    private fun dropEngine(engine: FlutterEngine?) {
        if (engine == null) return
        // An engine no page shows is destroyed at once; otherwise destruction waits for
        // onEngineHidden.
        if (engine in mShownEngines) mDroppedEngines.add(engine) else engine.destroy()
    }

    fun getEngineGroup(): FlutterEngineGroup {
        return engineGroup
    }

    @JvmOverloads
    fun cacheEngine(route: String, rebuild: Boolean = true) {
        var route = route
        // Every "/flutter" is removed to form the cache key, so "/flutter/order" is stored as
        // "/order", and callers of flutterIntent must pass the stripped form.
        if (route.contains("/flutter")) {
            route = route.replace("/flutter", "")
        }
        // With rebuild false the existing engine is reused untouched; with true it is dropped and
        // replaced by a new one.
        if (FlutterEngineCache.getInstance().get(route) != null) {
            if (rebuild) {
                dropEngine(FlutterEngineCache.getInstance().get(route))
                FlutterEngineCache.getInstance().remove(route)
            } else {
                return
            }
        }
        val entrypoint = DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "")
        // The stripped route becomes the new engine's initial route, and the engine shares
        // resources with the others in the group.
        val engine = engineGroup.createAndRunEngine(PPContext.context!!, entrypoint, route)
        FlutterEngineCache.getInstance().put(route, engine)
        // The handler is set per engine, and every branch replies with success, so Dart receives
        // null rather than an error for an unknown method or a missing value.
        MethodChannel(engine.getDartExecutor(), "com.sydato.app.flutter/channel")
            .setMethodCallHandler { call, result: MethodChannel.Result ->
                PPLog.d("Flutter", "EngineManager MethodChannel onMethodCallHandler " + call.method + ", " + call.arguments)
                call.method ?: return@setMethodCallHandler result.success(null)
                when {
                    "networkType" == call.method -> {
                        val network = PPCache.getInt("PPBuildConfig.NETWORK")
                        if (network != null) {
                            result.success(network)
                        } else {
                            result.success(null)
                        }
                        PPLog.d("Flutter", "EngineManager MethodChannel METHOD_NETWORK_TYPE = $network")
                    }
                    "syncUUID" == call.method -> {
                        val uuid = PPCache.getString("PEA_MG_CACHE_KEY")
                        if (uuid != null) {
                            result.success(uuid)
                        } else {
                            result.success(null)
                        }
                        PPLog.d("Flutter", "EngineManager MethodChannel METHOD_SYNC_UUID = $uuid")
                    }

                    "systemInfo" == call.method ->{
                        //服务端时间偏移
                        var map:HashMap<String, Any> = HashMap<String, Any>()
                        var  systemOffSet=PPRequestConfig.getInstance().getTimeStreamOffset()
                        // The reply is a JSON string holding one object with the single key
                        // timeDifference, not a map.
                        map.put("timeDifference",systemOffSet)
                        val systemJsonInfo = Gson().toJson(map)
                        result.success(systemJsonInfo)
                    }
                    "userInfo" == call.method -> {
                        val user = AccountManager.getInstance().getUser()
                        if (user != null) {
                            // The user is sent as a Gson JSON string, so the Dart side must decode
                            // it.
                            val userJsonInfo = Gson().toJson(user)
                            result.success(userJsonInfo)
                        } else {
                            result.success(null)
                        }
                        PPLog.d("Flutter", "EngineManager MethodChannel METHOD_USER_INFO = $user")
                    }
                    "buyerIdentity" == call.method -> {
                        val userIdentity = ImageCacheManager.getInstance().getIdentifyInfo()
                        // An empty identity is answered with null, the same as a missing one.
                        if (!userIdentity.isNullOrEmpty()) {
                            val buyerJsonInfo = Gson().toJson(userIdentity)
                            result.success(buyerJsonInfo)
                        } else {
                            result.success(null)
                        }
                        PPLog.d("Flutter", "EngineManager MethodChannel METHOD_BUYER_IDENTITY = $userIdentity")
                    }
                    "storeInfo" == call.method -> {
                        val store = AccountManager.getInstance().getStore()
                        if (store != null) {
                            val storeJsonInfo = Gson().toJson(store)
                            result.success(storeJsonInfo)
                        } else {
                            result.success(null)
                        }
                        PPLog.d("Flutter", "MethodChannel METHOD_STORE_INFO = $store")
                    }
                    else -> {
                        result.success(null)
                    }
                }
            }
    }

    fun flutterIntent(route: String): Intent {
        // The engine id must equal the key that was cached, or the built activity finds no engine.
        return FlutterActivity.withCachedEngine(route).build(PPContext.context!!)
    }

    fun cacheFlutterEngine(context: Context, route: String) {
        PPContext.context?.let {
            val flutterEngine = FlutterEngine(it)
            // The initial route has to be set before the entrypoint runs, because Dart reads it at
            // startup. This engine is created alone, outside the group, and its key is the route
            // exactly as given.
            flutterEngine.navigationChannel.setInitialRoute(route)
            flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
            // The previous engine is dropped before put overwrites its key, so it is not lost
            // without being destroyed.
            dropEngine(FlutterEngineCache.getInstance().get(route))
            FlutterEngineCache.getInstance().put(route, flutterEngine)
        }
    }
}
