package com.galvito.pilaipiwang.analyzer.core;

import com.galvito.pilaipiwang.analyzer.dic.Dictionary;

/**
 * 词典子分词器: every dictionary word found at every place of the text, and every run of latin
 * letters and digits as one lexeme.
 */
class DictSegmenter implements ISegmenter {

	@Override
	public void analyze(AnalyzeContext context) {
		char[] buff = context.getSegmentBuff();
		int available = context.getAvailable();
		Dictionary dictionary = Dictionary.getSingleton();
		for (int i = 0; i < available; i++) {
			for (int length : dictionary.matchLengths(buff, i, available - i)) {
				context.addLexeme(new Lexeme(i, length));
			}
			if (isLatin(buff[i]) && (i == 0 || !isLatin(buff[i - 1]))) {
				int end = i + 1;
				while (end < available && isLatin(buff[end])) {
					end++;
				}
				context.addLexeme(new Lexeme(i, end - i));
			}
		}
	}

	private static boolean isLatin(char c) {
		return c < 128 && Character.isLetterOrDigit(c);
	}

	@Override
	public void reset() {
		// keeps no state between texts
	}
}
