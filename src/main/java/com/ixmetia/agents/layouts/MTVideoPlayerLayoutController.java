package com.ixmetia.agents.layouts;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bikocore.bkmlog.BKMLog;
import com.bitban.videoplaza.BKMVPAdRequest;
import com.bitban.videoplaza.BKMVPVideoPlayerHelper;

import es.veldevik.app.MicroSite;
import es.veldevik.motogp.main.LayoutActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.List;

import se.videoplaza.kit.adrequestor.AdRequestor;
import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.Creative;

/**
 * Esta clase sirve de controlador para reproducir VOD de forma secuencial. Es
 * una extensió de LayoutActivity en la que se han implementado fuciones de
 * VideoPlayer, y también se han añadido funciones para que reproduzca anuncios
 * de preroll, postroll, etc
 * 
 */
public class MTVideoPlayerLayoutController extends LayoutActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener  {

	/** Reproductor de vídeo de OTT */
	private VideoView mVideoPlayerView = null;
	
	/** Cuando se está rellenando el reproductor indicamos que se está descargando el vídeo */
	private ProgressBar mProgressBar = null;
	
	/** Ruta del vídeo */
	private String mVideoPath = null;
	
	/** Lanzará las peticiones para pedir ads */
	private BKMVPAdRequest mVPRequest = null;
	
	/** lanza los ads en el reproductor que le pasamos */
	private BKMVPVideoPlayerHelper mVPHelper = null;
	
	/** Vista webview que cargará una ruta */
	private MTWebview mWebview = null;
	
	/** Boton para cerrar el anuncio (solo los que tenga disponible */
	private ImageView mCloseAdImageView = null;
	
	/** Esta variable solo la utilizaremos para saber si se está reproduciendo un postroll */
	private boolean mIsPostRoll = false;
	
	/** Se ha recuperado de un pasado segundo plano, esta variable sirve para indicarlo. */
	private boolean mRecoveringFromBackground = false;
	
	/** En el caso de que estuviera recuperando de un segundo plano indica si ha termiando los ads del preroll */
	private boolean mRecoveringAdsFinished = false;
	
	/** Cuando estaba jugando y ha ido al background, esta variable almacena el segundo justo en el que dejó de reproducir para que al volver empiece desde ahi */
	private int mRecoveringFromBackgroundTime = 0;
	
	/**
	 * Los datos que hemos recibido del intent.
	 */
	private String mVideoDatas = null;
	
	/**
	 * El tipo de datos, puede ser url o MotoGPId
	 */
	private String mVideoType = null;
	
	/** Comienza a reproducir el vídeo. Antes podemos haber reproducido ads, o no. */
	private void startPlay(String videoUrl) {
		
		if (null==videoUrl) {
			
			BKMLog.logD("MTVideoPlayerLayoutController - Video url is null");
		}
		else {
			
			Uri myVideoUri = Uri.parse(videoUrl);
			
			// Cargamos la positionview (vídeo) en el viewplayer
			mVideoPlayerView.setVideoURI(myVideoUri);
			
			// Le asignamos los controles de pausa/reproducción de vídeo.
			mVideoPlayerView.setMediaController(new MediaController(this));
			
			// Le asignamos los Listener
			mVideoPlayerView.setOnPreparedListener(this);
			mVideoPlayerView.setOnCompletionListener(this);
			mVideoPlayerView.setOnErrorListener(this);
			
			// Y comenzamos a reproducir el vídeo
			if (!mIsPostRoll)
				mVideoPlayerView.start();
			
			// Cargamos la barra de progreso
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		// Returning false leaves the error unhandled, so VideoView falls back to its own error
		// handling, which can end in a call to onCompletion.
		mProgressBar.setVisibility(View.GONE);
		return false;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		// Terminó el vídeo, ocultamos el loading
		mProgressBar.setVisibility(View.GONE);
		
		// Comprobamos si al finalizar el vídeo había que mostrar un postroll o no:
		if (!isInAdBlacklist())
			showPostRoll();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		
		mProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Comprueba si el microsite actual se encuentra en la lista de microsites negros de ads.
	 * @return TRUE si la página actual se encuentra en la blacklist, FALSE en caso contrario. 
	 */
	private boolean isInAdBlacklist() {
		
		// Nos hacemos una instancia de la aplicación
		ApplicationManager appMan = ApplicationManager.getFastInstance();
		DataManager dataMan = appMan.getDataManager();
		MicroSite microSite = dataMan.getMicroSite(false);
		
		boolean isInBlacklist = false;
		
		// A missing microsite counts as blacklisted, so no ads are requested for it.
		if (null==microSite) {
			
			isInBlacklist = true;
		}
		else {
			
			isInBlacklist = microSite.isRollsBlocked();
		}
		
		return isInBlacklist;
	}
	
	private void showAds(List<Ad> ads) {
		
		mVPHelper = new BKMVPVideoPlayerHelper(mVideoPlayerView, null);
		mVPHelper.setNotificationTimeAfterSecondsPassedInSeconds(5);
		mVPHelper.setTimeOutReferenceTimeInSeconds(10);
		
		// alimentamos al helper con su listener
		mVPHelper.setBKMVPHelperListener(new BKMVPVideoPlayerHelper.BKMVPVideoPlayerHelperInterface() {
			
			@Override
			public void videoPlayerHelperStartAd(BKMVPVideoPlayerHelper videoPlayerHelper, int adIndex, int totalAds, List<Ad> ads) { 
				
				mCloseAdImageView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);

			}
		
			@Override
			public void videoPlayerHelperStartPlayingAd(BKMVPVideoPlayerHelper videoPlayerHelper, int adIndex, int totalAds, List<Ad> ads) { 
			
				mProgressBar.setVisibility(View.GONE);

			} 
		
			@Override
			public void videoPlayerHelperEndFinish(BKMVPVideoPlayerHelper videoPlayerHelper, List<Ad> ads) { 
					
				// layoutDraw checks this after a return from background. Once the pre-roll is done
				// it resumes the video instead of requesting ads again.
				mRecoveringAdsFinished = true;
				mCloseAdImageView.setVisibility(View.GONE);
				videoPlayerHelper.stopAds();
				// Clearing the helper makes the close button and the web view close handler skip
				// nextAd once the ads are over.
				mVPHelper = null;
				startPlay(mVideoPath);
			} 
		
			@Override
			public void videoPlayerHelperEndAd(BKMVPVideoPlayerHelper videoPlayerHelper, int adIndex, int totalAds, List<Ad> ads) { 
				
				mProgressBar.setVisibility(View.GONE);
			} 
		
			@Override
			public void videoPlayerHelperCouldStopAdsFromNow(BKMVPVideoPlayerHelper videoPlayerHelper) { 
		
				// The close button is shown only after the helper allows ads to be stopped. It is
				// hidden again at the start of every ad.
				mCloseAdImageView.setVisibility(View.VISIBLE);
			} 
		   
			@Override
			public void videoPlayerHelperClickOnCreative(BKMVPVideoPlayerHelper videoPlayerHelper, Creative creative, String url) { 
		
				// Pausamos los ads
				mVPHelper.pauseAds();
				
				// Mostramos el webview
				mWebview.setVisibility(View.VISIBLE);
				mWebview.showContent(url);
			}
		});
		
		mVPHelper.playAds(ads);
	}
	
	private void showRoll(boolean isPostRoll, String customSettingsPoint ) {
		
		// startPlay reads this flag. After a post-roll the content video is loaded again but not
		// started.
		mIsPostRoll = isPostRoll;
		
		// Cuando pausamos el vídeo desactivamos estas opciones del videoPlayer 
		mVideoPlayerView.setOnPreparedListener(null);
		mVideoPlayerView.setOnCompletionListener(null);
		mVideoPlayerView.setOnErrorListener(null);
		
		// Inicializamos la request:
		// Preparamos la variable para hacer la request
		mVPRequest = new BKMVPAdRequest("adhost.example");
		mVPRequest.setMetadataCategory("appMotoGp");
		mVPRequest.addMetadataTag("standard");
		mVPRequest.addSettingsInsertionPoint(customSettingsPoint);
		mVPRequest.launchRequest(new AdRequestor.AdRequestListener() {
			
			@Override
			public void onComplete(List<Ad> ads) {
				
				// The field is cleared before the ads are shown, so a repeated completion for this
				// request finds it null and is ignored.
				if (mVPRequest!=null) {
					
					mVPRequest = null;
					showAds(ads);
				}
			}
		});
	}
	
	private void showPreRoll() {
	
		// The pre-roll passes "p" and the post-roll "po" as the settings insertion point.
		showRoll(false,"p");
	}
	
	private void showPostRoll() {
		
		showRoll(true,"po");
	}

	@Override
	protected int getResourceId() {
        return R.layout.mt_video_player_layout_common;
    }
	
	@Override
	protected void layoutInit() {
		
		super.layoutInit();
		
		// Solo montamos las vistas si no venimos de segundo plano
		if (!mRecoveringFromBackground) {
		
			View vista = getView();
			
			if (vista!=null) {
				
	 			RelativeLayout layout = (RelativeLayout) vista.findViewById(R.id.videoPlayerViewContainer);
	 			
				// Añadimos el reproductor de vídeo
		        mVideoPlayerView = new VideoView(this);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		        params.addRule(RelativeLayout.CENTER_IN_PARENT);
		        mVideoPlayerView.setLayoutParams(params);
		        layout.addView(mVideoPlayerView);
		        
				mProgressBar = (ProgressBar) vista.findViewById(R.id.mt_videoplayer_loading);
				
				mCloseAdImageView = (ImageView) vista.findViewById(R.id.mt_videoplayer_close);
				mCloseAdImageView.setOnClickListener(new View.OnClickListener() {
		            
		            public void onClick(View v)
		            {
		                if (mVPHelper!=null)
		                	mVPHelper.nextAd();
		            }
		        });
				
				mWebview = (MTWebview) vista.findViewById(R.id.mt_videoplayer_webview);
				mWebview.mustShowNavigationButtons(true);
				mWebview.mustShowShareButton(false);
				
				mWebview.setWebViewListener(new MTWebview.MTWebviewDelegate() {
					
					@Override
					public void MTWebViewClose(MTWebview webview) {
						
						webview.setVisibility(View.GONE);
						if (mVPHelper!=null)
							mVPHelper.nextAd();
					}
				});
			}
		}
	}

	@Override
	protected Object layoutAsync(String params) {
		
		// Le pedimos el path de su ruta al DataManager.
		String path = null;

		// A path that is already known is reused without asking DataManager again.
		if (mVideoPath!=null) {

			path = mVideoPath;

		}
		else if (mVideoDatas!=null && mVideoType!=null) {


			ApplicationManager appMan = ApplicationManager.getFastInstance();
			DataManager dataMan = appMan.getDataManager();

			// Como el dato no es una URL, tenemos que cargaro desde el diccionario
			if (mVideoType.equalsIgnoreCase("type_content"))
				path = dataMan.getVideoUrlForContent(mVideoDatas);
			else if (mVideoType.equalsIgnoreCase("type_level3"))
				path = dataMan.getLevel3ForUrl(mVideoDatas);
			else
				path = mVideoDatas;
		}

		return path;
	}
	
	@Override
	protected void layoutDraw(String params, Object result) {
		
		// On return, the pre-roll is shown again if it had not finished and the site allows ads.
		// Otherwise playback resumes at the saved position.
		if (mRecoveringFromBackground) {
			
			if (!mRecoveringAdsFinished && !isInAdBlacklist()) {
				showPreRoll();
			}
			else {
				
				if (null!=mVideoPlayerView) {
					
					// Volvemos a dar al play en el segundo que estaba:
					mVideoPlayerView.seekTo(mRecoveringFromBackgroundTime);

		            mVideoPlayerView.start();
				}
			}
			
		}
		else {

			// A null result keeps the previous path. startPlay only logs when the path is null.
			if (result!=null)
				mVideoPath = (String)result;
		
			// Comprobamos si el sitio en el que estamos tiene los ads bloqueados o no:
			if (isInAdBlacklist()) {
				
				startPlay(mVideoPath);
			}
			else {
				
				showPreRoll();
			}
		}
	}
	
	@Override
	protected void showLoading() {
		
		// Por defecto tiene puesta una barra de loading
		findViewById(R.id.mt_videoplayer_loading).setVisibility(View.VISIBLE);

	}
	
	@Override
	protected void hideLoading() {
		
		// Por defecto tiene puesta una barra de loading
		findViewById(R.id.mt_videoplayer_loading).setVisibility(View.GONE);
	}
	
	/**
	 * Llamando a onCreate recuperamos los datos del vídeo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		// Guardamos el dato que nos han pasado para este vídeo
		Bundle extras = getIntent().getExtras();

		if (extras!=null) {
			
			// The fields are filled before the base class runs its onCreate. layoutAsync builds
			// the path from them.
			mVideoDatas = extras.getString("datasKey");
			mVideoType = extras.getString("typeKey");
		}

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		
		// The listener is detached before stopAds, so no helper callback raised while stopping can
		// reach this activity and call startPlay.
		if (null!=mVPHelper) {
			
			mVPHelper.setBKMVPHelperListener(null);
			mVPHelper.stopAds();
			mVPHelper = null;
		}
		// A pre-roll request still waiting is dropped: its answer finds the field null and is
		// ignored, and the return asks for the pre-roll again.
		mVPRequest = null;
		
		// Guardamos el segundo justo en el momento de la pausa para que cuando volvamos, empiece por ahi
		mRecoveringFromBackground = true;
		mRecoveringFromBackgroundTime = mVideoPlayerView.getCurrentPosition();

		// Pausamos el vídeo
		mVideoPlayerView.pause();
		
		super.onPause();
	}
	
	@Override
	public void onStop() {

		super.onStop();
	}

}
