// Stand-in for the BikoCore BKMCache library: a text cache, one file per item id in a folder.
package com.bikocore.bkmcache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BKMCache {

	private static final Object LOCK = new Object();
	private final File dir;

	public BKMCache(File dir) {
		this.dir = dir;
	}

	public void addItemWithString(String content, String id) {
		if (dir == null || content == null || id == null) return;
		synchronized (LOCK) {
			dir.mkdirs();
			File tmp = new File(dir, id + ".tmp");
			try (OutputStream out = new FileOutputStream(tmp)) {
				out.write(content.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				tmp.delete();
				return;
			}
			File file = new File(dir, id);
			file.delete();
			tmp.renameTo(file);
		}
	}

	public String getItemStringWithId(String id) {
		if (dir == null || id == null) return null;
		synchronized (LOCK) {
			File file = new File(dir, id);
			if (!file.isFile()) return null;
			try (InputStream in = new FileInputStream(file)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				return null;
			}
		}
	}

	public void removeItemWithId(String id) {
		if (dir == null || id == null) return;
		synchronized (LOCK) {
			new File(dir, id).delete();
		}
	}
}
