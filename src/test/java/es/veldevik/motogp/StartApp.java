package es.veldevik.motogp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.mob.MainActivityMob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: runs the app in Robolectric against the content server of stubs/, prints
 * the texts the screen shows and writes a PNG of it. -Dstart=tablet starts MainActivity on a
 * tablet-sized screen; -Dnavigate=<layout or content id> opens that section after the start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		boolean tablet = System.getProperty("start", "").equals("tablet");
		if (tablet) {
			RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
		} else {
			RuntimeEnvironment.setQualifiers("w411dp-h891dp-port");
		}
		Class<? extends MainActivity> start = tablet ? MainActivity.class : MainActivityMob.class;
		MainActivity activity = AppTestSupport.launch(start);
		String target = System.getProperty("navigate", "");
		View screen = activity.getWindow().getDecorView();
		if (target.length() > 0) {
			ApplicationManager.getInstance().navigate(target, false);
			AppTestSupport.settle();
			// A content that opens its own activity (a photo gallery) is shown in that activity.
			Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				Class<? extends Activity> c = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(c, started).setup().get().getWindow().getDecorView();
				AppTestSupport.settle();
			}
			AppTestSupport.settle();
		}
		System.out.println("== screen texts");
		for (String text : AppTestSupport.texts(screen)) {
			System.out.println(text);
		}
		File png = new File("target/screen-" + (tablet ? "tablet" : "phone") + ".png");
		AppTestSupport.writePng(screen, png);
		System.out.println("== screen drawn to " + png.getPath());
	}
}
