package com.cydaza.lib;

/**
 * Hears the page a PagingHorizontalScrollView settles on (1 = first).
 */
public interface PagingHorizontalScrollViewHandler {
	void onPageChange(int page);
}
