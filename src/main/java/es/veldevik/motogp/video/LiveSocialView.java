/*
 * Tablet panel that inflates the live social layout into itself and hands its inner container to
 * SocialHelper. On the first initSocialPanel call, it adds a SocialManager's view to the social
 * container. showSocialPanel and hideSocialPanel toggle the visibility of the whole panel. Every
 * constructor runs initView, so the container is registered whichever way the view is created.
 */
package es.veldevik.motogp.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import es.veldevik.motogp.social.SocialHelper;
import es.veldevik.motogp.social.SocialManager;
import es.veldevik.motogplib.R;

public class LiveSocialView  extends RelativeLayout {

	private RelativeLayout mainApplicationViewContainer = null;
	private SocialManager _socialManager = null;
	
	public LiveSocialView(Context context) {
		super(context);
		initView(context);
	}

	public LiveSocialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LiveSocialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
 
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children its own, which lets findViewById
		// locate them directly.
		inflater.inflate(R.layout.tablet_live_social_view, this, true);
		
		mainApplicationViewContainer = (RelativeLayout) findViewById(R.id.content_social_view);
		SocialHelper.setContainerView(mainApplicationViewContainer);
		
	}
	
	public RelativeLayout getMainView(){
		return mainApplicationViewContainer;
	}
	
	public void initSocialPanel(){
		// The null check ensures that repeated calls create and add the manager's view only once.
		if (_socialManager == null){
			_socialManager = new SocialManager(R.layout.tablet_social_main_container); 
			LinearLayout socialContainer = (LinearLayout) findViewById(R.id.social_container_view);
			socialContainer.addView(_socialManager.getView());
		}
	}
	
	public void showSocialPanel(){
		this.setVisibility(View.VISIBLE);
	}
	
	public void hideSocialPanel(){
		this.setVisibility(View.GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		// Passes the value straight to RelativeLayout, so show and hide behave like the standard
		// visibility calls.
		super.setVisibility(visibility);
	}
}
