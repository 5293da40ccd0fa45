package com.galvito.pilaipiwang.analyzer.core;

import com.galvito.pilaipiwang.analyzer.cfg.Configuration;
import com.galvito.pilaipiwang.analyzer.cfg.DefaultConfig;
import com.galvito.pilaipiwang.analyzer.dic.Dictionary;

import java.io.IOException;
import java.io.Reader;

/**
 * IK分词器: splits the reader's text into lexemes over the dictionary. With useSmart the
 * arbitrator keeps the best non-crossing words (maximum matching), else all words found.
 */
public final class IKSegmenter {

	private Reader input;
	private final boolean useSmart;
	private final AnalyzeContext context = new AnalyzeContext();
	private final ISegmenter segmenter = new DictSegmenter();
	private final IKArbitrator arbitrator = new IKArbitrator();
	private boolean analyzed;

	public IKSegmenter(Reader input, boolean useSmart) {
		this.input = input;
		this.useSmart = useSmart;
		Configuration cfg = DefaultConfig.getInstance();
		Dictionary.initial(cfg);
	}

	/**
	 * 下一个词元; null at the end of the text.
	 */
	public synchronized Lexeme next() throws IOException {
		if (!analyzed) {
			analyzed = true;
			if (context.fillBuffer(input) > 0) {
				segmenter.analyze(context);
				arbitrator.process(context, useSmart);
				context.outputToResult();
			}
		}
		return context.getNextLexeme();
	}

	/**
	 * Starts over on another reader.
	 */
	public synchronized void reset(Reader input) {
		this.input = input;
		context.reset();
		segmenter.reset();
		analyzed = false;
	}
}
