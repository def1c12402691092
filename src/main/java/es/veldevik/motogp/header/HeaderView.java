/*
 * Builds the app's header bar. getView inflates a tablet or phone layout chosen through
 * ApplicationManager and wires the menu, back and logo buttons to menu toggling, back navigation
 * and home navigation. It also keeps references to the back button and sponsor image from that
 * inflated tree. setSponsor and setBackButtonVisibility act on those references, so getView has to
 * run before either of them, and each getView call rebinds both fields to the newest tree.
 */
package es.veldevik.motogp.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogplib.R;

public class HeaderView extends View {
	private ImageButton btnBack;
	private UIImage sponsor;
	private String url;

	public HeaderView(Context context) {
		super(context);
	}

	private int getResourceLayoutMobile() {
		return R.layout.mobile_header;
	}

	private int getResourceLayoutTablet() {
		return R.layout.tablet_header;
	}

	/**
	 * Picks the tablet or phone header layout from the device type. If ApplicationManager has no
	 * instance, the message is printed and 0 is returned instead of a layout id.
	 */
	private int getResourceLayout() {
		int _resource = 0;
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			if (app.isTabletDevice()) {
				_resource = getResourceLayoutTablet();
			} else {
				_resource = getResourceLayoutMobile();
			}
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
		return _resource;
	}

	/**
	 * The click listener reads the url field when tapped, not when attached, so it opens whatever
	 * link the latest call stored.
	 */
	public void setSponsor(String _image, String _url) {
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			url = _url;
			// The image address is the configured base URL followed by "bbtfile/" and the image
			// name, so "a.png" becomes the base plus "bbtfile/a.png". It is fetched asynchronously
			// at 196 by 58.
			String imageUrl = app.getConfiguration().getBaseUrl() + "bbtfile/"
					+ _image;
			sponsor.setAsyncImage(app.getContext(), imageUrl, 196, 58);
			// A tap handler is attached only for a non-empty link, but the image is made visible
			// either way.
			if (!_url.equals("")) {
				sponsor.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							ApplicationManager app = ApplicationManager
									.getInstance();
							app.openUrl(url);
						} catch (ApplicationManagerNullException e) {
							System.out.print(e.getMessage());
						}
					}

				});
			}
			sponsor.setVisibility(View.VISIBLE);
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden back button takes no space in the header.
	 */
	public void setBackButtonVisibility(Boolean visible) {
		if (visible) {
			this.btnBack.setVisibility(View.VISIBLE);
		} else {
			this.btnBack.setVisibility(View.GONE);
		}
	}

	public View getView() {
		View _view = null;
		try {
			LayoutInflater li = ApplicationManager.getInstance()
					.getLayoutInflater();
			_view = li.inflate(getResourceLayout(), null);
			ImageButton btnMenu = (ImageButton) _view
					.findViewById(R.id.header_btn_menu);
			btnMenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						ApplicationManager.getInstance().toggleMenu();
					} catch (ApplicationManagerNullException e) {
						e.printStackTrace();
					}
				}
			});
			ImageButton back = (ImageButton) _view
					.findViewById(R.id.header_btn_back);
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						ApplicationManager.getInstance().goBack();
					} catch (ApplicationManagerNullException e) {
						e.printStackTrace();
					}
				}
			});

			ImageButton btnHeaderLogo = (ImageButton) _view
					.findViewById(R.id.header_logo);

			btnHeaderLogo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						ApplicationManager
								.getInstance()
								.navigate(Constants.LAYOUT_ID_HOME, "", true);
					} catch (ApplicationManagerNullException e) {
						e.printStackTrace();
					}
				}
			});

			// Only the sponsor image and back button are kept as fields, since later calls change
			// them; the other buttons need nothing beyond their listeners.
			this.sponsor = (UIImage) _view.findViewById(R.id.header_sponsor);
			this.btnBack = (ImageButton) _view.findViewById(R.id.header_btn_back);	
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
		return _view;
	}
}
