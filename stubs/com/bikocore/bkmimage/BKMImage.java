// Stand-in for the BikoCore BKMImage library: downloads the image at url and decodes it (blocking; call it off the main thread).
package com.bikocore.bkmimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BKMImage {
	public URL url;

	public Bitmap getImage() throws IOException {
		byte[] data = download(url);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	static byte[] download(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try (InputStream in = connection.getInputStream()) {
			if (connection instanceof HttpURLConnection) {
				int status = ((HttpURLConnection) connection).getResponseCode();
				if (status < 200 || status >= 300) throw new IOException("HTTP " + status + " for " + url);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
		}
	}
}
