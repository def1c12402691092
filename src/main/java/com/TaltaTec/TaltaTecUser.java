/*
 * Wraps a Facebook SDK GraphUser and exposes its id, name, username, email, profile link and
 * picture URL. Each accessor returns "" when no user is held. Otherwise it passes on the SDK's
 * value unchanged.
 */
package com.TaltaTec;

import com.facebook.model.GraphUser;

public class TaltaTecUser 
{
	private GraphUser _userDatas = null;
	
	public String userId()
	{
		String aPropertyResult = "";
		
		if (this._userDatas != null)
		{
			aPropertyResult = this._userDatas.getId();
		}
		
		return(aPropertyResult);
	}
	
	public String userName()
	{
		String aPropertyResult = "";
		
		if (this._userDatas != null)
		{
			aPropertyResult = this._userDatas.getName();
		}
		
		return(aPropertyResult);
	}
	
	public String userNickName()
	{
		String aPropertyResult = "";
		
		if (this._userDatas != null)
		{
			aPropertyResult = this._userDatas.getUsername();
		}
		
		return(aPropertyResult);
	}
	
	public String userEmail()
	{
		String aPropertyResult = "";
		
		if (this._userDatas != null)
		{
			// Email has no typed getter on GraphUser, so it is read as the raw "email" property
			// and cast to String.
			aPropertyResult = (String)this._userDatas.getProperty("email");
		}
		
		return(aPropertyResult);
	}
	
	public String userProfileUrl()
	{
		String aPropertyResult = "";
		
		if (this._userDatas != null)
		{
			aPropertyResult = this._userDatas.getLink();
		}
		
		return(aPropertyResult);
	}
	
	public String userProfilePictureUrl()
	{
		// A fixed default image is used when the id is empty. Otherwise the result is the user's
		// Graph picture path with type=large; for example, id "42" gives that id's large picture.
		String aPathImage = "http://b.static.ak.fbcdn.net/rsrc.php/v1/yo/r/UlIqmHJn-SK.gif";
		
		String aIdFromUser = this.userId();
		if (aIdFromUser.length() > 0)
		{
			aPathImage = "http://graph.facebook.com/" + aIdFromUser + "/picture?type=large";
		}
		
		return(aPathImage);
	}

	public TaltaTecUser(GraphUser userDatas) 
	{
		this._userDatas = userDatas;
	}
}
