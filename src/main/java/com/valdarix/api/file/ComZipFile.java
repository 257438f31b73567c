/*
 * Unpacks own-ad asset zips into per-type directories under the local directory or its backup
 * subdirectory, copies and deletes those trees, and decodes images from them. getDocumentPath
 * builds and creates every directory and unPackZipFile writes into it. CopyFilePath copies a tree
 * between the roots, and getImageFromFilePath reads one file back. Unpack and copy errors are
 * logged and returned as false.
 */
package com.valdarix.api.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 自有广告素材包: 解压到本地目录(或其 backup 目录)下以类型命名的目录，读取其中的图片。
 */
public class ComZipFile {

	private static final String TAG = "ComZipFile";
	private static final String BACKUP_DIR = "backup";

	/**
	 * 类型的素材目录, 如 ban_zh; type 为空时是根目录。不存在时创建。
	 */
	public static String getDocumentPath(String type, boolean backup) {
		File dir = new File(FileUtils.getLocatDirPath());
		if (backup) {
			dir = new File(dir, BACKUP_DIR);
		}
		// A null or empty type gives the root itself; for example, ("ban_zh", true) gives the
		// local path plus backup/ban_zh.
		if (type != null && type.length() > 0) {
			dir = new File(dir, type);
		}
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * 解压素材包到类型目录，成功返回 true
	 */
	public static boolean unPackZipFile(String type, boolean backup, InputStream stream) {
		File dir = new File(getDocumentPath(type, backup));
		ZipInputStream zip = new ZipInputStream(stream);
		try {
			// The trailing separator makes the prefix test exact: without it, a sibling directory
			// such as ban_zh2 would pass as being inside ban_zh.
			String base = dir.getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				// Entries whose resolved path leaves the target directory, such as ../x, are
				// skipped rather than written.
				if (!out.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					// The parent is created here because a zip may list a file without a preceding
					// directory entry.
					out.getParentFile().mkdirs();
					copy(zip, new FileOutputStream(out));
				}
			}
			// Closing the zip also closes the caller's stream; the close in finally covers the
			// exception path.
			zip.close();
			return true;
		} catch (IOException e) {
			Logger.LogD(TAG, "unPackZipFile e : " + e.getMessage());
			return false;
		} finally {
			try {
				zip.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 把 from 目录下的文件复制到 to 目录
	 */
	public static boolean CopyFilePath(String from, String to) {
		File src = new File(from);
		File[] files = src.listFiles();
		if (files == null) {
			return false;
		}
		new File(to).mkdirs();
		for (File f : files) {
			String target = to + File.separator + f.getName();
			if (f.isDirectory()) {
				// Copying stops at the first failure, and files copied before it stay in place.
				if (!CopyFilePath(f.getPath(), target)) {
					return false;
				}
			} else {
				try {
					InputStream in = new FileInputStream(f);
					try {
						copy(in, new FileOutputStream(target));
					} finally {
						in.close();
					}
				} catch (IOException e) {
					Logger.LogD(TAG, "CopyFilePath e : " + e.getMessage());
					return false;
				}
			}
		}
		return true;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			try {
				out.close();
			} finally {
				// A ZipInputStream stays open because the unpack loop reads the next entry from
				// it; every other input is closed here.
				if (!(in instanceof ZipInputStream)) {
					in.close();
				}
			}
		}
	}

	/**
	 * 删除文件或目录下的全部内容
	 */
	public static void deleteFile(File file) {
		// Depth-first: each child is emptied before it is deleted. The directory passed in is
		// kept, and only a plain file passed in is itself deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
				f.delete();
			}
		}
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Returns null when the file is missing or BitmapFactory cannot decode it.
	 */
	public static Bitmap getImageFromFilePath(String name, String path) {
		File file = new File(path, name);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
