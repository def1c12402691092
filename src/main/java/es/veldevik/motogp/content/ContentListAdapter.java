/*
 * Backs a paged list of Content rows. Each page comes from DataManager.searchContents on a
 * background task, using the caller's Bundle plus a page number, and is appended to items. Binding
 * the last row asks for the next page, so scrolling drives paging until a page comes back empty.
 * isLoading stops duplicate requests while one runs, the optional listener hears when each fetch
 * starts and ends, and rows are bound differently on tablets and phones.
 */
package es.veldevik.motogp.content;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.ArrayList;

public class ContentListAdapter extends BaseAdapter {
	public ArrayList<Content> items;
	/**
	 * Shared with the caller and changed here: every fetch overwrites its page entry.
	 */
	public Bundle params;

	/**
	 * Mirrors items.size() after each non-empty page and is what getCount reports. It changes only
	 * in onPostExecute on the UI thread.
	 */
	public int totalItems = 0;
	/**
	 * Counts the pages appended so far. The next request asks for maxPage + 1, so the first asks
	 * for page 1.
	 */
	public int maxPage = 0;
	/**
	 * Set once a page returns no items; from then on the last row no longer triggers a fetch.
	 */
	public boolean isComplete = false;
	/**
	 * Set while a page is being fetched, so the last row asks for the next page only once.
	 */
	private boolean isLoading = false;

	protected int _resourceLayoutId = R.layout.mobile_content_item;
	private OnLoadingContentListAdapter loadingListener = null;
	
	public interface OnLoadingContentListAdapter {
		void startPageLoading();
		void finishPageLoading();
	}

	/**
	 * Starts loading the first page at once, so the adapter must be built on the UI thread.
	 * AsyncTask runs onPreExecute inside execute, so a listener set later misses this first
	 * startPageLoading but still gets finishPageLoading.
	 */
	public ContentListAdapter(Context context, Bundle _params) {
		this.params = _params;
		this.items = new ArrayList<Content>();
		this.loadNewItems();
	}

	public ContentListAdapter(Context context, Bundle _params, OnLoadingContentListAdapter listener) {
		this.params = _params;
		this.items = new ArrayList<Content>();
		this.loadingListener = listener;
		this.loadNewItems();
	}

	public void setResourceLayoutId(int res) {
		_resourceLayoutId = res;
	}

	/**
	 * Writes the page number into the shared params, and sets isLoading before starting the task
	 * so getItem cannot queue a second fetch for the same page.
	 */
	public void loadNewItems() {
		params.putString("page", String.valueOf(maxPage + 1));

		isLoading = true;
		new DataAsyncTask().execute(params);
	}

	public int getCount() {
		return this.totalItems;
	}

	/**
	 * Example: with 20 rows loaded, asking for position 19 starts page maxPage + 1 unless the list
	 * is complete or a page is in flight. A position outside items returns a blank Content rather
	 * than throwing.
	 */
	public Object getItem(int position) {
		// Reaching the last loaded item requests the next page, unless it is already loading
		if (position == this.getCount() - 1 && !this.isComplete && !this.isLoading) {
			this.loadNewItems();
		}

		Content res;

		try {
			res = this.items.get(position);
		} catch (Exception e) {
			res = new Content();
		}

		return res;
	}

	public long getItemId(int position) {
		return 0;
	}

	private class ContentHolder {
		TextView item_date;
		TextView item_title;
		UIImage item_image;
		RelativeLayout item_image_container;
		ImageView item_image_background;
		View image_frame;
	}

	public View getView(int position, View v, ViewGroup parent) {
		try {
			ApplicationManager aplicationManager = ApplicationManager.getInstance();

			ContentHolder holder = null;

			// A new row is inflated and its views and fonts are set once; a recycled row reuses
			// the holder stored in its tag.
			if (v == null) {
				holder = new ContentHolder();

				LayoutInflater mInflater = aplicationManager.getLayoutInflater();

				Typeface klavika_bold = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(),"KlavikaBoldBold1.otf");
				Typeface klavika_regular = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(),"KlavikaRegular-TF.otf");

				v = mInflater.inflate(_resourceLayoutId, parent, false);
				holder.item_title = (TextView) v.findViewById(R.id.item_title);
				holder.item_image = (UIImage) v.findViewById(R.id.item_image);
				holder.item_date = (TextView) v.findViewById(R.id.item_date);
				holder.item_image_container = (RelativeLayout) v.findViewById(R.id.image_container);
				holder.item_image_background = (ImageView) v.findViewById(R.id.item_image_frame);
				
				holder.item_date.setTypeface(klavika_regular);
				holder.item_title.setTypeface(klavika_bold);

				holder.item_image.setFixLayout(false);
				v.setTag(holder);
			} else {
				holder = (ContentHolder) v.getTag();
			}

			Content data = (Content) getItem(position);

			if(data == null) {
				return new RelativeLayout(aplicationManager.getContext());
			}
			
			ImageView previewIndicatorImage = (ImageView) v.findViewById(R.id.show_more_thumb);
			ImageView previewIndicatorPlay = (ImageView) v.findViewById(R.id.play_thumb);
			
			// The type picks which badge shows: the play badge for videos, and the other badge for
			// every other type.
			String contentType = Content.getContentType(data.contentId);
			
			if(contentType.equals(Content.CONTENT_TYPE_VID)){
				previewIndicatorPlay.setVisibility(View.VISIBLE);
				previewIndicatorImage.setVisibility(View.GONE);
			} else {
				previewIndicatorPlay.setVisibility(View.GONE);
				previewIndicatorImage.setVisibility(View.VISIBLE);
			}
			
			holder.item_title.setText(data.title);
			// publishedDate is in seconds and is multiplied by 1000, so 1500000000 becomes
			// 1500000000000 milliseconds.
			holder.item_date.setText(DateFormat.format("dd.MM.yy", Long.parseLong(data.publishedDate) * 1000));

			// Tablet rows toggle the white frame around the image, while phone rows hide the whole
			// image container and background when there is no image.
			if(aplicationManager.isTabletDevice()) {
				// Is tablet
				holder.image_frame = v.findViewById(R.id.image_white_frame);

				if(data.mobileImage != null){
					if(holder.item_image.pb != null){
						holder.item_image.pb.setVisibility(View.VISIBLE);
					}
					// width and height arrive as strings and are parsed with Integer.valueOf
					// before being passed to UIImage.
					holder.item_image.setAsyncImage(aplicationManager.getContext(), data.mobileImage.url, Integer.valueOf(data.mobileImage.width), Integer.valueOf(data.mobileImage.height));
					holder.item_image.setBackgroundColor(0);

					holder.image_frame = v.findViewById(R.id.image_white_frame);
					
					if(holder.image_frame != null) {
						holder.image_frame.setVisibility(View.VISIBLE);
					}
					
					holder.item_image.setVisibility(View.VISIBLE);
					holder.item_image.setFlyImage(Content.getContentType(data.contentId), true);
				} else {
					holder.item_image.cleanImage();
					holder.item_image.setImageResource(R.drawable.tablet_no_imagen);
					holder.image_frame = v.findViewById(R.id.image_white_frame);
					
					if(holder.image_frame != null) {
						holder.image_frame.setVisibility(View.GONE);
					}
					
					if(holder.item_image.pb != null){
						holder.item_image.pb.setVisibility(View.GONE);
					}
				}

			} else {
				// Is phone
				if(data.mobileImage != null) {
					holder.item_image.setAsyncImage(aplicationManager.getContext(), data.mobileImage.url, Integer.valueOf(data.mobileImage.width), Integer.valueOf(data.mobileImage.height));
					holder.item_image.setVisibility(View.VISIBLE);
					holder.item_image_container.setVisibility(View.VISIBLE);
					holder.item_image_background.setVisibility(View.VISIBLE);
					holder.item_image.setFlyImage(Content.getContentType(data.contentId), true);
				} else {
					holder.item_image.setVisibility(View.GONE);
					holder.item_image.cleanImage();
					holder.item_image_container.setVisibility(View.GONE);
					holder.item_image_background.setVisibility(View.GONE);
					
				}
			}
		} catch (ApplicationManagerNullException e) {
			e.printStackTrace();
		}

		return v;

	}

	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * Fetches one page off the UI thread. Only onPreExecute and onPostExecute, which run on the UI
	 * thread, touch the adapter's fields and listener.
	 */
	private class DataAsyncTask extends AsyncTask<Bundle, Void, Void> {
		ContentSearch result;

		protected void onPreExecute() {
			if(loadingListener != null) {
				loadingListener.startPageLoading();
			}
			
			super.onPreExecute();
		}

		/**
		 * Only the first Bundle is used. If ApplicationManager is unavailable, result stays null
		 * and onPostExecute treats it as a failed fetch.
		 */
		protected Void doInBackground(Bundle... params) {
			try {
				DataManager dm = ApplicationManager.getInstance().getDataManager();
				this.result = dm.searchContents(params[0]);
			} catch (ApplicationManagerNullException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void arg0) {
			// A failed fetch leaves a null result. That changes no state, but still ends the
			// listener's loading state, and a later request may try the page again.
			isLoading = false;
			if (this.result != null && this.result.items != null) {
				if (this.result.items.size() == 0) {
					isComplete = true;
				} else {
					// New rows are appended in page order, so 20 rows plus a 20-item page give a
					// totalItems of 40.
					items.addAll(this.result.items);
					totalItems = items.size();
					maxPage++;
				}

				notifyDataSetChanged();
			}

			if(loadingListener != null) {
				loadingListener.finishPageLoading();
			}
		}
	}

	/**
	 * Replaces any listener; the new one receives every callback made after this call.
	 */
	public void setOnLoadingContentListAdapter(OnLoadingContentListAdapter l) {
		this.loadingListener = l;
	}
}
