// Stand-in for the Baidu map and search SDK, which no registry serves.
package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's SearchResult: the error state shared by all search results.
 */
public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
