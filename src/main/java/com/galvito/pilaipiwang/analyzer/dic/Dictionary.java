package com.galvito.pilaipiwang.analyzer.dic;

import com.galvito.pilaipiwang.analyzer.cfg.Configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 词典管理类 (单例): the words and stop words the segmenter matches, loaded from the
 * configuration's dictionaries (one word a line, UTF-8) and extended by addWords.
 */
public class Dictionary {

	private static Dictionary singleton;

	private final Set<String> words = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> stopWords = Collections.synchronizedSet(new HashSet<String>());
	private volatile int maxWordLength;

	private Dictionary(Configuration cfg) {
		loadWords(words, cfg.getMainDictionary());
		loadWords(words, cfg.getQuantifierDicionary());
		for (String path : cfg.getExtDictionarys()) {
			loadWords(words, path);
		}
		for (String path : cfg.getExtStopWordDictionarys()) {
			loadWords(stopWords, path);
		}
	}

	/**
	 * Loads the dictionaries once; later calls return the same dictionary.
	 */
	public static synchronized Dictionary initial(Configuration cfg) {
		if (singleton == null) {
			singleton = new Dictionary(cfg);
		}
		return singleton;
	}

	public static Dictionary getSingleton() {
		if (singleton == null) {
			throw new IllegalStateException("Dictionary not initialised: call Dictionary.initial first");
		}
		return singleton;
	}

	/**
	 * Adds words to the main dictionary (null or blank ones are skipped).
	 */
	public void addWords(Collection<String> newWords) {
		if (newWords == null) {
			return;
		}
		for (String word : newWords) {
			addWord(words, word);
		}
	}

	/**
	 * The lengths of the dictionary words that start at begin, shortest first.
	 */
	public List<Integer> matchLengths(char[] buff, int begin, int maxLength) {
		List<Integer> lengths = new ArrayList<>();
		int limit = Math.min(maxLength, maxWordLength);
		for (int length = 1; length <= limit; length++) {
			if (words.contains(new String(buff, begin, length).toLowerCase(Locale.ROOT))) {
				lengths.add(length);
			}
		}
		return lengths;
	}

	public boolean isStopWord(String text) {
		return text != null && stopWords.contains(text.toLowerCase(Locale.ROOT));
	}

	private void addWord(Set<String> set, String word) {
		if (word == null) {
			return;
		}
		String w = word.trim().toLowerCase(Locale.ROOT);
		if (w.length() > 0) {
			set.add(w);
			if (set == words && w.length() > maxWordLength) {
				maxWordLength = w.length();
			}
		}
	}

	/**
	 * A missing dictionary file leaves the set as it is.
	 */
	private void loadWords(Set<String> set, String path) {
		if (path == null) {
			return;
		}
		InputStream is = Dictionary.class.getClassLoader().getResourceAsStream(path);
		if (is == null) {
			return;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				addWord(set, line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
