/*
 * Screen that blocks the app behind a dialog asking the user to update. onCreate sets the layout
 * and then shows the dialog. Its positive button reads the store URL from the cached microsite,
 * opens it with an ACTION_VIEW intent, and finishes the activity.
 */
package es.veldevik.motogp.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import es.veldevik.app.MicroSite;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

public class VersionBlockActivity extends Activity {

	
	private String getStoreUrl(){
		
		String storeUrl = null;
		try {
			DataManager dataManager = ApplicationManager.getInstance().getDataManager();
			MicroSite appInfo = dataManager.getMicroSite(false); 
			// If the application manager is unavailable, the exception is caught and null is
			// returned.
			storeUrl = appInfo.getStoreUrl(); 
		} catch (ApplicationManagerNullException e) {
			e.printStackTrace();
		}
		return storeUrl; 
	}
	
	private void layoutInitialize(){
		setContentView(R.layout.common_version_layout);
	}
	
	private void layoutDraw(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.bkm_layoutversion_message)
		.setTitle(R.string.bkm_layoutversion_title);
		
		AlertDialog dialog = builder.create(); 
		
		String shopButton = getString(R.string.bkm_layoutversion_ok); 
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, shopButton, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = getStoreUrl(); 
				// With a null URL nothing is launched and the activity is not finished, so the
				// blocking screen stays.
				if (url!=null){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent); 
					// Finishing removes this screen from the back stack once the store has been
					// opened.
					finish(); 
				}
			}
		});
		dialog.show();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layoutInitialize(); 
		layoutDraw(); 	
	}

}
