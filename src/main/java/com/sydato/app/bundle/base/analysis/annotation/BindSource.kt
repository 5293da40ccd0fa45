package com.sydato.app.bundle.base.analysis.annotation

/**
 * 注意: BindSource 的注解生命周期一定要为 RUNTIME。
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindSource(val value: String, val type: SourceType = SourceType.EXTERNAL)
