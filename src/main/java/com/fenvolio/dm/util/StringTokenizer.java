/*
 * Splits a string on one delimiter character by scanning forward with indexOf from a saved
 * position, returning one token per next() call. next checks hasNext before reading, so the two
 * must agree on when the input is used up. Empty tokens between delimiters are returned as empty
 * strings rather than skipped.
 */
package com.fenvolio.dm.util;

import java.util.NoSuchElementException;

/**
 * Provides StringTokenizer like behaviour for lengthly data.
 */
public class StringTokenizer {

	/** Used to store the inputString */
	private String input;

	/** Defines the token delimiter. */
	private char token;

	/** Stores the current index for the iteration. */
	private int currentIndex = 0;

	/**
	 * Constructor accepts the input string lengthly data and the token delimiter, then
	 * creates a StringTokenizer.
	 *
	 * @param input the input String to be tokenized
	 * @param token the delimiter character
	 */
	public StringTokenizer(String input, char token) {
		this.input = input;
		this.token = token;
	}

	/**
	 * Checks if there are more elements in the input to be returned.
	 *
	 * @return a boolean true if next token exists otherwise false
	 */
	public boolean hasNext() {
		// True while a delimiter remains at or after the position or characters remain unread. An
		// empty input therefore yields no tokens, and a trailing delimiter adds no final token:
		// "a," gives only "a".
		return input.indexOf(token, currentIndex) != -1 ||
				currentIndex < input.length();
	}

	/**
	 * Returns the next token in the input. If all the tokens have been
	 * iterated through then it throws a NoSuchElementException
	 *
	 * @exception NoSuchElementException if there are no more elements to iterate
	 * @return the next String in the iteration, empty for an empty token
	 */

	public Object next() {

		if(hasNext()) {

			int nextIndex = input.indexOf(token, currentIndex);

			String result;

			if(nextIndex == -1) {
				result = input.substring(currentIndex);
				// With no delimiter left, the rest is the last token, and moving the position to
				// the end makes hasNext false.
				currentIndex = input.length();
			}
			else {
				result = input.substring(currentIndex, nextIndex);
				// Steps past the delimiter; for "a,,b" the position goes 0, 2, 3, 4, giving "a",
				// "" and "b".
				currentIndex = nextIndex + 1;
			}

			return result;
	    }

		throw new NoSuchElementException("Run out of elements");

    }

	/**
	 * Removal is not supported.
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
