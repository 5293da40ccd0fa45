/*
 * Holds the properties of one statistics point: an entry type, a relation type, an inner value and
 * a cover flag. It is marked deprecated. Its static saveStatistics overloads take a context and
 * names but have empty bodies, so calling them records nothing.
 */
package com.galvito.pilaipiwang.model.store;

import android.content.Context;

/***
 *
 * 一个统计点的基本属性，主要有统计的作用
 *
 */
@Deprecated
public class StatisticsEntry {
	
	private static final String Tag = "StatisticsEntry";
	
	private static final String STATISTICS_FILE_NAME = "statistice_entry";
	private static final String STATISTICS_TAG = "statistice_tag";
	
	// 统计点类型
	private String entryType;
	// 统计点属性
	private String relationType;
	
	// 内链类型
	private String inner;
	
	// 是否覆盖之前此统计点的项
	private boolean isCover;
	
	
	public StatisticsEntry() {
	};
	
	/**
	 * Delegates to the three-argument constructor with inner set to null; isCover keeps its
	 * default of false.
	 */
	public StatisticsEntry(String entryType, String relationType) {
		this(entryType, relationType, null);
	}
	
	public StatisticsEntry(String entryType, String relationType, String inner) {
		this.entryType = entryType;
		this.relationType = relationType;
		this.inner = inner;
	}

	/**
	 * The only constructor that sets isCover; every other path leaves it false. No setter exists
	 * for isCover or inner, so both are fixed once the object is built.
	 */
	public StatisticsEntry(String entryType, String relationType, String inner, boolean isCover) {
		this.entryType = entryType;
		this.relationType = relationType;
		this.inner = inner;
		this.isCover = isCover;
	}
	
	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}
	
	public String getEntryType() {
		return entryType;
	}
	
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	
	public String getRelationType() {
		return relationType;
	} 
	
	public boolean isCover() {
		return isCover;
	}
	
	public String getInner() {
		return inner;
	}
	
	// 已停用，不做任何处理
	public static void saveStatistics(Context context, String topic, String name) {
	}
	
	// 已停用，不做任何处理
	public static void saveStatistics(Context context, String topic, String typeName, String name) {
	}

	// 已停用，不做任何处理
	public static void saveStatistics(Context context, String topic, String typeName, String name,
			boolean isSubEntry) {
	}
}
