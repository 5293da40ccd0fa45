package com.galvito.pilaipiwang.analyzer.core;

import com.galvito.pilaipiwang.analyzer.dic.Dictionary;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 分词上下文: the text read from the reader, the lexemes the segmenters found, the paths the
 * arbitrator chose, and the lexemes waiting to be handed out.
 */
class AnalyzeContext {

	private char[] segmentBuff = new char[0];
	private int available;

	/** Every lexeme the segmenters found. */
	private final QuickSortSet orgLexemes = new QuickSortSet();
	/** The chosen paths by their begin. */
	private final Map<Integer, LexemePath> pathMap = new HashMap<>();
	/** The output, in text order. */
	private final LinkedList<Lexeme> results = new LinkedList<>();

	/**
	 * Reads the whole reader. Returns the number of characters read.
	 */
	int fillBuffer(Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buf = new char[1024];
		int n;
		while ((n = reader.read(buf)) != -1) {
			text.append(buf, 0, n);
		}
		segmentBuff = text.toString().toCharArray();
		available = segmentBuff.length;
		return available;
	}

	char[] getSegmentBuff() {
		return segmentBuff;
	}

	int getAvailable() {
		return available;
	}

	void addLexeme(Lexeme lexeme) {
		orgLexemes.addLexeme(lexeme);
	}

	QuickSortSet getOrgLexemes() {
		return orgLexemes;
	}

	void addLexemePath(LexemePath path) {
		if (path != null) {
			pathMap.put(path.getPathBegin(), path);
		}
	}

	/**
	 * Walks the text: where a chosen path begins its lexemes are output, other letters or digits
	 * are output one character each, and anything else (spaces, punctuation) is skipped.
	 */
	void outputToResult() {
		int index = 0;
		while (index < available) {
			if (!Character.isLetterOrDigit(segmentBuff[index])) {
				index++;
				continue;
			}
			LexemePath path = pathMap.get(index);
			if (path == null) {
				results.add(new Lexeme(index, 1));
				index++;
				continue;
			}
			Lexeme l = path.pollFirst();
			while (l != null) {
				for (; index < l.getBegin(); index++) {
					if (Character.isLetterOrDigit(segmentBuff[index])) {
						results.add(new Lexeme(index, 1));
					}
				}
				results.add(l);
				index = Math.max(index, l.getEnd());
				l = path.pollFirst();
			}
		}
		pathMap.clear();
	}

	/**
	 * The next output lexeme with its text, leaving out stop words; null when none is left.
	 */
	Lexeme getNextLexeme() {
		Lexeme result = results.pollFirst();
		while (result != null) {
			String text = new String(segmentBuff, result.getBegin(), result.getLength());
			if (!Dictionary.getSingleton().isStopWord(text)) {
				result.setLexemeText(text);
				return result;
			}
			result = results.pollFirst();
		}
		return null;
	}

	void reset() {
		segmentBuff = new char[0];
		available = 0;
		while (orgLexemes.pollFirst() != null) {
			// drained
		}
		pathMap.clear();
		results.clear();
	}
}
