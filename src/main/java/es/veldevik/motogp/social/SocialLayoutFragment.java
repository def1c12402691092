/*
 * Hosts the social panel inside the app's fragment framework: it titles the panel "Redes",
 * inflates the mobile layout and, on the first draw, builds a SocialManager and places its view
 * inside social_container. After that, back presses and destruction are passed on to that manager,
 * and both are no-ops until it exists.
 */
package es.veldevik.motogp.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogplib.R;

public class SocialLayoutFragment extends LayoutFragment {

	private SocialManager _socialManager = null;

	@Override
	public void _init() {
		this.setPanelTitle("Redes");
	}
	
	@Override
	public void _asyncLoad() {
	}
	
	@Override
	public void _drawLayout(View view) {				
	    // The null check builds the manager and attaches its view only once, so a later redraw
	    // does not add a second copy to the container.
	    if (_socialManager == null) {
        	_socialManager = new SocialManager(R.layout.mobile_social_main_container);
        	LinearLayout socialContainer = (LinearLayout)view.findViewById(R.id.social_container);
        	socialContainer.addView(_socialManager.getView());	
	    }
	}

	@Override
	public String getFragmentType() {
		return null;
	}
	
	@Override
	public int getResourceLayoutMobile() {
		return R.layout.mobile_social;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(getResourceLayout(), null);
		return v;
	}
	/**
	 * Returns true when the social manager consumed the back press by closing its open overlays.
	 */
	public boolean goBack() {
		// Returns false until _drawLayout has created the manager, which leaves the back press to
		// the host.
		return _socialManager != null && _socialManager.goBack();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (_socialManager != null) _socialManager.onDestroy();
	}

}
