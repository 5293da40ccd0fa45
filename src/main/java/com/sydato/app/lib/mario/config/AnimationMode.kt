/*
 * Integer codes naming how an animation is supplied: resource id, animation object or property
 * animator.
 */
package com.sydato.app.lib.mario.config

/**
 * 动画模式
 *
 */

interface AnimationMode {

    companion object {
        /**
         * 使用动画Id
         */
        const val ANIMATIONID = 1
        /**
         * 直接传入动画
         */
        const val ANIMATION = 2
        /**
         * 使用属性动画
         */
        const val ANIMATOR = 3
    }
}
