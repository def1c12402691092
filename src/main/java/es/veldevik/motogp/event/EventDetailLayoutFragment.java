/*
 * Shows the details of one race event: a header, a circuit image that can be zoomed, a podium, and
 * lap-record tables for one of three categories. On tablets it also shows a list of events to
 * switch between. onCreateView inflates the layout, hides mainLayout, and calls stablishUIElements
 * to set fonts and listeners. _asyncLoad fills the events and data fields. _drawLayout then reads
 * those fields, so it needs _asyncLoad to have run first, and it shows MotoGp by default. Category
 * button clicks go through stablishDatasForMotoCategory to loadMotoDatas, which clears the podium
 * with cleanMotoDatas before filling it.
 */
package es.veldevik.motogp.event;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import es.veldevik.motogp.main.ImageDownloader;
import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One fragment type serves phones and tablets. The layout resource it picks, and whether the event
 * list exists, depend on the device checks made through ApplicationManager and getApp().
 */
public class EventDetailLayoutFragment extends LayoutFragment {

	/**
	 * The three race categories. Each category selector button carries the matching name as its
	 * tag, and the click listener turns that tag into one of these values.
	 */
	enum Moto_Categories {
		MotoGp, Moto2, Moto3
	}

	// Views used to show the event list
	private RelativeLayout eventListContainer;
	/**
	 * The arrow images are swapped by displayEventList: one shows while the list is collapsed, the
	 * other while it is expanded.
	 */
	private ImageView showEventImage;
	private ImageView hideEventImage;
	/**
	 * The event list container's left padding as read at setup. Collapsing restores it, and
	 * expanding sets the padding to 0, so a left padding above 0 means the list is collapsed.
	 */
	private int eventListStartPaddingLeft;

	/**
	 * Only filled on tablets by _asyncLoad. On phones it stays null and is never read.
	 */
	private Events events = null;
	/**
	 * The event whose details are on screen. It stays null until _asyncLoad runs, and the drawing
	 * and click code read it without a null check.
	 */
	private Event data = null;

	/**
	 * The buttons in the fixed order MotoGp, Moto2, Moto3. Index 0 is marked selected at setup to
	 * match the default category drawn in _drawLayout.
	 */
	private ImageButton[] selectors = null;
	private ImageView imageBig;
	private UIImage imageSmall;
	/**
	 * Stays null unless _drawLayout found a race image. The zoom-in branch checks for null, so
	 * there is nothing to zoom without an image.
	 */
	private PhotoViewAttacher mAttacher;

	/**
	 * Each of these three returns the layout for one device form. Every one of those layouts must
	 * contain the ids used below that are dereferenced without a null check.
	 */
	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.tablet_event_detail_land;
	}

	@Override
	public int getResourceLayoutTabletPortrait() {
		return R.layout.tablet_event_detail_port;
	}

	@Override
	public int getResourceLayoutMobile() {
		return R.layout.mobile_event_detail;
	}

	/**
	 * Sets fonts and click listeners once per inflated view. The whole body is in one try, so if
	 * ApplicationManager.getInstance() throws, every step after that point is skipped and only a
	 * stack trace is printed.
	 */
	private void stablishUIElements(View root) {
		try {

			// Define style to apply for each text element
			Typeface klavikaMedItalicSCFont = Typeface.createFromAsset(
					ApplicationManager.getInstance().getContext().getAssets(),
					"KlavikaMed-ItalicSC.otf");

			Typeface klavikaMediumItalicFont = Typeface.createFromAsset(
					ApplicationManager.getInstance().getContext().getAssets(),
					"KlavikaMedium-Italic.otf");

			Typeface klavikaBoldBoldFont = Typeface.createFromAsset(
					ApplicationManager.getInstance().getContext().getAssets(),
					"KlavikaBoldBold1.otf");

			Typeface klavikaRegularTFFont = Typeface.createFromAsset(
					ApplicationManager.getInstance().getContext().getAssets(),
					"KlavikaRegular-TF.otf");

			// Every view looked up from here to the setTypeface calls is used without a null
			// check, so each of these ids must exist in all three layouts.
			TextView headerTextRaceName = (TextView) root
					.findViewById(R.id.race_circuit_name_title);

			TextView headerTextDate = (TextView) root
					.findViewById(R.id.race_date_title);

			TextView podiumTitle = (TextView) root
					.findViewById(R.id.podium_title_text);

			TextView podiumFirstPilotName = (TextView) root
					.findViewById(R.id.podium_first_pilot_name);
			TextView podiumFirstPilotPosition = (TextView) root
					.findViewById(R.id.podium_first_pilot_classification_number);

			TextView podiumSecondPilotName = (TextView) root
					.findViewById(R.id.podium_second_pilot_name);

			TextView podiumSecondPilotPosition = (TextView) root
					.findViewById(R.id.podium_second_pilot_classification_number);

			TextView podiumThirdPilotName = (TextView) root
					.findViewById(R.id.podium_third_pilot_name);

			TextView podiumThirdPilotPosition = (TextView) root
					.findViewById(R.id.podium_third_pilot_classification_number);

			TextView circuitRecordsTitle = (TextView) root
					.findViewById(R.id.circuit_records_title);

			TextView recordTableHeaderRecordTitle = (TextView) root
					.findViewById(R.id.records_table_title);

			TextView recordTableHeaderPilotTitle = (TextView) root
					.findViewById(R.id.pilot_name_table_title);

			TextView recordTableHeaderTimeTitle = (TextView) root
					.findViewById(R.id.pilot_time_table_title);

			TextView recordTableHeaderSpeedTitle = (TextView) root
					.findViewById(R.id.speed_table_title);

			TextView poleTitle = (TextView) root
					.findViewById(R.id.pole_title_cell);

			TextView polePilotName = (TextView) root
					.findViewById(R.id.pole_pilot_cell);

			TextView poleTime = (TextView) root.findViewById(R.id.pole_time_cell);

			TextView poleSpeed = (TextView) root
					.findViewById(R.id.pole_speed_cell);

			TextView fastLapTitle = (TextView) root
					.findViewById(R.id.fast_lap_title_cell);

			TextView fastLapPilotName = (TextView) root
					.findViewById(R.id.fast_lap_pilot_cell);

			TextView fastLapTime = (TextView) root
					.findViewById(R.id.fast_lap_time_cell);

			TextView fastLapSpeed = (TextView) root
					.findViewById(R.id.fast_lap_speed_cell);

			TextView circuitRecordTitle = (TextView) root
					.findViewById(R.id.circuit_record_title_cell);

			TextView circuitRecordPilotName = (TextView) root
					.findViewById(R.id.circuit_record_pilot_cell);

			TextView circuitRecordTime = (TextView) root
					.findViewById(R.id.circuit_record_time_cell);

			TextView circuitRecordSpeed = (TextView) root
					.findViewById(R.id.circuit_record_speed_cell);

			TextView bestLapTitle = (TextView) root
					.findViewById(R.id.best_lap_title_cell);

			TextView bestLapPilotName = (TextView) root
					.findViewById(R.id.best_lap_pilot_cell);

			TextView bestLapTime = (TextView) root
					.findViewById(R.id.best_lap_time_cell);

			TextView bestLapSpeed = (TextView) root
					.findViewById(R.id.best_lap_speed_cell);

			// APPLY STYLES TO UI ELEMENT

			// HEADER RACE NAME AND DATE
			headerTextDate.setTypeface(klavikaMedItalicSCFont);
			headerTextRaceName.setTypeface(klavikaMedItalicSCFont);

			// PODIUM TITLE
			podiumTitle.setTypeface(klavikaMedItalicSCFont);

			// PODIUM INFO NAME
			podiumFirstPilotName.setTypeface(klavikaMediumItalicFont);
			podiumFirstPilotPosition.setTypeface(klavikaMediumItalicFont);

			podiumSecondPilotName.setTypeface(klavikaMediumItalicFont);
			podiumSecondPilotPosition.setTypeface(klavikaMediumItalicFont);

			podiumThirdPilotName.setTypeface(klavikaMediumItalicFont);
			podiumThirdPilotPosition.setTypeface(klavikaMediumItalicFont);

			// CIRCUIT RECORDS LABEL

			circuitRecordsTitle.setTypeface(klavikaMedItalicSCFont);

			// RECORDS PODIUM TABLE HEADERS

			recordTableHeaderRecordTitle.setTypeface(klavikaMedItalicSCFont);
			recordTableHeaderPilotTitle.setTypeface(klavikaMedItalicSCFont);
			recordTableHeaderTimeTitle.setTypeface(klavikaMedItalicSCFont);
			recordTableHeaderSpeedTitle.setTypeface(klavikaMedItalicSCFont);

			// Records data table content

			poleTitle.setTypeface(klavikaRegularTFFont);
			polePilotName.setTypeface(klavikaRegularTFFont);
			poleTime.setTypeface(klavikaBoldBoldFont);
			poleSpeed.setTypeface(klavikaRegularTFFont);

			fastLapTitle.setTypeface(klavikaRegularTFFont);
			fastLapPilotName.setTypeface(klavikaRegularTFFont);
			fastLapTime.setTypeface(klavikaBoldBoldFont);
			fastLapSpeed.setTypeface(klavikaRegularTFFont);

			circuitRecordTitle.setTypeface(klavikaRegularTFFont);
			circuitRecordPilotName.setTypeface(klavikaRegularTFFont);
			circuitRecordTime.setTypeface(klavikaBoldBoldFont);
			circuitRecordSpeed.setTypeface(klavikaRegularTFFont);

			bestLapTitle.setTypeface(klavikaRegularTFFont);
			bestLapPilotName.setTypeface(klavikaRegularTFFont);
			bestLapTime.setTypeface(klavikaBoldBoldFont);
			bestLapSpeed.setTypeface(klavikaRegularTFFont);

			// Set events listeners
			selectors = new ImageButton[3];
			selectors[0] = (ImageButton) root.findViewById(R.id.btn_motogp);
			selectors[1] = (ImageButton) root.findViewById(R.id.btn_moto2);
			selectors[2] = (ImageButton) root.findViewById(R.id.btn_moto3);

			// Declare the click listener
			View.OnClickListener ocl = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A tag that matches none of the three names leaves category at its MotoGp
					// default.
					String sectionId = v.getTag().toString();
					Moto_Categories category = Moto_Categories.MotoGp;

					// Configure the visual changes for clicked button
					for (int i = 0; i < selectors.length; i++) {
						if (sectionId.equals(selectors[i].getTag().toString())) {
							selectors[i].setSelected(true);
							if (sectionId.equals("MotoGp")) {
								category = Moto_Categories.MotoGp;
							} else if (sectionId.equals("Moto2")) {
								category = Moto_Categories.Moto2;
							} else if (sectionId.equals("Moto3")) {
								category = Moto_Categories.Moto3;
							}
						} else {
							selectors[i].setSelected(false);
						}
					}

					// load the datas to the corresponding moto category
					stablishDatasForMotoCategory(category, getView());

				}
			};

			// Setup click listener for each button
			for (int i = 0; i < selectors.length; i++) {
				selectors[i].setOnClickListener(ocl);
			}

			// Select MotoGP category by default
			selectors[0].setSelected(true);

			// Now we stablish the action for the ZOOM and the Onboard button
			ImageButton btnZoomInCircuit = (ImageButton) root
					.findViewById(R.id.zoom_circuit);

			ImageButton btnZoomOutCircuit = (ImageButton) root
					.findViewById(R.id.zoom_circuit_zoom_layout);

			View.OnClickListener zoomOcl = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String action = v.getTag().toString();

						// Zooming swaps the scrolling content for the full-screen zoom layer, and
						// zooming out swaps them back.
						ScrollView sv = (ScrollView) getView().findViewById(
								R.id.scroll_content_container);
						RelativeLayout rl = (RelativeLayout) getView()
								.findViewById(R.id.circuit_zoom_layout);
						RelativeLayout mainContainer = (RelativeLayout) getView()
								.findViewById(R.id.eventDetailLayout);

						RelativeLayout mobileMainContainer = (RelativeLayout) getView()
								.findViewById(R.id.mainLayout);

						// The two zoom buttons are told apart only by their tags "zoomIn" and
						// "zoomOut". Any other tag does nothing, and so does "zoomIn" while the
						// event has no image to zoom.
						if (action.equals("zoomIn") && mAttacher != null) {

							// Show the background layer, hide the layer and
							// change the background
							sv.setVisibility(View.GONE);
							rl.setVisibility(View.VISIBLE);

							// Tablets colour eventDetailLayout and phones colour mainLayout. Each
							// is null-checked because a layout may lack that container.
							if (ApplicationManager.getInstance()
									.isTabletDevice()) {
								if (mainContainer != null) {
									mainContainer
											.setBackgroundColor(Color.WHITE);
								}
							} else {
								if (mobileMainContainer != null) {
									mobileMainContainer
											.setBackgroundColor(Color.WHITE);
								}

							}

							// mAttacher is created by _drawLayout only when the event has an image.
							// update() runs after the zoom layer is made visible, so the attacher
							// works on the now-shown view.
							mAttacher.update();

							// zoom a 2
							float imageCenterX = 200;
							// The focal x defaults to 200 px. If the context is not an Activity
							// the cast throws, the exception is swallowed, and 200 is kept.
							try {
								// Necesito la anchura de la pantalla
								// El centro será la anchura/2
								DisplayMetrics metrics = new DisplayMetrics();
								Activity a;
								a = (Activity) ApplicationManager.getInstance()
										.getContext();
								a.getWindowManager().getDefaultDisplay()
										.getMetrics(metrics);
								// The division is on integers, so a 1081 px wide screen gives 540
								// rather than 540.5.
								imageCenterX = metrics.widthPixels / 2;

							} catch (Exception e) {
							}

							float scale = 2;
							// PhotoViewAttacher.setScale takes the scale, then the focal x and y,
							// then whether to animate. Here it zooms to 2x around the centre of
							// the screen width at y = 200, with animation.
							mAttacher.setScale(scale, imageCenterX, 200, true);

						} else if (action.equals("zoomOut")) {
							// Hide the background layer, show the circuit
							// photo
							// and reestablish the background
							sv.setVisibility(View.VISIBLE);
							rl.setVisibility(View.GONE);

							if (ApplicationManager.getInstance()
									.isTabletDevice()) {

								if (mainContainer != null) {
									mainContainer
											.setBackgroundColor(Color.TRANSPARENT);
								}
							} else {
								if (mobileMainContainer != null) {
									mobileMainContainer
											.setBackgroundColor(Color.TRANSPARENT);
								}
							}
						}
					} catch (ApplicationManagerNullException e) {
						// A failed ApplicationManager lookup is only printed, so the click may
						// leave the layers half switched.
						System.out.print(e.getMessage());
					}
				}
			};

			// Establish the click listener to zoom the image
			btnZoomInCircuit.setOnClickListener(zoomOcl);
			btnZoomOutCircuit.setOnClickListener(zoomOcl);

			// Now we must configure the play action
			ImageButton btnOnBoard = (ImageButton) root
					.findViewById(R.id.onboard_circuit);

			View.OnClickListener onBoardCircuitClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						// Passes the event's walkthrough value to the app-wide video player.
						// _drawLayout hides this button when that value is null or empty.
						ApplicationManager.getInstance().playMDSVideo(
								data.raceWalkthrough);
					} catch (ApplicationManagerNullException e) {
						e.printStackTrace();
					}

				}
			};

			// Adding the listener of playing video
			btnOnBoard.setOnClickListener(onBoardCircuitClickListener);

			// Set the panel title
			TextView tv = (TextView) root.findViewById(R.id.panel_title);
			// Not every layout has a panel title, hence the null check.
			if (tv != null) {
				tv.setText(R.string.title_event_detail);
			}

			// These three fields are only dereferenced inside the header click path. That path is
			// wired only when eventListHeader exists, which is the tablet case.
			eventListContainer = (RelativeLayout) root
					.findViewById(R.id.event_list);
			showEventImage = (ImageView) root
					.findViewById(R.id.eventListShowEventListImage);
			hideEventImage = (ImageView) root
					.findViewById(R.id.eventListHideEventListImage);

			RelativeLayout eventListHeader = (RelativeLayout) root
					.findViewById(R.id.eventListHeader);

			// The list header, and so the collapsible list, exists only in some layouts.
			if (eventListHeader != null) {
				// Default the panel is hidden, so we save the inital value
				// for the padding Left

				eventListStartPaddingLeft = eventListContainer
						.getPaddingLeft();

				// This is a toggle. For example, with a start padding of 300, the first click sees
				// 300 > 0 and expands to padding 0. The next click sees 0 and restores 300.
				eventListHeader.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						boolean shouldDisplay = eventListContainer
								.getPaddingLeft() > 0;
						displayEventList(shouldDisplay);
					}
				});
			}

			// Define the triangle in order to support high resolutions
			RelativeLayout rlTriangle = (RelativeLayout) root
					.findViewById(R.id.eventWhiteLayer);

			// The triangle's height follows the content width. For example, a content width of
			// 1000 px gives (int)(1000 / 1.5831134) = 631 px.
			if (rlTriangle != null) {
				RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) rlTriangle
						.getLayoutParams();
				rlparams.height = (int) (getContentDetailWidth() / 1.5831134);
				rlTriangle.setLayoutParams(rlparams);

			}

			LinearLayout llBackgroundListColor = (LinearLayout) root
					.findViewById(R.id.background_layout_color);

			// The coloured list background is shown only on ten-inch tablets and hidden on every
			// other device.
			if (llBackgroundListColor != null) {
				if (!ApplicationManager.getInstance().isTenInchTablet()) {
					llBackgroundListColor.setVisibility(View.GONE);
				} else {
					llBackgroundListColor.setVisibility(View.VISIBLE);
				}
			}

		} catch (ApplicationManagerNullException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expand or shrink the event list panel.
	 */
	private void displayEventList(boolean display) {
		if (display) {
			eventListContainer.setPadding(0,
					eventListContainer.getPaddingTop(),
					eventListContainer.getPaddingRight(),
					eventListContainer.getPaddingBottom());
			showEventImage.setVisibility(View.INVISIBLE);
			hideEventImage.setVisibility(View.VISIBLE);
		} else {
			eventListContainer.setPadding(eventListStartPaddingLeft,
					eventListContainer.getPaddingTop(),
					eventListContainer.getPaddingRight(),
					eventListContainer.getPaddingBottom());
			showEventImage.setVisibility(View.VISIBLE);
			hideEventImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Resets the three podium names to empty and the photos to the placeholder. Without this, a
	 * category with fewer riders would still show the previous category's riders. The lap-record
	 * cells are not touched here.
	 */
	private void cleanMotoDatas(View root) {

		UIImage firstPilotPhoto = (UIImage) root
				.findViewById(R.id.podium_first_pilot_photo);
		UIImage secondPilotPhoto = (UIImage) root
				.findViewById(R.id.podium_second_pilot_photo);

		UIImage thirdPilotPhoto = (UIImage) root
				.findViewById(R.id.podium_third_pilot_photo);

		TextView firstPilotName = (TextView) root
				.findViewById(R.id.podium_first_pilot_name);
		TextView secondPilotName = (TextView) root
				.findViewById(R.id.podium_second_pilot_name);
		TextView thirdPilotName = (TextView) root
				.findViewById(R.id.podium_third_pilot_name);

		firstPilotName.setText("");
		secondPilotName.setText("");
		thirdPilotName.setText("");

		firstPilotPhoto.setImageResource(R.drawable.photo_thumb_base);
		secondPilotPhoto.setImageResource(R.drawable.photo_thumb_base);
		thirdPilotPhoto.setImageResource(R.drawable.photo_thumb_base);

	}

	/**
	 * If result or root is null, nothing changes and the previous category's values stay visible.
	 * result.raceResultStats must be non-null, because it is dereferenced below without a check.
	 */
	private void loadMotoDatas(Event.RaceResult result, View root) {

		if (result != null && root != null) {
			// Stablish the year for the races

			TextView podiumTitle = (TextView) root
					.findViewById(R.id.podium_title_text);

			// The year is appended as it is after the word Podium.
			podiumTitle.setText("Podium " + result.raceResultYear);

			// Clean old datas

			cleanMotoDatas(root);

			// Only show the podium when the selected category's podium has three riders
			if (result.raceResultPodium.size() > 2) {
				// Each slot below is filled only if the selected podium has that index.
				if (result.raceResultPodium.size() > 0) {
					UIImage firstPilotPhoto = (UIImage) root
							.findViewById(R.id.podium_first_pilot_photo);

					try {
						// The image is loaded asynchronously at 120 x 120. A failed
						// ApplicationManager lookup only skips the photo, and the name is still
						// set.
						firstPilotPhoto.setAsyncImage(ApplicationManager
								.getInstance().getContext(),
								result.raceResultPodium.get(0).riderImage, 120,
								120);
					} catch (ApplicationManagerNullException e) {
						System.out.print(e.getMessage());
					}

					TextView firstPilotName = (TextView) root
							.findViewById(R.id.podium_first_pilot_name);

					firstPilotName
							.setText(result.raceResultPodium.get(0).riderName);

				}

				if (result.raceResultPodium.size() > 1) {

					UIImage secondPilotPhoto = (UIImage) root
							.findViewById(R.id.podium_second_pilot_photo);

					try {
						secondPilotPhoto.setAsyncImage(ApplicationManager
								.getInstance().getContext(),
								result.raceResultPodium.get(1).riderImage, 120,
								120);
					} catch (ApplicationManagerNullException e) {
						System.out.print(e.getMessage());
					}

					TextView secondPilotName = (TextView) root
							.findViewById(R.id.podium_second_pilot_name);

					secondPilotName
							.setText(result.raceResultPodium.get(1).riderName);

				}

				if (result.raceResultPodium.size() > 2) {
					UIImage thirdPilotPhoto = (UIImage) root
							.findViewById(R.id.podium_third_pilot_photo);

					try {
						thirdPilotPhoto.setAsyncImage(ApplicationManager
								.getInstance().getContext(),
								result.raceResultPodium.get(2).riderImage, 120,
								120);
					} catch (ApplicationManagerNullException e) {
						System.out.print(e.getMessage());
					}

					TextView thirdPilotName = (TextView) root
							.findViewById(R.id.podium_third_pilot_name);

					thirdPilotName
							.setText(result.raceResultPodium.get(2).riderName);
				}

			}

			// Now we load the information about the Pole, Fastest lap and
			// Circuit Record lap
			// Load the new datas to the view

			// Get the different information about the event
			Event.RaceResultStat pole = result.raceResultStats.poleLap;
			Event.RaceResultStat fastLap = result.raceResultStats.fastestLap;
			Event.RaceResultStat recordLap = result.raceResultStats.recordLap;
			Event.RaceResultStat bestLap = result.raceResultStats.bestLap;

			// Pole information
			if (pole != null) {
				TextView polePilotName = (TextView) root
						.findViewById(R.id.pole_pilot_cell);
				polePilotName.setText(pole.rider);

				TextView poleTime = (TextView) root
						.findViewById(R.id.pole_time_cell);
				poleTime.setText(pole.time);

				TextView poleSpeed = (TextView) root
						.findViewById(R.id.pole_speed_cell);
				poleSpeed.setText(pole.speed);
			}

			// Fast Lap information
			if (fastLap != null) {
				TextView fastLapPilotName = (TextView) root
						.findViewById(R.id.fast_lap_pilot_cell);
				fastLapPilotName.setText(fastLap.rider);

				TextView fastLapTime = (TextView) root
						.findViewById(R.id.fast_lap_time_cell);
				fastLapTime.setText(fastLap.time);

				TextView fastLapSpeed = (TextView) root
						.findViewById(R.id.fast_lap_speed_cell);
				fastLapSpeed.setText(fastLap.speed);
			}

			// Record Lap information
			if (recordLap != null) {
				TextView circuitRecordPilotName = (TextView) root
						.findViewById(R.id.circuit_record_pilot_cell);
				circuitRecordPilotName.setText(recordLap.rider);

				TextView circuitRecordTime = (TextView) root
						.findViewById(R.id.circuit_record_time_cell);
				circuitRecordTime.setText(recordLap.time);

				TextView circuitRecordSpeed = (TextView) root
						.findViewById(R.id.circuit_record_speed_cell);
				circuitRecordSpeed.setText(recordLap.speed);
			}

			// Best Lap information
			if (bestLap != null) {
				TextView bestLapPilotName = (TextView) root
						.findViewById(R.id.best_lap_pilot_cell);
				bestLapPilotName.setText(bestLap.rider);

				TextView bestLapTime = (TextView) root
						.findViewById(R.id.best_lap_time_cell);
				bestLapTime.setText(bestLap.time);

				TextView bestLapSpeed = (TextView) root
						.findViewById(R.id.best_lap_speed_cell);
				bestLapSpeed.setText(bestLap.speed);
			}
		}

	}

	/**
	 * Selects the RaceResult field of data for the category. data must be non-null here. A
	 * category whose result is null leaves the screen unchanged, because loadMotoDatas ignores
	 * null.
	 */
	private void stablishDatasForMotoCategory(Moto_Categories category,
			View root) {

		Event.RaceResult results = null;

		switch (category) {
		case MotoGp:
			results = data.resultMotoGP;
			break;
		case Moto2:
			results = data.resultMoto2;
			break;
		case Moto3:
			results = data.resultMoto3;
			break;
		default:
			break;
		}

		loadMotoDatas(results, root);

	}

	/**
	 * Runs before _drawLayout and sets the events and data fields. datas holds the race id to show
	 * and is not declared in this class.
	 */
	@Override
	public void _asyncLoad() {
		try {
			DataManager dm = ApplicationManager.getInstance().getDataManager();

			// We must load the event list, but only when we are on a tablet
			if (getApp().isTabletDevice()) {
				// events.items must be non-null, since its size and first element are read
				// directly.
				events = dm.getEvents();

				// Establish the default value for datas, when is tabletDevice
				if ((datas == null || datas.equals("")) && events.items.size() > 0) {
					// On tablets an empty or missing id falls back to the first event in the list.
					// With an empty list, datas stays empty and the error branch below runs.
					datas = events.items.get(0).raceId;
				}

			}

			if (datas == null || datas.equals("")) {
				// The error is shown, but getEvent is still called with the empty or null id.
				getApp().showApplicationError();
			}
			data = dm.getEvent(datas);
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}

	/**
	 * Fills the view from data and events, so data must be non-null by the header step below.
	 */
	@Override
	public void _drawLayout(View root) {

		// Make the main layout visible once the data is loaded
		try {
			RelativeLayout mainLayout = (RelativeLayout) root
					.findViewById(R.id.mainLayout);

			// Undoes the hiding done in onCreateView. Any exception, such as a missing id, is
			// swallowed and the layout stays hidden.
			mainLayout.setVisibility(View.VISIBLE);

		} catch (Exception e) {
		}

		if (getApp().isTabletDevice()) {
			try {
				String raceId = data != null ? data.raceId : null;
				int layoutId = R.layout.tablet_event_item;
				// The adapter receives the current raceId, or null when no event loaded.
				EventsListAdapter menuListAdapter = new EventsListAdapter(
						ApplicationManager.getInstance().getContext(),
						R.id.main_frame, events.items, raceId, layoutId);

				final ListView menuList = (ListView) root
						.findViewById(R.id.list);
				menuList.setAdapter(menuListAdapter);

				menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter,
							View parent, final int pos, long arg3) {
						// A tap stores the chosen event's id in datas and calls onStart() again,
						// so the fragment runs its start path with the new id.
						datas = events.items.get(pos).raceId;
						onStart();
					}
				});

			} catch (ApplicationManagerNullException e) {
				e.printStackTrace();
			}
		}
		ImageButton btnOnBoard = (ImageButton) root
				.findViewById(R.id.onboard_circuit);

		// Check if the option needs to be visible
		if (data==null || data.raceWalkthrough == null || data.raceWalkthrough.length() == 0) {
			btnOnBoard.setVisibility(View.GONE);
		} else {
			btnOnBoard.setVisibility(View.VISIBLE);
		}

		TextView headerTextRaceName = (TextView) root
				.findViewById(R.id.race_circuit_name_title);

		TextView headerTextDate = (TextView) root
				.findViewById(R.id.race_date_title);

		// data is dereferenced here without a check, so a failed load in _asyncLoad ends here.
		headerTextDate.setText(data.raceCircuitMovName);
		headerTextRaceName.setText(data.raceCircuitFullName);

		// Without a race image, both image views keep their layout state and mAttacher stays as it
		// was.
		if (data.raceImage != null) {
			imageSmall = (UIImage) root.findViewById(R.id.content_image);
			imageBig = (ImageView) root.findViewById(R.id.touchimage);

			imageSmall.setVisibility(View.VISIBLE);

			String url = data.raceImage;

			try {
				// The small view gets a 120 x 120 asynchronous thumbnail, and the zoomable view
				// gets the full image through the shared ImageDownloader.
				imageSmall.setAsyncImage(ApplicationManager.getInstance()
						.getContext(), url, 120, 120);
			} catch (ApplicationManagerNullException e) {
				e.printStackTrace();
			}

			try {
				ImageDownloader iDownloader = ApplicationManager.getInstance()
						.getImageDownloader();
				iDownloader.download(data.raceImage, imageBig);
			} catch (ApplicationManagerNullException e) {
				e.printStackTrace();
			}

			// This is the only place mAttacher is created, so the zoom handler zooms only an
			// event with a race image.
			mAttacher = new PhotoViewAttacher(imageBig);

		}

		// Load the information about the Moto Category
		// By default is the motoGP
		stablishDatasForMotoCategory(Moto_Categories.MotoGp, root);
	}

	/**
	 * This fragment needs no setup step here.
	 */
	@Override
	public void _init() {
	}

	@Override
	public String getFragmentType() {
		// A fixed identifier string for this fragment type.
		return "Detalle-Circuito";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated with no parent. mainLayout is hidden until _drawLayout makes it
		// visible after loading, and any error here is swallowed.
		View root = inflater.inflate(getResourceLayout(), null);

		try {
			RelativeLayout mainLayout = (RelativeLayout) root
					.findViewById(R.id.mainLayout);
			mainLayout.setVisibility(View.GONE);

		} catch (Exception e) {

		}
		// Fonts and listeners are wired at once, before any event data exists.
		stablishUIElements(root);
		return root;
	}

	/**
	 * Returns the screen width minus a margin of 400 dp in landscape or 100 dp otherwise. For
	 * example, a screen 1280 px wide at densityDpi 240 loses 600 px in landscape, giving 680. It
	 * returns 0 if ApplicationManager fails.
	 */
	private float getContentDetailWidth() {
		try {

			float desiredPixelsMargin = 0;
			// The margin taken by the menu depends on the orientation
			if (ApplicationManager.getInstance().getOrientation() == Constants.ORIENTATION_LANDSCAPE) {
				desiredPixelsMargin = convertDpToPixel(400);
			} else {
				desiredPixelsMargin = convertDpToPixel(100);
			}
			float contentWidth = getScreenWidth() - desiredPixelsMargin;

			return contentWidth;
		} catch (ApplicationManagerNullException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Measures the width of the main activity's default display in pixels.
	 */
	private float getScreenWidth() {

		WindowManager wm = (WindowManager) getApp().getMainActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * Uses the main activity's resources to get the display metrics.
	 */
	private float convertPixelsToDp(float px) {
		return convertPixelsToDp(px, getApp().getMainActivity());
	}

	private float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Divides by densityDpi / 160. At densityDpi 320 the factor is 2, so 100 px becomes 50 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	private float convertDpToPixel(float dp) {
		return convertDpToPixel(dp, getApp().getMainActivity());
	}

	/**
	 * The inverse of convertPixelsToDp. At densityDpi 240 the factor is 1.5, so 400 dp becomes 600
	 * px.
	 */
	private float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
}
