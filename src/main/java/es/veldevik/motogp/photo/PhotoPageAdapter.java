/*
 * Feeds a gallery's photos to a ViewPager, one inflated cell per photo. The constructor starts a
 * background fetch of the first page of 50 photos by gallery id and clipping id; until it returns,
 * the pager has zero pages. When the page arrives it is stored, the pager is notified, and the
 * update listener gets the page's counts. Cell taps go to the notifications listener.
 */
package es.veldevik.motogp.photo;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bikocore.bkmlog.BKMLog;

import es.veldevik.motogp.content.ContentPGL;
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.Hashtable;

public class PhotoPageAdapter extends PagerAdapter {

	private Context ctx = null;
	private String contentId = null;
	private String clippingId = null;
	private ContentPGL pgd = null;
	/**
	 * Last fetched page; null until the background task returns a result.
	 */
	private PhotoPage pgp = null;

	private OnUpdateAdapterData updateListener = null;

	public interface OnUpdateAdapterData {
		public abstract void currentData(PhotoPage lastPage, String totalItems, String totalPages, String itemsPerPage);
	}
	public void setOnUpdateAdapterData(OnUpdateAdapterData listener){
		this.updateListener = listener;
	}


	private OnGHAdapterNotifications notificationsListener = null;

	public interface OnGHAdapterNotifications {
		public abstract void clickOnCell();
	}
	public void setOnGHAdapterNotifications(OnGHAdapterNotifications listener){
		this.notificationsListener = listener;
	}


	public PhotoPageAdapter(Context ctx, ContentPGL pgd) {
		this.ctx = ctx;
		this.contentId = pgd.contentId;
		this.pgd = pgd;
		this.clippingId = pgd.getClippingId();
		// Listeners aren't set when this fetch starts, but they are only read in onPostExecute,
		// after the caller has set them.
		loadPage(pgd.contentId, clippingId);

	}
	private void loadPage(String contentId, String clipId) {
		// A gallery without an id or clipping id loads nothing and stays empty.
		if (contentId != null && clipId != null) {
			PhotoPageAsyncTask async = new PhotoPageAsyncTask(pgd, "1");
			async.execute(contentId, clipId);
		}
	}

	private Photo getContentForIndex(int position) {

		Photo p = null;
		try {
			// Uses the pager's 0-based position; an out-of-range position or missing page gives
			// null and an empty cell.
			p = pgp.pageContents.get(position);
		} catch(Exception e) {

		}
		return p;
	}
	public Photo getPhotoForIndex(int position) {
		int positionToRequest = position - 1; //Ajustamos el indice de 1->n a 0->n

		Photo p = null;
		// Example: position 1 returns the first photo; 0 or anything above the list size returns
		// null.
		if (positionToRequest >=0 && positionToRequest < pgp.pageContents.size()) {
			try {
				p = pgp.pageContents.get(positionToRequest);
			} catch(Exception e) {
				BKMLog.logE("PHOTO GALLERY EXCEPTION - " + e.getMessage());
			}
		} 
		return p;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;

		try {
			ApplicationManager app = ApplicationManager.getInstance();
			LayoutInflater inflater = (LayoutInflater) app.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent and added to the container below, so the same view is both
			// the page and its key.
			view = inflater.inflate(R.layout.mobile_photo_gallery_cell, null);



			Photo p = getContentForIndex(position);

			if (p != null && p.photoClippings != null && p.photoClippings.size() > 0) {

				UIImage ghImage = (UIImage) view.findViewById(R.id.item_image);
				ghImage.setAsyncImage(ctx, p.photoClippings.get(0),  container.getWidth(), container.getHeight());


			} 

			container.addView(view);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (notificationsListener != null) {
						notificationsListener.clickOnCell();
					}
				}
			});

		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
			// Without the manager, no view is added and null is returned as the page key.
			view = null;
		}
		return view;
	}

	@Override
	public int getCount() {
		// Zero until a page arrives, so the pager shows nothing before then.
		return this.pgp != null && this.pgp.pageContents != null ? this.pgp.pageContents.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
	}


	public class PhotoPageAsyncTask  extends AsyncTask<String, Void, PhotoPage> {

		ContentPGL galleryDetail = null;
		String page = "1";
		public PhotoPageAsyncTask(ContentPGL pgd, String page) {
			this.galleryDetail = pgd;
			this.page = page;
		}

		@Override
		protected PhotoPage doInBackground(String... datas) {

			PhotoPage photoGalleryPage;
			try {

				ApplicationManager app = ApplicationManager.getInstance();
				DataManager dm = app.getDataManager();

				String contentId = datas[0];
				String clipId = datas[1];
				// Query: the clipping to return, page 1, title and summary fields, and 50 items.
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("clippingList", clipId);
				params.put("page", "1");
				params.put("contentFields", "title,summary");
				params.put("items", "50");

				photoGalleryPage =  dm.getPhotoGalleryPage(contentId, params);
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
				photoGalleryPage = null;
			}
			return photoGalleryPage;
		}

		@Override
		protected void onPostExecute(PhotoPage result) {

			// A failed fetch keeps the previous page and count and notifies nobody.
			if (result != null) {
				pgp = result;
				PhotoPageAdapter.this.notifyDataSetChanged();
				if (updateListener != null) {
					updateListener.currentData(result, result.totalItems, result.totalPages, result.items);
				}
			}
			super.onPostExecute(result);
		}
	}

}
