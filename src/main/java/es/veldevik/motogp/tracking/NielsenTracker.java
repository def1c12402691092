/*
 * Sends an audience-measurement hit for one content id by loading a tracking URL in a WebView that
 * is never attached to the screen. Tracking happens only when the application manager is available
 * and connected, a context exists, and the cached microsite's nielsen flag is set. The URL joins
 * the static fields below with a per-call timestamp and a site address built from the content id.
 */
package es.veldevik.motogp.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bikocore.bkmlog.BKMLog;

import es.veldevik.app.MicroSite;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;

public class NielsenTracker {
	
	private static String _appSRC = "http://secure-uk.imrworldwide.com/cgi-bin/m?";
	private static String _appCI = "YOUR_NIELSEN_CLIENT_ID";
	private static String _appCG = "0";
	private static String _appCC = "1";
	private static String _appNM = "MotoGP2013";
	private static String _appDN = "http://www.broadcaster.example";

	@SuppressLint("SetJavaScriptEnabled")
	public static void track(String contentId)
	{

		// A null content id skips tracking entirely.
		if (contentId != null)
		{
			Context ctx = null;
			ApplicationManager app = null;
			DataManager dm = null;
			try
			{
				app = ApplicationManager.getInstance();
			}
			catch (ApplicationManagerNullException e) {
				// If the manager is unavailable, app stays null and the connectivity check below
				// skips tracking.
				System.out.print(e.getMessage());
			}
			if (app != null && app.isConnected())
			{
				ctx = app.getContext();
				dm = app.getDataManager();
				MicroSite ms = dm.getMicroSite(false);
				// The flag is a string compared case-insensitively, so "TRUE" enables tracking,
				// while null or any other value disables it.
				if (ms != null && ctx != null && ms.nielsen != null && ms.nielsen.equalsIgnoreCase("true"))
				{
					BKMLog.logD("NIELSEN TRACKING - "+contentId);
					// The measurement request is sent by loading the tracking URL in an off-screen WebView
					WebView nielsenmWebView = new WebView(ctx);
					nielsenmWebView.getSettings().setJavaScriptEnabled(true);

					// The current time goes in as the rnd parameter, so repeated hits for the same
					// content still produce distinct URLs.
					long _appRND = System.currentTimeMillis();
					String _appACT = contentId;
					// For content id "123" this yields _appDN +
					// "/app/android/MotoGP2013/?contenido=123", which is sent as both si and rp.
					String _appSI = _appDN + "/app/android/" + _appNM + "/?contenido=" + _appACT;
					String _appRP = _appSI;

					BKMLog.logD("NIELSEN TRACKING - "+_appSRC + "&rnd=" + _appRND + "&ci=" + _appCI + "&cg=" + _appCG + "&cc=" + _appCC + "&si=" + _appSI + "&rp=" + _appRP);
					// _appSRC already ends in "?", so the query string starts "?&rnd=...".
					nielsenmWebView.loadUrl(_appSRC + "&rnd=" + _appRND + "&ci=" + _appCI + "&cg=" + _appCG + "&cc=" + _appCC + "&si=" + _appSI + "&rp=" + _appRP);
					nielsenmWebView.setWebViewClient(new WebViewClient());
				}
			}
		}
	}

}
