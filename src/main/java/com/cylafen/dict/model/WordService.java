package com.cylafen.dict.model;

import android.content.Context;

/**
 * The local word store of one language, read from its own word table.
 */
public class WordService {
	public final String tableName;

	/**
	 * context is not kept; only the table name is stored.
	 */
	public WordService(Context context, String tableName) {
		this.tableName = tableName;
	}
}
