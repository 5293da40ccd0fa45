/*
 * Supplies the analyzer's dictionary locations as class-loader resource paths: the main and
 * quantifier word lists, no extension word lists, and one stop-word list.
 */
package com.galvito.pilaipiwang.analyzer.cfg;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认配置: the dictionaries shipped with the app (class loader paths), no extension dictionaries.
 */
public class DefaultConfig implements Configuration {

	private static final String PATH_DIC_MAIN = "com/galvito/pilaipiwang/analyzer/dic/main.dic";
	private static final String PATH_DIC_QUANTIFIER = "com/galvito/pilaipiwang/analyzer/dic/quantifier.dic";
	private static final String PATH_DIC_STOPWORD = "com/galvito/pilaipiwang/analyzer/dic/stopword.dic";

	private boolean useSmart;

	/**
	 * Not a singleton: every call builds a separate config, so a useSmart flag set on one is not
	 * seen through another, and each starts false.
	 */
	public static Configuration getInstance() {
		return new DefaultConfig();
	}

	private DefaultConfig() {
	}

	@Override
	public boolean useSmart() {
		return useSmart;
	}

	@Override
	public void setUseSmart(boolean useSmart) {
		this.useSmart = useSmart;
	}

	@Override
	public String getMainDictionary() {
		return PATH_DIC_MAIN;
	}

	@Override
	public String getQuantifierDicionary() {
		return PATH_DIC_QUANTIFIER;
	}

	@Override
	public List<String> getExtDictionarys() {
		// A new empty list on each call, so adding to it changes nothing here.
		return new ArrayList<>();
	}

	@Override
	public List<String> getExtStopWordDictionarys() {
		List<String> stopWords = new ArrayList<>();
		stopWords.add(PATH_DIC_STOPWORD);
		return stopWords;
	}
}
