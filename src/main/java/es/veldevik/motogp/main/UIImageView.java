/*
 * An ImageView that loads a remote image by URL through BKMImageV2 and shows a default resource
 * while it waits. It reports start, download, error and end to an optional listener, and toggles
 * an optional external progress bar. The view's tag holds the URL of the latest request, and each
 * callback compares the returned URL against it, so answers for older requests are ignored when
 * the view is reused. notifyStart shows the progress bar and notifyEnd hides it.
 */
package es.veldevik.motogp.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bikocore.bkmimage.BKMImageResponseV2;
import com.bikocore.bkmimage.BKMImageV2;
import com.bikocore.bkmlog.BKMLog;

public class UIImageView extends ImageView {

	private UIImageViewListener listener = null;
	private ProgressBar progressBarReference;
	/**
	 * 0 means no default image; setResourceImage skips 0.
	 */
	private int defaultResImage = 0;
	
	public UIImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UIImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIImageView(Context context) {
		super(context);
	}

	/** LISTENER PARA COMUNICAR EVENTOS DESCARGA IMAGEN **/
	public interface UIImageViewListener{
		public void onImageStartLoad(String url);
		public void onImageEndLoad(String url);
		public void onImageDownloaded(String url, Bitmap bm, boolean fromCache);
		public void onImageError(String url);
	}
	
	public void setUIImageViewListener(UIImageViewListener listener){
		this.listener = listener;
	}
	
	public void setDefaultResImage(int resId){
		defaultResImage = resId;
	}

	/** FUNCIONES COMUNICACIÓN CON CONTROLADORES **/
	private void notifyStart(String url){
		// The bar belongs to the caller; this view only changes its visibility.
		if(progressBarReference != null){
			progressBarReference.setVisibility(View.VISIBLE);
		}
		if(listener != null){
			listener.onImageStartLoad(url);
		}
	}
	
	private void notifyEnd(String url){
		if(progressBarReference != null){
			progressBarReference.setVisibility(View.GONE);
		}
		if(listener != null){
			listener.onImageEndLoad(url);
		}
	}
	
	private void notifyDownload(String url, Bitmap bm, boolean fromCache){
		if(listener != null){
			listener.onImageDownloaded(url, bm, fromCache);
		}
	}
	
	private void notifyError(String url){
		if(listener != null){
			listener.onImageError(url);
		}
	}
	
	/** FUNCIONES PUBLICAS **/
	public void setImageUrl(Context ctx, final String url){
		setAsyncImageBKMCacheV2(ctx, url);
	}
	
	public void setProgressBar(ProgressBar pb){
		progressBarReference = pb;
	}
	
	public void setResourceImage(int resId){
		// An id of 0 is skipped, and an exception from setImageResource is caught and printed, so
		// a bad id does not stop the load.
		if(resId != 0){
			try{
				this.setImageResource(resId);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void setAsyncImageBKMCacheV2(Context ctx, final String url) {
		// aqui empezamos a descargar la imagen.
		notifyStart(url);
		
		// The default image is shown at once, so a reused view does not keep its previous bitmap
		// while loading.
		setResourceImage(defaultResImage);
		
		// A null context or an empty url still sends error and end, so every start is matched by
		// an end. It takes the tag too, so the answer of an earlier request is dropped.
		if(ctx == null || url == null || url.length() == 0){
			super.setTag(url);
			notifyError(url);
			// aqui paramos la barra de progreso.
			notifyEnd(url);
			return;
		}
		
		// The tag is set before the request so that every callback compares against this URL.
		super.setTag(url);		
		BKMImageV2.getImage(url, false, ctx, new BKMImageV2.OnImageReceived() {
			
			@Override
			public void bkmImageReceivedWithError(BKMImageResponseV2 response) {
			
				String currentUrl = (String) UIImageView.this.getTag();
				
				// A null response or a null response URL counts as a match, and case is ignored;
				// for example, if the tag is "b.jpg", a late answer for "a.jpg" is dropped.
				if(response == null || response.url == null || response.url.equalsIgnoreCase(currentUrl)){
				
					UIImageView.this.notifyError(currentUrl);
					UIImageView.this.notifyEnd(currentUrl);
				}
			}
			
			@Override
			public void bkmImageReceived(BKMImageResponseV2 response) {
				
				String currentUrl = (String) UIImageView.this.getTag();
				
				if(response == null || response.url == null || response.url.equalsIgnoreCase(currentUrl)){
				
					UIImageView.this.setImageBitmap(response.bm);
					// fromCache is true when the bitmap came from either the fast or the slow
					// cache.
					UIImageView.this.notifyDownload(currentUrl, response.bm, response.fromFastCache || response.fromSlowCache);
					UIImageView.this.notifyEnd(currentUrl);
					if(response.fromFastCache) 		 BKMLog.logD("Image recovered from FAST cache");
					else if (response.fromSlowCache) BKMLog.logD("Image recovered from SLOW cache");
					else 							 BKMLog.logD("New image created");
				}
			}
			
			@Override
			public void bkmImageInvalidParams(String url, boolean ignoreCache,
					Context ctx) {
				
				String currentUrl = (String) UIImageView.this.getTag();
				
				// Here the URL handed back by the library is compared with the current tag,
				// ignoring case.
				if(url.equalsIgnoreCase(currentUrl)){
				
					UIImageView.this.notifyError(currentUrl);
					UIImageView.this.notifyEnd(currentUrl);
				}
			}
		});
	}
}
