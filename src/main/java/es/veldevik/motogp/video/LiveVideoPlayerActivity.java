/*
 * On tablets, lays a social panel over the right third of the player's content view, with an open
 * button at the top right and a close button inside the panel. Each button hides or shows the
 * panel and sets the open button's visibility to match. The intent's "socialOpen" boolean sets the
 * starting state, closed by default. On other devices, or when no app manager instance exists, the
 * player runs without the panel.
 */
package es.veldevik.motogp.video;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ixmetia.agents.layouts.MTVideoPlayerLayoutController;

import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.social.SocialHelper;
import es.veldevik.motogplib.R;

/**
 * Plays a live channel with the video player of the project; on tablets the social panel opens and
 * closes beside the video, and the extra "socialOpen" opens it at start.
 */
public class LiveVideoPlayerActivity extends MTVideoPlayerLayoutController {

	private LiveSocialView socialView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationManager app = ApplicationManager.getFastInstance();
		if (app != null && app.isTabletDevice()) {
			SocialHelper.setActivity(this);
			ViewGroup root = (ViewGroup) findViewById(android.R.id.content);

			socialView = new LiveSocialView(this);
			// The panel takes a third of the screen width: 1280 px gives 426 px.
			FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels / 3, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
			// Added to the content root after the player's own views, so it draws over the video.
			root.addView(socialView, panelParams);
			socialView.initSocialPanel();

			final ImageButton open = new ImageButton(this);
			open.setImageResource(R.drawable.btn_open_social_video);
			root.addView(open, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));

			final ImageButton close = new ImageButton(this);
			close.setImageResource(R.drawable.btn_close_social_video);
			((ViewGroup) socialView.findViewById(R.id.social_container_view)).addView(close, 0);

			open.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					socialView.showSocialPanel();
					open.setVisibility(View.GONE);
				}
			});
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					socialView.hideSocialPanel();
					open.setVisibility(View.VISIBLE);
				}
			});

			boolean socialOpen = getIntent().getBooleanExtra("socialOpen", false);
			// The panel and the open button start in opposite states.
			socialView.setVisibility(socialOpen ? View.VISIBLE : View.GONE);
			open.setVisibility(socialOpen ? View.GONE : View.VISIBLE);
		}
	}
}
