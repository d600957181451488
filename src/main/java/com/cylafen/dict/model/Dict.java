package com.cylafen.dict.model;

/**
 * The dictionary terms of one part of speech, one term a line.
 */
public class Dict {
	public String pos;
	/**
	 * Several terms joined by newlines, e.g. "bonjour\nsalut".
	 */
	public String terms;
}
