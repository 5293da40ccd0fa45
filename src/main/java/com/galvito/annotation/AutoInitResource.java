package com.galvito.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动为属性注入资源值 仅支持数组、字符串、整型类型
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface AutoInitResource {
	/**
	 * 获取属性值对应的资源id
	 */
	public int id();
	/**
	 * 自动注入的属性的值类型
	 */
	public ResourceType type();

}
