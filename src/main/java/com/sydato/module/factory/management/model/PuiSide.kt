/*
 * Lists None and four sides, paired with integer codes 0 to 4.
 */
package com.sydato.module.factory.management.model

enum class PuiSide(val value: Int) {
    None(0),
    Top(1),
    Right(2),
    Bottom(3),
    Left(4)
}
