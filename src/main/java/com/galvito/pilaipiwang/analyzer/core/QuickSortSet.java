package com.galvito.pilaipiwang.analyzer.core;

/**
 * 词元的有序链表: lexemes kept in their order (see Lexeme.compareTo), each once.
 */
class QuickSortSet {

	private Cell head;
	private Cell tail;
	private int size;

	/**
	 * Inserts the lexeme at its place. An equal lexeme already in the set is not added again.
	 */
	boolean addLexeme(Lexeme lexeme) {
		Cell cell = new Cell(lexeme);
		if (size == 0) {
			head = tail = cell;
			size++;
			return true;
		}
		// Most lexemes arrive in order, so the search starts from the tail.
		Cell index = tail;
		while (index != null && index.lexeme.compareTo(lexeme) > 0) {
			index = index.prev;
		}
		if (index != null && index.lexeme.equals(lexeme)) {
			return false;
		}
		if (index == null) {
			cell.next = head;
			head.prev = cell;
			head = cell;
		} else {
			cell.prev = index;
			cell.next = index.next;
			if (index.next != null) {
				index.next.prev = cell;
			} else {
				tail = cell;
			}
			index.next = cell;
		}
		size++;
		return true;
	}

	Lexeme peekFirst() {
		return head != null ? head.lexeme : null;
	}

	Lexeme pollFirst() {
		if (head == null) {
			return null;
		}
		Lexeme first = head.lexeme;
		head = head.next;
		if (head != null) {
			head.prev = null;
		} else {
			tail = null;
		}
		size--;
		return first;
	}

	Lexeme peekLast() {
		return tail != null ? tail.lexeme : null;
	}

	Lexeme pollLast() {
		if (tail == null) {
			return null;
		}
		Lexeme last = tail.lexeme;
		tail = tail.prev;
		if (tail != null) {
			tail.next = null;
		} else {
			head = null;
		}
		size--;
		return last;
	}

	int size() {
		return size;
	}

	boolean isEmpty() {
		return size == 0;
	}

	Cell getHead() {
		return head;
	}

	/**
	 * 链表的一个结点
	 */
	class Cell {
		private Cell prev;
		private Cell next;
		private final Lexeme lexeme;

		Cell(Lexeme lexeme) {
			this.lexeme = lexeme;
		}

		Cell getNext() {
			return next;
		}

		Lexeme getLexeme() {
			return lexeme;
		}
	}
}
