package com.TaltaTec;

import com.facebook.model.GraphObject;

/**
 * One page of comments parsed from a Graph API response, plus its paging links.
 */
public class TaltaTecCommentPage extends TaltaTecFeedPage
{
	@Override
	protected Object itemOfGraph(GraphObject aItemGraph)
	{
		return TaltaTecComment.facebookGraphObjectItsComment(aItemGraph) ? new TaltaTecComment(aItemGraph) : null;
	}

	public TaltaTecCommentPage(GraphObject newSearchPageGraph, String newPageId)
	{
		super(newSearchPageGraph, newPageId);
	}
}
