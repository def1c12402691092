/*
 * Single callback through which searchers report each page fetched, or the error.
 */
package com.TaltaTec;

import java.util.ArrayList;

public interface TaltaTecSearcherDelegate
{
	void searcherDidReceivedResults(TaltaTecSearcher searcher, ArrayList<Object> results, boolean haveMoreResultsToSearch, Exception exception);
}
