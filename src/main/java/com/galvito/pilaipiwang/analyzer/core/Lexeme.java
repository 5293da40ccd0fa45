package com.galvito.pilaipiwang.analyzer.core;

/**
 * 词元: a piece of the analysed text, given by its begin and length in the text.
 * Lexemes order by begin, and a longer one comes before a shorter one at the same begin.
 */
public class Lexeme implements Comparable<Lexeme> {

	private final int begin;
	private final int length;
	private String lexemeText;

	public Lexeme(int begin, int length) {
		this.begin = begin;
		this.length = length;
	}

	public int getBegin() {
		return begin;
	}

	public int getLength() {
		return length;
	}

	public int getEnd() {
		return begin + length;
	}

	public String getLexemeText() {
		return lexemeText == null ? "" : lexemeText;
	}

	void setLexemeText(String lexemeText) {
		this.lexemeText = lexemeText;
	}

	@Override
	public int compareTo(Lexeme other) {
		if (begin != other.begin) {
			return begin < other.begin ? -1 : 1;
		}
		return Integer.compare(other.length, length);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Lexeme)) {
			return false;
		}
		Lexeme other = (Lexeme) o;
		return begin == other.begin && length == other.length;
	}

	@Override
	public int hashCode() {
		return begin * 37 + length;
	}

	@Override
	public String toString() {
		return begin + "-" + getEnd() + ":" + getLexemeText();
	}
}
