package com.cylafen.dict.model;

/**
 * One example sentence, where it was found, and its translation.
 */
public class Example {
	/**
	 * Examples of both directions use this, so sentence may be either language.
	 */
	public String sentence;
	public String host;
	public String url;
	public String translate;
}
