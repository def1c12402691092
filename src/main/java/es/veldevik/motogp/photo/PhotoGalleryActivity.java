/*
 * Full-screen pager for one photo gallery whose id arrives in the launching intent. onCreate
 * builds the views and pager, then starts a background task that fetches the gallery content; when
 * it returns, _drawLayout fills the header and footer and attaches a page adapter, which fetches
 * the photo list itself. The adapter's callbacks report the total count and cell taps, and page
 * changes keep a 1-based position counter and the current photo's title in sync. Tapping a photo
 * toggles the header, footer and subtitle with a fade.
 */
package es.veldevik.motogp.photo;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.veldevik.motogp.content.ContentPGL;
import es.veldevik.motogp.main.LayoutActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

public class PhotoGalleryActivity extends LayoutActivity {

	/**
	 * Intent extra key for the gallery's content id; with no extras or no value, nothing is
	 * loaded.
	 */
	public  static final String contentIdKey = "contentIdBundleKey";

	public String contentId = null;
	private ViewPager viewPager = null;
	private RelativeLayout rlHeader = null;
	private RelativeLayout rlFooter = null;
	private RelativeLayout rlContent = null;
	private RelativeLayout rlSubtitle = null;
	private TextView currentPhotoTextView = null;
	private TextView photoNameTextView = null;
	private ProgressBar progressBar = null;
	private PhotoPageAdapter adapter = null;

	@Override
	public void showContent(String params) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mobile_photo_gallery);

		// _init must run before the load, since the task's onPreExecute shows progressBar, which
		// _init looks up.
		_init();

		Bundle extras = this.getIntent().getExtras();
		String contentId = null;
		if (extras != null) {
			contentId = extras.getString(contentIdKey);
		}

		this.contentId = contentId;
		_asyncLoad(contentId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling at destroy keeps onPostExecute from drawing into a finished activity; a
		// screen left and returned to still gets its gallery. A null value means no task is
		// running.
		if (photoAsyncTask != null) {
			photoAsyncTask.cancel(true);
			photoAsyncTask = null;
		}
		super.onDestroy();
	}

	private void _init() {
		rlContent = (RelativeLayout)  this.findViewById(R.id.photo_view_pager);

		rlHeader = (RelativeLayout)  this.findViewById(R.id.photo_header_area);
		rlFooter=  (RelativeLayout)  this.findViewById(R.id.photo_footer_area);
		rlSubtitle = (RelativeLayout)  this.findViewById(R.id.photo_subtitle_footer_area);

		progressBar = (ProgressBar)  this.findViewById(R.id.loading_photo_layer);
		progressBar.setVisibility(View.GONE);

		// The pager is built in code and added to the content layout, filling it in both
		// dimensions.
		viewPager = new ViewPager(this);

		ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
		layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
		layoutParams.height= ViewPager.LayoutParams.MATCH_PARENT;
		viewPager.setLayoutParams(layoutParams);
		rlContent.addView(viewPager);

	
		ImageButton ib = (ImageButton) findViewById(R.id.photo_header_return_button);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					// pgd stays null until the metadata task has drawn the layout, so sharing does
					// nothing before then.
					if(pgd != null){
						ApplicationManager app = ApplicationManager.getInstance();
						app.shareText(pgd.contentUrl);
					}
				} catch (ApplicationManagerNullException e) {
					System.out.print(e.getMessage());
				}
			}
		};
		btnShare.setOnClickListener(ocl);
		
	}


	/**
	 * Whether header, footer and subtitle count as shown; it starts true and flips as soon as
	 * showMetadata runs, before any fade ends.
	 */
	boolean metaInfoDisplayed = true;
	private void showMetadata(boolean display, boolean withAnimation) {
		// Requests for the current state do nothing, so repeated show or hide calls don't restart
		// animations.
		if (display!=metaInfoDisplayed) {
			if (display) {
				if (withAnimation) {
					// The panels become VISIBLE only in the end callback; the subtitle is included
					// only when the current photo has a title.
					Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.photo_increase_fade);
					fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) { }
						@Override
						public void onAnimationRepeat(Animation animation) { }
						@Override
						public void onAnimationEnd(Animation animation) {
							rlHeader.setVisibility(View.VISIBLE);
							rlFooter.setVisibility(View.VISIBLE);
						    if (photoNameTextView.getText().length() > 0) {
						    	rlSubtitle.setVisibility(View.VISIBLE);
						    }
						}
					});
					
					rlHeader.startAnimation(fadeInAnimation);
					rlFooter.startAnimation(fadeInAnimation);
				    if (photoNameTextView.getText().length() > 0) {
				    	rlSubtitle.startAnimation(fadeInAnimation);
				    }
				    
				} else {
					rlHeader.setVisibility(View.VISIBLE);
					rlFooter.setVisibility(View.VISIBLE);
				    if (photoNameTextView.getText().length() > 0) {
				    	rlSubtitle.setVisibility(View.VISIBLE);
				    }
				}

			} else {
				if (withAnimation) {
					// Hiding always sets the subtitle GONE at the end, even when it wasn't
					// animated because the title is empty.
					Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.photo_decrese_fade);
					fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) { }
						@Override
						public void onAnimationRepeat(Animation animation) { }
						@Override
						public void onAnimationEnd(Animation animation) {
							rlHeader.setVisibility(View.GONE);
							rlFooter.setVisibility(View.GONE);
							rlSubtitle.setVisibility(View.GONE);
						}
					});
					rlHeader.startAnimation(fadeOutAnimation);
					rlFooter.startAnimation(fadeOutAnimation);
				    if (photoNameTextView.getText().length() > 0) {
				    	rlSubtitle.startAnimation(fadeOutAnimation);
				    }
				} else {
					rlHeader.setVisibility(View.GONE);
					rlFooter.setVisibility(View.GONE);
					rlSubtitle.setVisibility(View.GONE);
				}
			}
			metaInfoDisplayed = display;
		}
	}

	/**
	 * Total photo count from the adapter's page report, and the 1-based position shown to the
	 * user.
	 */
	private int totalPhotos = 0;
	private int currentIndex = 1;
	private void drawCurrentPhotoIndex (int current, int total) {
		if (currentPhotoTextView != null) {
			// Example: the third of 40 photos shows "3 / 40"; before the adapter reports, the
			// total stays 0.
			currentPhotoTextView.setText(current +" / " + total);
			currentPhotoTextView.setVisibility(View.VISIBLE);
		}
		if (photoNameTextView != null && this.adapter != null) {
			// getPhotoForIndex takes the 1-based position, so current is passed unchanged.
			Photo p = this.adapter.getPhotoForIndex(current);
			String title = "";
			if (p != null && p.photoTitle != null) {
				title = p.photoTitle;
			}
			// An empty title always hides the name, but a title only shows it while the metadata
			// is displayed, so a hidden overlay stays hidden.
			if (title.length() == 0) {
				photoNameTextView.setVisibility(View.GONE);
			} else if (metaInfoDisplayed) {
				photoNameTextView.setVisibility(View.VISIBLE);
			}
			photoNameTextView.setText(title);
		}
	}


	private PhotoMetadataAsyncTask photoAsyncTask = null;
	private void _asyncLoad(String contentId) {
		// A null id starts no task, leaving the empty layout and photoAsyncTask null.
		if (contentId != null) {
			photoAsyncTask = new PhotoMetadataAsyncTask();
			photoAsyncTask.execute(contentId);
		}
	}

	/**
	 * Gallery content last drawn; read by the share button.
	 */
	ContentPGL pgd = null;
	private void _drawLayout(ContentPGL pgd) {
		this.pgd = pgd;
		// Each draw creates a new adapter, which starts its own page fetch from its constructor.
		final PhotoPageAdapter adapter = new PhotoPageAdapter(this, pgd);
		this.adapter = adapter;
		adapter.setOnUpdateAdapterData(new PhotoPageAdapter.OnUpdateAdapterData(){
			@Override
			public void currentData(PhotoPage lastPage, String totalItems, String totalPages, String itemsPerPage ) {
				// totalItems arrives as a string; parseInt throws on null or non-numeric text.
				totalPhotos = Integer.parseInt(totalItems);
				drawCurrentPhotoIndex(currentIndex, totalPhotos);  
			}
		});
		adapter.setOnGHAdapterNotifications(new PhotoPageAdapter.OnGHAdapterNotifications(){

			@Override
			public void clickOnCell() {
				showMetadata(!metaInfoDisplayed, true);
			}
		});
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener () {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageSelected(int index) {
				currentIndex = index + 1; //Cuando cambia el adapter, arranca en index 0, tenemos que sumárselo para mostrarlo al usuario.
				drawCurrentPhotoIndex(index + 1, totalPhotos);  
			}
		});
		TextView pgTitleView = (TextView) this.findViewById(R.id.photo_header_gallery_title);
		// These views are looked up only here, so drawCurrentPhotoIndex skips them while they are
		// still null.
		currentPhotoTextView = (TextView) this.findViewById(R.id.photo_header_gallery_count) ;

		photoNameTextView = (TextView) this.findViewById(R.id.photo_name) ;
		photoNameTextView.setText("");
		photoNameTextView.setVisibility(View.GONE);

		TextView pgAuthor = (TextView) this.findViewById(R.id.photo_footer_signature_author);

		try {
			// Both typefaces load from the assets through the manager's context; without the
			// manager, the default faces remain.
			Typeface klavikaBoldBold = Typeface.createFromAsset( ApplicationManager.getInstance().getContext().getAssets(), "KlavikaBoldBold1.otf");
			Typeface klavikaRegularTF = Typeface.createFromAsset( ApplicationManager.getInstance().getContext().getAssets(), "KlavikaRegular-TF.otf");
			pgTitleView.setTypeface(klavikaBoldBold);

			pgAuthor.setTypeface(klavikaRegularTF);
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}


		pgTitleView.setText(pgd.title);
		// INVISIBLE rather than GONE keeps the title's space in the header when it is empty;
		// pgd.title must not be null here.
		if (pgd.title.length() > 0) {
			pgTitleView.setVisibility(View.VISIBLE);
		} else {
			pgTitleView.setVisibility(View.INVISIBLE);
		}
		// The counter starts blank and is filled when the adapter reports its total.
		currentPhotoTextView.setText(""); 
		pgAuthor.setText(pgd.formatedAuthorAndDate());
	}

	
	/**
	 * Fetches the gallery content off the main thread; the cast assumes the data manager returns a
	 * gallery for this id.
	 */
	private class PhotoMetadataAsyncTask  extends AsyncTask<String, Void, ContentPGL> {

		@Override
		protected void onPreExecute() {
			//Antes de ejecutar el thread secundario
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ContentPGL doInBackground(String... params) {

			ContentPGL content;
			try {
				String contentId = params[0];
				ApplicationManager app = ApplicationManager.getInstance();
				DataManager dm = app.getDataManager();
				// A missing manager yields null, so onPostExecute draws nothing and only hides the
				// progress bar.
				content = (ContentPGL) dm.getContent(contentId);
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
				content = null;
			}
			return content;
		}

		@Override
		protected void onPostExecute(ContentPGL pgd) {
			progressBar.setVisibility(View.GONE);

			// Cleared before drawing, so onDestroy does not cancel a task that has already finished.
			photoAsyncTask = null;
			if (pgd != null)
				_drawLayout(pgd);
			super.onPostExecute(pgd);
		}
	}

	public String getFragmentType() {
		return "Detalle-Galeria";
	}
}
