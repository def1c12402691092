package es.veldevik.motogp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;
import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Configuration;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * Starts the content server of stubs/ and the app in Robolectric, waits for its background work,
 * and reads what the screen shows.
 */
public class AppTestSupport {

	private static ContentServer server;

	/** The port of the app's configured base URL. */
	public static int port() throws Exception {
		Properties settings = new Properties();
		settings.load(new FileInputStream("src/main/assets/" + Configuration.SETTINGS_FILE));
		return new URL(settings.getProperty("baseUrl")).getPort();
	}

	/** Serves the sample data, unless this process serves already. */
	public static void startServer() throws Exception {
		startServer(new File("stubs/contentserver/data"));
	}

	public static void startServer(File dataDir) throws Exception {
		stopServer();
		server = ContentServer.start(port(), dataDir);
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** A copy of the sample data whose microsite has each text "from" replaced by "to". */
	public static File dataWithMicroSite(String from, String to) throws Exception {
		final Path source = Paths.get("stubs/contentserver/data");
		final Path target = Files.createTempDirectory("data");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path copy = target.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(p, copy);
				}
			}
		}
		Path app = target.resolve("mdswebservice/app.json");
		Files.write(app, new String(Files.readAllBytes(app), "UTF-8").replace(from, to).getBytes("UTF-8"));
		return target.toFile();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return true;
				}
			} catch (RuntimeException e) {
				// not ready yet
			}
			Thread.sleep(20);
		}
		return false;
	}

	public static void settle() throws Exception {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Launches a main activity against the content server and waits for its home. */
	public static <T extends MainActivity> T launch(Class<T> activityClass) throws Exception {
		if (server == null) {
			startServer();
		}
		ApplicationManager.INSTANCE = null;
		final T activity = Robolectric.buildActivity(activityClass).setup().get();
		waitUntil(() -> texts(activity.getWindow().getDecorView()).size() > 3);
		settle();
		return activity;
	}

	/** The texts of the visible text views under a view. */
	public static List<String> texts(View view) {
		List<String> result = new ArrayList<String>();
		collect(view, result);
		return result;
	}

	private static void collect(View view, List<String> result) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				result.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), result);
			}
		}
	}

	/** Draws the view into a PNG file. */
	public static void writePng(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
