package com.ixmetia.agents.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogplib.R;

/**
 * Vista para crear un webview con una barra de navegación estándar para
 * mostrar cualquier contenido web.
 */
public class MTWebview extends RelativeLayout {

	/** Esta variable es el url principal a mostrar en el webview */
	private String mStartUrl = null;
	
	/** WebView */
	private WebView mWebView = null;
	
	/** Delegado para comunicación de eventos con el controlador */
	private MTWebviewDelegate mListener = null;

	/** Recurso para cargar el webview */
	private final int mResourceWebviewId = R.layout.mt_webview_layout_common;
	
	/**
	 * Constructores para crearlos desde código o desde el XML
	 */
	public MTWebview (Context context)
	{
		super(context);
		// All three constructors build the same content, so the view works both from code and from
		// XML.
		mountViews(context);
	}
	
	public MTWebview (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mountViews(context);
	}
	
	public MTWebview (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mountViews(context);
	}
	
	
	/** Se añade la vista al Layout y hacemos todas las instancias necesarias */
	private void mountViews (Context ctx) {
		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService 
					(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating without a root drops the layout_ attributes of the XML root. addView then
		// gives it this RelativeLayout's default params.
		View v = inflater.inflate(mResourceWebviewId, null);
		addView(v);
		
		// Intanciamos el webview:
		mWebView = (WebView) findViewById(R.id.mt_webview_withnavigation_browser);
		
		// Implementamos los métodos de webview que controlan su cambio de página y los errores de carga
		mWebView.setWebViewClient(new WebViewClient() {
		    
			@Override
		    public void onPageFinished(WebView view, String url) {
		       
		    	// Cargamos los botones de la barra de navegación a su estado correcto.
				changeButtonNavigation();
				
		        super.onPageFinished(view, url);
		    }
		    
			@Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        
				super.onPageStarted(view, url, favicon);
		    }
			
			@Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        
				// A toast is shown for each load error reported, and loading is then left to
				// WebView.
				showError();
		        
		        super.onReceivedError(view, errorCode, description, failingUrl);
		    }
		});
		
		// Asociamos los eventos a los botones de la barra de navegación:
		
		ImageView btnReload = (ImageView) findViewById(R.id.mt_webview_withnavigation_reload);
		btnReload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Recargamos la página
				mWebView.reload();
			}
		});
		
		ImageView btnGoBack = (ImageView) findViewById(R.id.mt_webview_withnavigation_goback);
		btnGoBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Volvemos en el historial
				mWebView.goBack();
				
			}
		});
		
		ImageView btnGoForward = (ImageView) findViewById(R.id.mt_webview_withnavigation_goforward);
		btnGoForward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Avanzamos en el historial
				mWebView.goForward();

			}
		});
		
		ImageView btnOpenUrl = (ImageView) findViewById(R.id.mt_webview_withnavigation_open);
		btnOpenUrl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Abrimos el navegador donde estemos. Nos hacemos una instancia del manager y lanzamos
				// el metodo que se encarga de ello:
				String url = mWebView.getUrl();
				ApplicationManager appMan = ApplicationManager.getFastInstance();
				appMan.openUrl(url);
			}
		});
		
		ImageView btnClose = (ImageView) findViewById(R.id.mt_webview_withnavigation_close);
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Notificamos al listener que hay que cerrar esta vista
				notifyClose();
			}
		});
	}
	
	/** Avisa al  controlador de que hay que cerrar esta vista */
	private void notifyClose() {
		
		// With no listener, the close button does nothing. Hiding the view is left to the
		// listener.
		if (null!=mListener) {
			
			mListener.MTWebViewClose(this);
		}
	}
	
	/** Cambia la imagen de los botones de navegación */
	private void changeButtonNavigation() {
		
		// Cogemos los botones de back y forward de la barra de navegación y les ponemos
		// la imagen de activado o desactivado según convenga
		WebView webview = (WebView) findViewById(R.id.mt_webview_withnavigation_browser);
		
		ImageView btnGoBack = (ImageView) findViewById(R.id.mt_webview_withnavigation_goback);
		ImageView btnGoForward = (ImageView) findViewById(R.id.mt_webview_withnavigation_goforward);
		
		// Only the icon changes. The click listeners stay active in both states.
		int iconBack;
		if (webview.canGoBack())
			iconBack = R.drawable.c_webview_button_back_on;
		else
			iconBack = R.drawable.c_webview_button_back_off;
		
		int iconForward;
		if (webview.canGoForward())
			iconForward = R.drawable.c_webview_button_forward_on;
		else
			iconForward = R.drawable.c_webview_button_forward_off;
		
		btnGoBack.setImageResource(iconBack);
		btnGoForward.setImageResource(iconForward);
	}
	
	/** Muestra un mensaje de error de carga del webview */
	private void showError() {
		
		String errorMsg = getContext().getString(R.string.mt_webview_loadfailed);
		Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
	}
	
	/** Carga una URL en el webview */
	public void showContent (String url) {
		
		mStartUrl = url;
		mWebView.loadUrl(mStartUrl);
	}
	
	/** Se muestran o no los botones de la barra de navegación */
	public void mustShowNavigationButtons (boolean display) {
		
		// INVISIBLE rather than GONE, so the hidden buttons keep their space and the bar layout
		// does not shift.
		int visibility =  display ? View.VISIBLE : View.INVISIBLE;
		
		View btnReload = findViewById(R.id.mt_webview_withnavigation_reload);
		btnReload.setVisibility(visibility);
		
		View btnGoBack = findViewById(R.id.mt_webview_withnavigation_goback);
		btnGoBack.setVisibility(visibility);
		
		View btnGoForward = findViewById(R.id.mt_webview_withnavigation_goforward);
		btnGoForward.setVisibility(visibility);
		
		// The open button is also set here. Call mustShowShareButton afterwards to override it, as
		// the video controller does.
		View btnOpenUrl = findViewById(R.id.mt_webview_withnavigation_open);
		btnOpenUrl.setVisibility(visibility);
	}
	
	/** Se muestra o no el botón para abrir la url */
	public void mustShowShareButton (boolean display) {
		
		int visibility =  display ? View.VISIBLE : View.INVISIBLE;
		
		View btnOpenUrl = findViewById(R.id.mt_webview_withnavigation_open);
		btnOpenUrl.setVisibility(visibility);
	}
	
	/** Añadimos la clase que va a implementar el interface del delegado */
	public void setWebViewListener (MTWebviewDelegate listener) {
		
		// Only one listener is kept. A new call replaces it, and null turns close notifications
		// off.
		mListener = listener;
	}
	
	/**
	 * Interface para poder captar los eventos
	 */
	public interface MTWebviewDelegate {
		
		/* Le avisamos de que hemos pulsado en el botón de cerrar */
		public void MTWebViewClose (MTWebview webview);
	}
}
