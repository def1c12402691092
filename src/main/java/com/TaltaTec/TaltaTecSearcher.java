/*
 * Base searcher that holds the page id, the delegate and the last page fetched; its getNextResults
 * does nothing.
 */
package com.TaltaTec;

public class TaltaTecSearcher 
{
	private String _pageId = "";
	public TaltaTecSearcherDelegate callBack = null;
	public TaltaTecSearchPage currentSearchPage = null;
	
	public String pageId()
	{
		return(this._pageId);
	}
	
	public boolean searchHaveMoreResultsToSearch()
	{
		// Call only after a page has been fetched, because currentSearchPage is null until then.
		return(this.currentSearchPage.urlNextSearch().length() > 0);
	}
	
	public void getNextResults()
	{
		// Do nothing
	}
	
	public TaltaTecSearcher(String pageId)
	{
		this._pageId = pageId;
		this.currentSearchPage = null;
	}
}
