/*
 * Shows a titled text message: _init splits the inherited datas string on the literal "__SEP__"
 * into panel title and message body, and _drawLayout writes the message into the message TextView
 * in the Klavika italic font from assets. Both tablet orientations share one layout, and nothing
 * is loaded asynchronously.
 */
package es.veldevik.motogp.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogplib.R;

public class NavigationMessageLayoutFragment  extends LayoutFragment{
	
	/* private vars */
	private String message="hoal";
	
	/* public static vars */
	public static String SEPARATOR="__SEP__";
	
	@Override
	public int getResourceLayoutMobile() {
		return R.layout.mobile_navigation_message;
	}

	@Override
	public int getResourceLayoutTabletPortrait() {
		return R.layout.tablet_navigation_message;
	}

	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.tablet_navigation_message;
	}

	@Override
	public void _asyncLoad() 
	{
	}

	@Override
	public void _drawLayout(View view) 
	{
		TextView msg=(TextView)view.findViewById(R.id.message);
		msg.setText(message);
		
		Typeface klavikaMediumItalicFont;
		// Without a manager instance the font is skipped and the message shows in the default
		// typeface.
		try {
			klavikaMediumItalicFont = Typeface.createFromAsset(
				ApplicationManager.getInstance().getContext().getAssets(), "KlavikaMedium-Italic.otf"); 
			msg.setTypeface(klavikaMediumItalicFont);
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(getResourceLayout(),null);
		return view;
	}

	/* datas holds "title__SEP__message" */
	@Override
	public void _init() 
	{	
		try{
			// For "Race__SEP__Delayed" the message is "Delayed" and the title "Race";
			// "a__SEP__b__SEP__c" keeps only "b". With no separator, index 1 throws before the
			// title is set, and both keep their previous values.
			message = datas.split("__SEP__")[1];
			setPanelTitle(datas.split("__SEP__")[0]);
		}catch (Exception e){
		}
		
	}



	@Override
	public String getFragmentType() {
		return "";
	}

}
