/*
 * Resource kinds named by AutoInitResource; wrapValue2Field handles only String, StringArray,
 * Integer and IntArray.
 */
package com.galvito.annotation;

public enum ResourceType {

	String, StringArray,

	Integer, IntArray,

	Boolean,

	Drawable,

	Color,

	ColorStateList,

	Dimension,

	getDimensionPixelOffset,

	DimensionPixelSize,

	Text,

	TextArray,

	Movie,

	Xml
}
