/*
 * Describes a page origin: a mode, an optional type, a content text and an optional identify
 * string. The constructor is private, so sources come only from the four nested subclasses, and
 * each of them fixes the mode. Equality is two-tier. Sources with the same mode and the same
 * non-null identify are equal whatever their type and content. Otherwise, all four fields must
 * match.
 */
package com.sydato.app.bundle.base.analysis.entity

import com.sydato.app.bundle.base.analysis.annotation.SourceType

open class Source private constructor(
    internal val mMode: Mode,
    internal val mSourceType: SourceType?,
    internal val content: String,
    private var identify: String?
) {

    enum class Mode {
        ACTIVITY, FRAGMENT, FLUTTER_PAGE, UN_FIXED_SOURCE_MODE
    }

    /**
     * For example, ActivitySource(EXTERNAL, "home", "42") equals ActivitySource(null, "", "42")
     * through the first branch. Two UnFixedSources have null identify, so they fall through to the
     * full field comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Source) {
            if (other.mMode == mMode) {
                val foreign = other.identify
                if (foreign != null && foreign == identify) {
                    return true
                }
            }
        }
        return other is Source
                && other.mSourceType == mSourceType
                && other.mMode == mMode
                && other.content == content
                && other.identify == identify
    }

    /**
     * A null identify never matches, even against another null.
     */
    internal fun equalsByIdentify(foriegnIdentify: String): Boolean {
        return identify != null && identify == foriegnIdentify
    }

    class ActivitySource(sourceType: SourceType?, content: String, identify: String?)
        : Source(Mode.ACTIVITY, sourceType, content, identify)

    class FragmentSource(sourceType: SourceType?, content: String, identify: String?)
        : Source(Mode.FRAGMENT, sourceType, content, identify)

    class UnFixedSource(sourceType: SourceType, content: String)
        : Source(Mode.UN_FIXED_SOURCE_MODE, sourceType, content, null)

    class FlutterPageSource(sourceType: SourceType, content: String, identify: String)
        : Source(Mode.FLUTTER_PAGE, sourceType, content, identify)

    /**
     * True when no type is set or the content is empty or whitespace, as for an activity built
     * without BindSource.
     */
    internal fun isBlankSource(): Boolean {
        return mSourceType == null || content.isBlank()
    }
}
