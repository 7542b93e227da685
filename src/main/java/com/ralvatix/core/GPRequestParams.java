/*
 * Holds a mutable header map, which callers change through the returned reference.
 */
package com.ralvatix.core;

import java.util.HashMap;
import java.util.Map;

public class GPRequestParams {

	private Map<String, String> headers = new HashMap<String, String>();

	public Map<String, String> getHeaders() {
		return headers;
	}
}
