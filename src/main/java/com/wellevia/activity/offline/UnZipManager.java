package com.wellevia.activity.offline;

import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.activity.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts an offline zip into a per-URL folder. Success means no exception, even if extraction
 * stopped early.
 */
public class UnZipManager {

	private UnZipManager() {
	}

	private static class UnZipManagerHolder {
		private static final UnZipManager instance = new UnZipManager();
	}

	public static UnZipManager getInstance() {
		return UnZipManagerHolder.instance;
	}

	private List<File> unzipAll(File zipFile, File saveDir) throws IOException {
		if (zipFile == null || saveDir == null) {
			return null;
		}

		// The target folder is deleted first, so the old copy is gone even if extraction then
		// fails.
		FileUtil.deleteFile(saveDir);

		List<File> newFiles = new ArrayList<File>();
		ZipFile zf = new ZipFile(zipFile);
		Enumeration entries = zf.entries();
		try {
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName().replace("\\", "/");
				// Entries containing "../" are skipped rather than written, so nothing lands
				// outside saveDir. Backslashes are normalised first so "..\\" is caught too.
				if (entryName.contains("../")) {
					Logger.e("UnZipManager entryName: " + entryName + " is dangerous!");
					continue;
				}
				boolean result = unzipEntry(saveDir, newFiles, zf, entry,
						entryName);
				// The first entry whose file or folder cannot be created fails the whole unzip.
				if (result == false) {
					throw new IOException("Failed to extract " + entryName);
				}
			}
			return newFiles;
		} finally {
			zf.close();
		}
	}

	private boolean unzipEntry(File saveDir, List<File> newFiles, ZipFile zf,
							   ZipEntry entry, String entryName) throws IOException {
		File file = new File(saveDir, entryName);
		newFiles.add(file);
		if (entry.isDirectory()) {
			return FileUtil.ensureDir(file);
		}

		if (!FileUtil.createFileIfAbsent(file)) {
			return false;
		}

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(zf.getInputStream(entry));
			out = new BufferedOutputStream(new FileOutputStream(file));
			byte[] buffer_ = new byte[8 * 1024];
			int readLen = 0;
			while ((readLen = in.read(buffer_)) != -1) {
				out.write(buffer_, 0, readLen);
			}
			return true;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	public void unzip(String zipPath, String unZipPath, OnUnzipListener listener) {
		try {
			File file = new File(zipPath);
			boolean exists = file.exists();
			Logger.d("unzip beginning.");

			if(!exists){
				Logger.d("unzip Not exists.");
				if(listener != null){
					listener.onUnzipFail("Not exists.");
				}
				return;
			}
			// The returned file list is unused. A null result still reports success.
			unzipAll(file, new File(unZipPath));
		} catch (Exception e) {
			Logger.e("unzip Exception e =" + e.getMessage());
			if (listener != null) {
				listener.onUnzipFail(e.getMessage());
			}
			return;
		}
		if(listener != null){
			listener.onUnzipSuccess();
		}
	}
}
