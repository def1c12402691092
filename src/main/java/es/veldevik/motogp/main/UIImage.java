/*
 * A RelativeLayout that stacks an image view and a centred progress spinner, and loads a remote
 * image into the image view through the shared application image downloader. The two-argument
 * constructor builds and adds both children. setAsyncImage passes the URL to the downloader and
 * registers a listener for that URL; when the image arrives, the listener hides the spinner, calls
 * the optional load listener and then removes itself. setFlyImage adds an overlay image on first
 * use and shows it only for two content types. A second loading path fetches a bitmap on a
 * background task and either shows it or hides the whole layout.
 */
package es.veldevik.motogp.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bikocore.bkmimage.BKMImage;
import com.bikocore.bkmlog.BKMLog;

import es.veldevik.motogp.content.Content;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;

import java.net.MalformedURLException;
import java.net.URL;

public class UIImage extends RelativeLayout{
	
	/**
	 * flyImage stays null until setFlyImage first gets a non-null content type.
	 */
	private ImageView iv, flyImage = null;
	public ProgressBar pb;
	private OnLoadImageListener loadListener = null;
	public boolean displayBorder = false;
	/**
	 * Read only by the background-task path, where true forces this layout's height to the
	 * requested height.
	 */
	private Boolean fixLayout = false;
	/**
	 * Set only by the two-argument constructor; setFlyImage uses it to build the overlay view.
	 */
	private Context ctx;
	/**
	 * The running background fetch, kept so that a new request can cancel the previous one.
	 */
	private DataAsyncTask task = null;
	
			
	/** CONSTRUCTOR CON CONTEXT **/
    public UIImage(Context context) {
        // This constructor only creates the image view; it neither adds it as a child nor stores
        // the context, and pb stays null, which the null checks on pb elsewhere allow for.
        super(context);
        iv = new ImageView(context);
    }
    
    /** CONSTRUCTOR CON CONTEXT Y ATTRIBUTST **/
    @SuppressLint("NewApi")
	public UIImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
		
		// Sizes itself to the full offered width and derives its height from the drawable's aspect
		// ratio; for example, width 300 with a 400x200 drawable gives ceil(300*200/400) = 150.
		iv = new ImageView(context){
			 @Override
			    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			        Drawable d = getDrawable();

			        if(d!=null){
			            int width = MeasureSpec.getSize(widthMeasureSpec);
			            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
			            setMeasuredDimension(width, height);
			        }else{
			            // With no drawable there is no ratio to use, so the default measuring
			            // applies.
			            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			        }
			    }
		};
		pb = new ProgressBar(context);
		
		// The spinner is added after the image, so it is drawn on top of it.
		this.addView(iv);
		this.addView(pb);
		
        // The image fills the width and takes its own height, while the spinner wraps its content;
        // both are centred.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(params);
        
        LayoutParams _pbParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        _pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(_pbParams);
		
		/** DIBUJAR BORDE **/
		if(displayBorder){
			RectShape rect = new RectShape(); //shape defining rectangular path
	        ShapeDrawable rectShapeDrawable = new ShapeDrawable(rect);
	        Paint paint = rectShapeDrawable.getPaint(); //get paint instance
	        paint.setColor(Color.BLACK); //set border/stroke color
	        paint.setStyle(Paint.Style.STROKE); //set to STROKE
	        paint.setStrokeWidth(1); //set stroke width
	       
	        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
	        if(Build.VERSION.SDK_INT <= 15){
	        	iv.setBackgroundDrawable(rectShapeDrawable); //set the shape as background for your layout
	        }else{
	        	iv.setBackground(rectShapeDrawable);
	        }
		}
	}
    
    public ImageView getImage(){
    	return iv;
    }
    
    public Boolean getFixLayout() {
		return fixLayout;
	}

	public void setFixLayout(Boolean fixLayout) {
		this.fixLayout = fixLayout;
	}
    
    /** ANADE EL FLY SI ES NECESARIO **/
    public void setFlyImage(String contentType, boolean isSmall){
    	// Any existing overlay is hidden first, so a null content type leaves it hidden.
    	if(flyImage != null) flyImage.setVisibility(GONE);
    	if(contentType != null){
    		if(flyImage == null){
	    		flyImage = new ImageView(ctx);
	    		// Sizes are in pixels, since LayoutParams takes raw pixel values: 85 normally, 48
	    		// when small.
	    		int size = 85;
	    		if(isSmall) size = 48;
	    		LayoutParams params = new LayoutParams(size, size);
				// For RelativeLayout verb rules, the value 1 means the rule is on.
				params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
				flyImage.setLayoutParams(params);
				this.addView(flyImage);
    		}
    		// Only the PGL and VID content types show the overlay; any other type hides it.
    		if(contentType.equalsIgnoreCase(Content.CONTENT_TYPE_PGL)){
    			flyImage.setVisibility(VISIBLE);
    		}else if(contentType.equalsIgnoreCase(Content.CONTENT_TYPE_VID)){
    			flyImage.setVisibility(VISIBLE);
    		}else{
    			flyImage.setVisibility(GONE);
    		}
    	}
    }
	 
	/** ASIGNACION ASYNCRONA DE LA URL A LA IMAGEN **/
	public void setAsyncImage(Context context, String url, final int width, final int height) {
		if (url != null) {
			setAsyncImageImageDownloader(context, url, width, height);
		}
	}
	
	/** ASIGNACION ASYNCRONA DE LA URL A LA IMAGEN **/
	public void setAsyncImage(Context context, String url) {
		if (url != null) {
			// The 50x50 default is passed on but not used by the downloader path.
			setAsyncImageImageDownloader(context, url, 50, 50);
		}
	}
	
	public void setImageResource(int imageId){
		if (iv!= null) iv.setImageResource(imageId);
	}
	
	public void setDrawable(Drawable drawable){
		if (iv != null && drawable != null) iv.setImageDrawable(drawable);
	}
	
	public void cleanImage(){
		// Clearing to the transparent colour resource empties the image without hiding or removing
		// the view.
		if (iv != null) iv.setImageResource(android.R.color.transparent);
	}
	
	public void setPadding(int _padding){
		iv.setPadding(_padding, _padding, _padding, _padding);
	}

	public interface OnLoadImageListener{
		public void finishLoad();
	}
	
	public void setOnLoadImageListener(OnLoadImageListener onLoadImageListener){
		loadListener = onLoadImageListener;
	}
	
	/** RECUPERACION DE IMAGEN CON IMAGEDOWNLOADER **/
	private void setAsyncImageImageDownloader(Context context, String url, int width, int height){				
		try {
			// If getInstance throws, nothing is downloaded, and the message is only printed.
			final ImageDownloader iDownloader = ApplicationManager.getInstance().getImageDownloader();
			
			iDownloader.download(url, iv);
			
			ImageDownloader.ImageDownloaderEvents ime = new ImageDownloader.ImageDownloaderEvents() {
				
				@Override
				public void imageReceived(String url, boolean fromCache) {
					// The listener removes itself first, so it runs once per request for that URL.
					iDownloader.removeListener(url);
					if(loadListener != null){
						BKMLog.logD("imageReceived: "+url);
				        loadListener.finishLoad();
					}
					if (pb != null) pb.setVisibility(ProgressBar.GONE);
				}

				@Override
				public void imageNotReceived(String url) {
					iDownloader.removeListener(url);
					if (pb != null) pb.setVisibility(ProgressBar.GONE);
				}
			};
			iDownloader.addListener(url, ime);
			
			// The spinner is hidden as soon as the request is queued, not when it completes.
			if (pb != null) pb.setVisibility(ProgressBar.GONE);
		}
		catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}
	
	/** RECUPERACION DE IMAGEN CON BKMIMAGE CACHE **/
	@SuppressWarnings("unused")
	private void setAsyncImageBKMCache(Context context, final String url,final int width,final int height) {
		
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so an earlier request
		// cannot overwrite this one.
		if(task != null) task.cancel(true);
		
		if (url == null) {
				iv.setVisibility(View.GONE);
				if (pb != null) pb.setVisibility(ProgressBar.GONE);
		} else {
            
			// The image stays hidden and the spinner shows until onPostExecute decides the result.
			iv.setVisibility(View.GONE);
			
			if (pb != null) pb.setVisibility(ProgressBar.VISIBLE);
			task = new DataAsyncTask();
			task.execute(url);
			
			//TODO Cambiar width del container segun aspect ratio.
			getWidth();
			int size_image = getWidth() * (height/width);
			int w = width, h = height;
			
			BKMLog.logD("Layout width: "+ getWidth());
			BKMLog.logD("Image Size: "+w+"x"+h);
			
			// Needs the view to already have layout params, that is, to be inside a parent.
			if(fixLayout){
				this.getLayoutParams().height = h;
			}
		}
	}
	
	private class DataAsyncTask extends AsyncTask<String, Void, Void> {

		/**
		 * Written on the background thread and read in onPostExecute on the UI thread.
		 */
		Bitmap bm = null;
		@Override
		protected Void doInBackground(String... _urls) {
			 
			BKMImage image = new BKMImage();
			try{
				// Only the first URL is used; any failure is printed and leaves bm null.
				image.url = new URL(_urls[0]);
				bm = image.getImage();
				
			} catch(MalformedURLException e){
				e.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
			}	

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			if(bm != null){
				iv.setImageBitmap(bm);
				iv.setVisibility(View.VISIBLE);
				bm = null;
			} else {
				// This is the outer UIImage's setVisibility, so a failed load hides the whole
				// layout.
				setVisibility(GONE);
			}
				
			if (pb != null) pb.setVisibility(ProgressBar.GONE);
		}
	}
}
