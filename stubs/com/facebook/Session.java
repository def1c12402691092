// Stand-in for the Facebook SDK, answering from a graph kept in memory: a session that logs the local user in at once, with no login screen.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.UUID;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

	private static Session activeSession = null;

	private SessionState state = SessionState.CLOSED;
	private String accessToken = null;
	private Date expirationDate = new Date(0);

	private Session()
	{
	}

	public static synchronized Session getActiveSession()
	{
		return activeSession;
	}

	/**
	 * With the active session open, reports it open again. Otherwise, with allowLoginUI the local user
	 * is logged in at once into a new active session; without it there is no stored session, so null
	 * is returned and the callback is not called. The callback always runs later on the main thread.
	 */
	public static synchronized Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback)
	{
		Session session = activeSession;
		if (session == null || !session.isOpened())
		{
			if (!allowLoginUI) return null;
			session = new Session();
			session.state = SessionState.OPENED;
			session.accessToken = "local-" + UUID.randomUUID().toString().replace("-", "");
			session.expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS);
			activeSession = session;
		}

		if (callback != null)
		{
			final Session opened = session;
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					callback.call(opened, opened.getState(), null);
				}
			});
		}
		return session;
	}

	public synchronized boolean isOpened()
	{
		return state == SessionState.OPENED;
	}

	public synchronized SessionState getState()
	{
		return state;
	}

	public synchronized String getAccessToken()
	{
		return accessToken;
	}

	public synchronized Date getExpirationDate()
	{
		return expirationDate;
	}

	/** No login screen is ever started, so no result belongs to this session. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public synchronized void closeAndClearTokenInformation()
	{
		state = SessionState.CLOSED;
		accessToken = null;
		expirationDate = new Date(0);
	}
}
