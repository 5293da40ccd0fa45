package com.galvito.pilaipiwang.analyzer.core;

/**
 * 词元路径: a chain of lexemes over one stretch of text, either all crossing each other
 * (addCrossLexeme) or none crossing (addNotCrossLexeme). Paths order best first.
 */
class LexemePath extends QuickSortSet implements Comparable<LexemePath> {

	private int pathBegin = -1;
	private int pathEnd = -1;
	/** Characters covered by the lexemes of the path. */
	private int payloadLength;

	/**
	 * Adds a lexeme that crosses the path (or starts an empty one); false when it does not cross.
	 */
	boolean addCrossLexeme(Lexeme lexeme) {
		if (isEmpty()) {
			addLexeme(lexeme);
			pathBegin = lexeme.getBegin();
			pathEnd = lexeme.getEnd();
			payloadLength = lexeme.getLength();
			return true;
		}
		if (checkCross(lexeme)) {
			addLexeme(lexeme);
			pathEnd = Math.max(pathEnd, lexeme.getEnd());
			payloadLength = pathEnd - pathBegin;
			return true;
		}
		return false;
	}

	/**
	 * Adds a lexeme that does not cross the path; false when it crosses.
	 */
	boolean addNotCrossLexeme(Lexeme lexeme) {
		if (isEmpty()) {
			addLexeme(lexeme);
			pathBegin = lexeme.getBegin();
			pathEnd = lexeme.getEnd();
			payloadLength = lexeme.getLength();
			return true;
		}
		if (checkCross(lexeme)) {
			return false;
		}
		addLexeme(lexeme);
		payloadLength += lexeme.getLength();
		pathBegin = Math.min(pathBegin, lexeme.getBegin());
		pathEnd = Math.max(pathEnd, lexeme.getEnd());
		return true;
	}

	Lexeme removeTail() {
		Lexeme tail = pollLast();
		if (isEmpty()) {
			pathBegin = -1;
			pathEnd = -1;
			payloadLength = 0;
		} else if (tail != null) {
			payloadLength -= tail.getLength();
			pathEnd = peekLast().getEnd();
		}
		return tail;
	}

	boolean checkCross(Lexeme lexeme) {
		return (lexeme.getBegin() >= pathBegin && lexeme.getBegin() < pathEnd)
				|| (pathBegin >= lexeme.getBegin() && pathBegin < lexeme.getEnd());
	}

	int getPathBegin() {
		return pathBegin;
	}

	int getPathLength() {
		return pathEnd - pathBegin;
	}

	LexemePath copy() {
		LexemePath copy = new LexemePath();
		copy.pathBegin = pathBegin;
		copy.pathEnd = pathEnd;
		copy.payloadLength = payloadLength;
		for (Cell c = getHead(); c != null; c = c.getNext()) {
			copy.addLexeme(c.getLexeme());
		}
		return copy;
	}

	/**
	 * Best first: more text covered, then fewer lexemes (longer words), then the longer stretch,
	 * then the later end.
	 */
	@Override
	public int compareTo(LexemePath o) {
		if (payloadLength != o.payloadLength) {
			return payloadLength > o.payloadLength ? -1 : 1;
		}
		if (size() != o.size()) {
			return size() < o.size() ? -1 : 1;
		}
		if (getPathLength() != o.getPathLength()) {
			return getPathLength() > o.getPathLength() ? -1 : 1;
		}
		if (pathEnd != o.pathEnd) {
			return pathEnd > o.pathEnd ? -1 : 1;
		}
		return 0;
	}
}
