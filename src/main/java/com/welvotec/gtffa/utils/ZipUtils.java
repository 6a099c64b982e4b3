/*
 * Extracts every entry of a zip file into a target folder, and refuses entries whose resolved path
 * would fall outside that folder.
 */
package com.welvotec.gtffa.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip 解压
 */
public class ZipUtils {
	/** 把 zip 中的文件解到目录 folderPath 下；条目路径超出该目录的不解 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		File dest = new File(folderPath);
		dest.mkdirs();
		// The trailing separator keeps a sibling folder such as out2 from passing the prefix check
		// for out.
		String base = dest.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
				ZipEntry entry = en.nextElement();
				File out = new File(dest, entry.getName());
				// Canonical paths resolve .. and links, so an entry like ../x fails here. The
				// exception stops extraction and leaves files written earlier in place.
				if (!out.getCanonicalPath().startsWith(base)) {
					throw new IOException("zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A file entry may come without its directory entries, so its parent folders are
				// created first.
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
				} finally {
					in.close();
					os.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
