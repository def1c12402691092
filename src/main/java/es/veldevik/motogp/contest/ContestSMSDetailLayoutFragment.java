/*
 * Shows one SMS contest. _asyncLoad fetches the ContentSMS for the datas key, and _drawLayout then
 * fills the title, body, optional image and conditions text and sets up two tap handlers. Tapping
 * the SMS line sends the contest keyword to the contest phone number. The more/less button
 * switches the conditions panel between full size and a folded height of 100dp, which _drawLayout
 * works out once and keeps in _pixels. _drawLayout and both handlers read data, so _asyncLoad must
 * have loaded it first.
 */
package es.veldevik.motogp.contest;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.veldevik.motogp.content.ContentSMS;
import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

public class ContestSMSDetailLayoutFragment extends LayoutFragment {
	
	/**
	 * Contest loaded by _asyncLoad and read by _drawLayout and the SMS click handler.
	 */
	ContentSMS 	data = null;
	/**
	 * True while the conditions panel is expanded; only the more/less button changes it.
	 */
	Boolean		isConditionsOpen = false;
	/**
	 * Id of the feed view; on tablets the folded conditions panel is placed above it.
	 */
	int 		feedsViewContainer;
	/**
	 * Folded height of the conditions panel in pixels, or 0 if the screen density could not be
	 * read.
	 */
	int         _pixels;
	
	public int getResourceLayoutMobile() {
		return R.layout.mobile_contest_detail;
	}

	public int getResourceLayoutTabletPortrait() {
		return R.layout.tablet_contest_detail_port;
	}
	
	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.tablet_contest_detail_land;
	}


	public void _asyncLoad() {
		try {
			DataManager dm = ApplicationManager.getInstance().getDataManager();
			data = (ContentSMS)dm.getContent(datas);
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
    }
	
	public void _drawLayout(View view){
		TextView title      = (TextView) view.findViewById(R.id.title);
		TextView contestSmsText     = (TextView) view.findViewById(R.id.contest_sms_text);
		TextView body     	= (TextView) view.findViewById(R.id.body);
		
		feedsViewContainer = R.id.feed;
		
		Typeface TypeTitle;
		Typeface TypeText;
		
		try {
			// Fonts come from the app assets; if the application manager is unavailable, both
			// views keep their default typeface.
			TypeTitle = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaBoldBold1.otf");
			TypeText = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaMedium-Italic.otf");
			title.setTypeface(TypeTitle);
			contestSmsText.setTypeface(TypeText);
		
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
			
		contestSmsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Send SMS
				try {
					ApplicationManager.getInstance().sendSMS(data.mdsSMSPhone,data.mdsSMSWebserviceText);
				} catch (ApplicationManagerNullException e) {
					e.printStackTrace();
				}

			}
		});

		title.setText(data.title);
		// For example, keyword MOTO and phone 1234 show "Envia MOTO al 1234".
		contestSmsText.setText("Envia "+data.mdsSMSWebserviceText+" al "+data.mdsSMSPhone);
		body.setText(data.body);
		
		// With no image name the image view is left untouched.
		if (data.mdsSMSImageMobileDetail != null ) {
			try {
				UIImage image = (UIImage)view.findViewById(R.id.content_image);
				// The image url is the configured base url, then bbtfile/, then the image name,
				// requested at 120 by 120.
				String url = ApplicationManager.getInstance().getConfiguration().getBaseUrl()+"bbtfile/"+data.mdsSMSImageMobileDetail;
				image.setAsyncImage(ApplicationManager.getInstance().getContext(), url, 120, 120);
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
			}
		}
		
 	    TextView text = (TextView) view.findViewById(R.id.conditions_text);
 	    text.setText(data.mdsSMSWebserviceConditions);
 	    ImageButton buttoncontest = (ImageButton)view.findViewById(R.id.btn_moreless);
 	    	   
 	    // Altura en pixeles de las condiciones plegadas (100dp)
 	    try {
 	    	float scale = ApplicationManager.getInstance().getContext().getResources().getDisplayMetrics().density;
 	    	// Converts dp to px with rounding: at density 1.5, 100 * 1.5 + 0.5 = 150.5, which
 	    	// truncates to 150.
 	    	_pixels = (int) ((100 * scale) + 0.5f);

 	    } catch (ApplicationManagerNullException e) {
 			System.out.print(e.getMessage());
 			_pixels = 0;
 		}
 	       	 	    
        buttoncontest.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 			    // Both views are looked up again through getView() each time the button is tapped.
 			    RelativeLayout lv = (RelativeLayout) getView().findViewById(R.id.conditionsLayout);
 			    ImageButton buttoncontest = (ImageButton)getView().findViewById(R.id.btn_moreless);
 			    if(!isConditionsOpen){
 			    	// Expanding replaces the layout params with match_parent in both directions,
 			    	// which drops any placement rule set while folded.
 			    	lv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
 			    	isConditionsOpen = true;
 			    	buttoncontest.setImageResource(R.drawable.showmore_btn2);
 			    	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) buttoncontest.getLayoutParams();
 			    	// When open, the button's top margin becomes 19 px plus 1dp in pixels; when
 			    	// folded it becomes 19 px plus 2dp.
 			    	int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics());
 			    	params.topMargin = 19 + pixels ; 			    	 			    	
 			    } else {
 			    	// If the device type cannot be read, the panel stays expanded and
 			    	// isConditionsOpen stays true.
 			    	try {
 			    		if(ApplicationManager.getInstance().isTabletDevice()){   			 	
 				    		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _pixels);
 				    		// On tablets the folded panel sits above the feed view.
 				    		rlp.addRule(RelativeLayout.ABOVE, feedsViewContainer);
 				    		lv.setLayoutParams(rlp);
 				    		isConditionsOpen = false;
 		 				    buttoncontest.setImageResource(R.drawable.showmore_btn);
 		 				    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) buttoncontest.getLayoutParams();
 		 				    int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2, getResources().getDisplayMetrics());
 		 				    params.topMargin =  19 + pixels ;
 			 	    	}	else {

 			 	    		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _pixels);
 	 				    	// On phones the folded panel is pinned to the bottom of its parent.
 	 				    	rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
 	 				    	lv.setLayoutParams(rlp);
 	 				    	isConditionsOpen = false;
 	 				    	buttoncontest.setImageResource(R.drawable.showmore_btn);
 	 				    	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) buttoncontest.getLayoutParams();
 	 				    	int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2, getResources().getDisplayMetrics());
 	 				    	params.topMargin =  19 + pixels ;
 			 	    	}
					} catch (ApplicationManagerNullException e) {
						System.out.print(e.getMessage());
					}
 				}
 			}
 		});
	}
 	
 	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root takes no layout params from the container.
		View view = inflater.inflate(getResourceLayout(), null);
		return view;		
	}

	@Override
	public void _init() {
		setPanelTitle("Concurso");
	}

	@Override
	public String getFragmentType() {
		return "Concursos";
	}


}
