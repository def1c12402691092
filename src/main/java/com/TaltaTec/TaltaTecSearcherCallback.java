/*
 * A delegate that does nothing: every result report is ignored.
 */
package com.TaltaTec;

import java.util.ArrayList;

public class TaltaTecSearcherCallback implements TaltaTecSearcherDelegate
{
	@Override
	public void searcherDidReceivedResults(TaltaTecSearcher searcher, ArrayList<Object> results, boolean haveMoreResultsToSearch, Exception exception)
	{
		
	}
}
