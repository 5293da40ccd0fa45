/*
 * Tags a recorded source as internal or external; EXTERNAL is BindSource's default.
 */
package com.sydato.app.bundle.base.analysis.annotation

enum class SourceType {
    INTERNAL, EXTERNAL
}
