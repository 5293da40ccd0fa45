/*
 * Keeps one app-wide stack of analytics sources, each external or internal, that pages push as the
 * user moves through the app, and turns it into a JSON source description for tracking. The
 * private constructor leaves instance and getInstance as the only way to reach it, and init
 * registers a SourceLifecycleCallback on the Application. SourceFragmentLifecycleCallback also
 * pushes fragment sources here. Queries scan from the top down and skip the asking activity's own
 * entry. Removals cut the stack back to a chosen entry. The JSON that peekSourceJson produces can
 * be fed back through pushByJson.
 */
package com.sydato.app.bundle.base.analysis.core

import android.app.Activity
import android.app.Application
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.sydato.app.bundle.base.analysis.annotation.SourceType
import com.sydato.app.bundle.base.analysis.entity.Source
import java.util.Stack

class PPSensorSource private constructor() {

    /**
     * Index 0 is the oldest source and the top is the newest; push moves an equal entry to the top
     * instead of adding a second copy.
     */
    private var mSourceStack = Stack<Source>()

    private var mLifecycleCallback: SourceLifecycleCallback? = null

    /**
     * 注意：需要在 application 初始化时调用
     */
    fun init(appContext: Application) {
        if (mLifecycleCallback == null) {
            mLifecycleCallback = SourceLifecycleCallback()
        }
        // Unregistering first, with a callback created only once, stops repeated init calls from
        // registering the same callback twice.
        appContext.unregisterActivityLifecycleCallbacks(mLifecycleCallback)
        appContext.registerActivityLifecycleCallbacks(mLifecycleCallback)
    }

    /**
     * <pre>
     * 根据 Activity 得到上一个来源的类型
     * 入参：该 Activity 及其子类中的来源不作考虑
     * 异常情况：若遍历到了底部还没有来源（即为空），返回 null
     * </pre>
     */
    fun peekSourceType(refreshTag: Activity?): SourceType? {
        if (!mSourceStack.isEmpty()) {
            val refreshSource = SourceWraper.wrap(refreshTag)
            // Takes the type of the topmost entry that is neither equal to the wrapped activity
            // nor untyped. Unlike peekSource, blank entries are not skipped here. Example: [A
            // external, B internal], with B owned by the activity, gives EXTERNAL.
            for (i in mSourceStack.indices.reversed()) {
                if (mSourceStack[i] == refreshSource
                    || mSourceStack[i].mSourceType == null
                    || mSourceStack[i] == null
                ) {
                    continue
                }
                return mSourceStack[i].mSourceType
            }
        }
        return null
    }

    /**
     * <pre>
     * 根据 Activity 得到将要宣告刷新的 Activity 所拥有最近一个内部来源
     * 入参：该 Activity 及其子类中的来源不作考虑
     * 异常情况：若遍历到了底部还没有来源（即为空），返回 "无"
     * </pre>
     */
    fun peekInternalSource(refreshTag: Activity?): String {
        return peekSource(SourceType.INTERNAL, refreshTag)
    }

    /**
     * <pre>
     * 根据 Activity 得到将要宣告刷新的 Activity 所拥有最近一个外部来源
     * 入参：该 Activity 及其子类中的来源不作考虑
     * 异常情况：若遍历到了底部还没有来源（即为空），返回 "无"
     * </pre>
     */
    fun peekExternalSource(refreshTag: Activity?): String {
        return peekSource(SourceType.EXTERNAL, refreshTag)
    }

    /**
     * 返回以 JSON 字符串的形式返回，推荐规范的字段见 [.KEY_MODULE_SOURCE] 及 [.KEY_INTERNAL_SOURCE]
     */
    fun peekSourceJson(): String? {
        return peekSourceJson(null, null)
    }

    /**
     * 返回以 JSON 字符串的形式返回，推荐规范的字段见 [.KEY_MODULE_SOURCE] 及 [.KEY_INTERNAL_SOURCE]
     *
     * @param extArgs 扩展设置或替换来源参数
     */
    fun peekSourceJson(extArgs: Map<String, String>? = null): String? {
        return peekSourceJson(null, extArgs)
    }

    /**
     * 返回以 JSON 字符串的形式返回，推荐规范的字段见 [.KEY_MODULE_SOURCE] 及 [.KEY_INTERNAL_SOURCE]
     */
    fun peekSourceJson(activity: Activity?): String? {
        return peekSourceJson(activity, null)
    }

    /**
     * 返回以 JSON 字符串的形式返回，推荐规范的字段见 [.KEY_MODULE_SOURCE] 及 [.KEY_INTERNAL_SOURCE]
     *
     * @param extArgs 扩展设置或替换来源参数
     */
    fun peekSourceJson(activity: Activity?, extArgs: Map<String, String>? = null): String? {
        val moduleSource = peekExternalSource(activity)
        //当最新来源类型为 SourceType.INTERNAL 时才打印内部来源参数
        val internalSource =
            if (peekSourceType(activity) == SourceType.INTERNAL) {
                peekInternalSource(activity)
            } else {
                "无"
            }
        // Example: [X external, Y internal] yields internalSource Y and moduleSource X, while [Y
        // internal, X external] yields internalSource 无, because the newest entry is external.
        return toJson(internalSource, moduleSource, extArgs)
    }

    /**
     * 打印当前来源链（格式：来源名称(内/外) -> 来源名称(内/外)）
     */
    fun peekSourceStackList(): String {
        val sb = StringBuilder("当前来源链：")
        if (!mSourceStack.isEmpty()) {
            val size = mSourceStack.size
            // Lists the sources from bottom to top and skips null and blank entries. Example: [A
            // external, blank, B internal] prints 当前来源链：A(外) -> B(内).
            for (i in 0 until size) {
                if (mSourceStack[i] == null || mSourceStack[i].isBlankSource()) {
                    continue
                }
                val source = mSourceStack[i]
                sb.append(source.content)
                    .append('(')
                    .append(
                        if (source.mSourceType == SourceType.INTERNAL) {
                            "内"
                        } else {
                            "外"
                        }
                    )
                    .append(')')
                // The arrow is added only when a printable entry follows, so the text never ends
                // in an arrow, even when blank entries sit on top.
                if (mSourceStack.subList(i + 1, size).any { it != null && !it.isBlankSource() }) {
                    sb.append(" -> ")
                }
            }
        }
        return sb.toString()
    }

    /**
     * 获取指定 Activity 所拥有的指定类型的来源内容
     */
    private fun peekSource(type: SourceType, refreshTag: Activity?): String {
        if (!mSourceStack.isEmpty()) {
            val refreshSource = SourceWraper.wrap(refreshTag)
            // Scans from the top down and skips the activity's own entry and blank entries;
            // entries of the other type are passed over rather than ending the search. Example: [X
            // external, Y internal, Z external owned by the activity], asked for EXTERNAL, returns
            // X. An empty stack or no match returns 无.
            for (i in mSourceStack.indices.reversed()) {
                if (mSourceStack[i] == refreshSource
                    || mSourceStack[i].isBlankSource()
                    || mSourceStack[i] == null
                ) {
                    continue
                }
                if (mSourceStack[i].mSourceType == type) {
                    return mSourceStack[i].content
                }
            }
        }
        return "无"
    }

    /**
     * 插入一个外部来源
     */
    fun push(content: String?) {
        val source = SourceWraper.wrap(SourceType.EXTERNAL, content)
        if (source != null) {
            push(source)
        }
    }

    /**
     * 根据来源内容插入一个来源
     */
    fun push(content: String?, type: SourceType) {
        val source = SourceWraper.wrap(type, content)
        if (source != null) {
            push(source)
        }
    }

    /**
     * 根据 json 内容插入来源
     */
    fun pushByJson(jsonBody: String?) {
        if (jsonBody == null) return
        var sourceMap: Map<String?, String?>? = null
        // Malformed JSON is only logged; sourceMap then stays null and the stack is left
        // unchanged.
        try {
            sourceMap = mGson.fromJson<Map<String?, String?>>(
                jsonBody,
                object : TypeToken<Map<String?, String?>?>() {}.type
            )
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        if (sourceMap == null || sourceMap.isEmpty()) {
            return
        }
        val moduleSource = sourceMap[KEY_MODULE_SOURCE]
        val internalSource = sourceMap[KEY_INTERNAL_SOURCE]
        // The external source is pushed before the internal one, so the internal entry ends on
        // top, and peekSourceType will report INTERNAL. Missing or blank values are skipped.
        if (!moduleSource.isNullOrBlank()) {
            push(moduleSource, SourceType.EXTERNAL)
        }
        if (!internalSource.isNullOrBlank()) {
            push(internalSource, SourceType.INTERNAL)
        }
    }

    /**
     * 插入一个 flutter 页面来源
     */
    fun pushFlutterPageSource(content: String?, type: SourceType, identify: String) {
        // A null content is stored as an empty string; identify is what removeFlutterPageSource
        // matches on later.
        push(Source.FlutterPageSource(type, content ?: "", identify))
    }

    /**
     * 删除一个 flutter 来源
     */
    fun removeFlutterPageSource(identify: String?) {
        var pos = -1
        // Only the topmost entry with this identify counts; a null identify or no match leaves the
        // stack unchanged.
        for (i in mSourceStack.indices.reversed()) {
            if (identify != null && mSourceStack[i].equalsByIdentify(identify)) {
                pos = i
                break
            }
        }
        if (pos < 0) {
            return
        }
        //向下查找第一个非 UN_FIXED_SOURCE_MODE 的来源，找不到时取该来源自身
        var targetPos = pos
        var startRefreshPos = pos - 1
        while (startRefreshPos >= 0) {
            if (mSourceStack[startRefreshPos].mMode != Source.Mode.UN_FIXED_SOURCE_MODE) {
                targetPos = startRefreshPos
                break
            }
            startRefreshPos--
        }

        // Example: removing F from [A fixed, B un-fixed, F] finds A, and pop(A) leaves [A]. From
        // [B un-fixed, F] nothing fixed is found, so remove(F) leaves [B].
        val refreshSource = mSourceStack[targetPos]

        //剔除该来源之后的来源
        if (targetPos == pos) {
            remove(refreshSource)
        } else {
            pop(refreshSource)
        }
    }

    /**
     * 根据宣告刷新的 Activity 中进行刷新
     */
    @JvmOverloads
    fun update(refreshTag: Activity, content: String?, type: SourceType = SourceType.EXTERNAL) {
        val tag = SourceWraper.getIdenfityString(refreshTag)
        // Replaces the topmost entry owned by this activity at the same position and keeps the
        // entries above it; with no match, nothing is added.
        for (i in mSourceStack.indices.reversed()) {
            if (tag != null && mSourceStack[i].equalsByIdentify(tag)) {
                val newSource = SourceWraper.wrap(refreshTag, type, content)
                mSourceStack.removeAt(i)
                mSourceStack.add(i, newSource)
                break
            }
        }
    }

    /**
     * 插入一个来源
     */
    internal fun push(source: Source) {
        // Example: push(A) on [A, B, C] gives [B, C, A].
        if (mSourceStack.contains(source)) {
            mSourceStack.remove(source)
        }
        mSourceStack.push(source)
    }

    /**
     * 删除一个外部来源
     */
    fun remove(content: String?) {
        // The content is wrapped as an external source and matched by equality; the removal
        // cascades to every entry pushed after it.
        val source = SourceWraper.wrap(SourceType.EXTERNAL, content)
        this.remove(source)
    }

    /**
     * 清空所有来源
     */
    fun removeAll() {
        mSourceStack.clear()
    }

    /**
     * 根据指定拥有来源的 Activity 进行清空
     */
    fun removeAll(compareTag: Activity?) {
        val tag = SourceWraper.wrap(compareTag)
        // Removes entries from the top down until the activity's own entry, which is kept.
        // Example: [A, B owned, C, D] leaves [A, B]. If the activity has no entry, the whole stack
        // is cleared.
        for (i in mSourceStack.indices.reversed()) {
            if (mSourceStack[i] == tag) {
                break
            }
            mSourceStack.removeAt(i)
        }
    }

    /**
     * 删除一个来源，并根据标识重合度以及是否允许级联删除去决定是否剔除后面可级联删除的项
     * 默认（不需要传入 isPopAll 参数）：级联删除
     */
    internal fun remove(source: Source?, isPopAll: Boolean? = true) {
        if (source == null || !mSourceStack.contains(source)) {
            return
        }

        // pop trims the entries above the source, and then the source itself goes. With the
        // default isPopAll, remove(B) on [A, B, C] leaves [A].
        pop(source, isPopAll)
        mSourceStack.remove(source)
    }

    /**
     * 弹出一个来源，并根据标识重合度以及是否允许级联删除去决定是否剔除后面可级联删除的项
     * 默认（不需要传入 isPopAll 参数）：级联退出
     */
    internal fun pop(source: Source, isPopAll: Boolean? = true) {
        if (!mSourceStack.contains(source)) return

        // The last index makes the topmost copy the cut point. By default everything above it goes
        // and the source stays: pop(B) on [A, B, C, D] gives [A, B].
        var pos = mSourceStack.lastIndexOf(source)
        var popUpToPos = mSourceStack.size - 1
        // With isPopAll false, only the run of UN_FIXED_SOURCE_MODE entries directly above the
        // source is cut: pop(B, false) on [A, B, C un-fixed, D fixed] gives [A, B, D].
        if (isPopAll == false) {
            val size = mSourceStack.size
            popUpToPos = pos
            for (i in (pos + 1) until size) {
                if (mSourceStack[i].mMode != Source.Mode.UN_FIXED_SOURCE_MODE) {
                    break
                }
                popUpToPos = i
            }
        }
        if (pos < 0 || pos >= popUpToPos) {
            return
        }
        pos++
        while (pos <= popUpToPos) {
            // Removing from the highest index down keeps the lower indices valid while the loop
            // runs.
            mSourceStack.remove(mSourceStack[popUpToPos--])
        }
    }

    companion object {
        private const val KEY_MODULE_SOURCE = "moduleSource"
        private const val KEY_INTERNAL_SOURCE = "internalSource"
        @Volatile
        private var me: PPSensorSource? = null
        @JvmStatic
        fun getInstance(): PPSensorSource = instance
        val instance: PPSensorSource
            @JvmName("instance") get() {
                // Double-checked locking on a volatile field creates the single instance once,
                // even when several threads ask at the same time.
                if (me == null) {
                    synchronized(PPSensorSource::class.java) {
                        if (me == null) {
                            me = PPSensorSource()
                        }
                    }
                }
                return me!!
            }

        private var mGson = Gson()

        @JvmStatic
        fun toJson(internalSource: String?, moduleSource: String?, extArgs: Map<String, String>? = null): String {
            // Null sources are left out. Non-null extArgs values are written afterwards, so a key
            // named moduleSource or internalSource overrides the computed value. HashMap gives the
            // JSON keys no fixed order.
            val map = HashMap<String?, String?>()
            if (internalSource != null) {
                map[KEY_INTERNAL_SOURCE] = internalSource
            }
            if (moduleSource != null) {
                map[KEY_MODULE_SOURCE] = moduleSource
            }
            if (extArgs != null) {
                for (s in extArgs.keys) {
                    val v = extArgs[s]
                    if (v != null) {
                        map[s] = v
                    }
                }
            }
            return mGson.toJson(map)
        }
    }
}
