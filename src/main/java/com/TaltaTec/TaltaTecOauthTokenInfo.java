/*
 * Reports the access token and expiry date of the Facebook SDK's active session, read fresh on
 * every call. With no active session the token is "", the date is null, and the token counts as
 * expired.
 */
package com.TaltaTec;

import com.facebook.Session;

import java.util.Date;

public class TaltaTecOauthTokenInfo 
{
	public String accessToken()
	{
		String aPropertyResult = "";
		
		Session aActiveSession = Session.getActiveSession();
		
		if (aActiveSession != null)
		{
			aPropertyResult = aActiveSession.getAccessToken();
		}
		
		return(aPropertyResult);
	}
	
	public Date expirationDate()
	{
		Date aPropertyResult = null;
		
		Session aActiveSession = Session.getActiveSession();
		
		if (aActiveSession != null)
		{
			aPropertyResult = aActiveSession.getExpirationDate();
		}
		
		return(aPropertyResult);
	}
	
	public boolean tokenHasExpired()
	{
		boolean aPropertyResult = true;
		
		Session aActiveSession = Session.getActiveSession();
		
		if (aActiveSession != null)
		{
			Date aExpiredDate = this.expirationDate();
			
			// The token is expired unless its expiry lies strictly after now, so an expiry equal
			// to now counts as expired.
			if (aExpiredDate.compareTo(new Date()) > 0) 
			{
				aPropertyResult = false;
			}
			else
			{
				aPropertyResult = true;
			}
		}
		
		return(aPropertyResult);
	}
}
