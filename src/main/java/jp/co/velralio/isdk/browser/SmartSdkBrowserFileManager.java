package jp.co.velralio.isdk.browser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Handles the browser's own files and folders (database, settings and headers storage, downloads).
 *
 * ブラウザが使用するファイル・フォルダの操作
 */
public class SmartSdkBrowserFileManager {
	private static final String TAG = "FileMgr";

	private static SmartSdkBrowserFileManager instance;

	public static synchronized SmartSdkBrowserFileManager getInstance() {
		if(instance == null) {
			instance = new SmartSdkBrowserFileManager();
		}
		return instance;
	}

	private SmartSdkBrowserFileManager() {}

	public boolean isExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Makes the directory and its parents. True when the directory exists afterwards.
	 */
	public boolean makeBrowserDirectory(String path) {
		File dir = new File(path);
		if (dir.isDirectory()) {
			return true;
		}
		boolean result = dir.mkdirs();
		Log.d(TAG, "makeBrowserDirectory:" + path + " result=" + result);
		return result;
	}

	/**
	 * Makes an empty file. True when the file exists afterwards.
	 */
	public boolean makeBrowserFile(String path) {
		File file = new File(path);
		try {
			return file.createNewFile() || file.isFile();
		} catch (IOException e) {
			Log.e(TAG, "makeBrowserFile:" + e);
			return false;
		}
	}

	/**
	 * Moves a file, replacing the destination.
	 *
	 * @param dest destination path
	 * @param src source path
	 */
	public void moveBrowserFile(String dest, String src) throws IOException {
		Files.move(new File(src).toPath(), new File(dest).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes a file.
	 *
	 * @throws IOException when the file does not exist
	 */
	public boolean deleteBrowserFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		return file.delete();
	}

	/**
	 * Bytes used by the files under the directory.
	 */
	public long getSize(String path) throws IOException {
		File[] files = new File(path).listFiles();
		if (files == null) {
			throw new IOException("not a directory: " + path);
		}
		long size = 0;
		for (File file : files) {
			size += file.isDirectory() ? getSize(file.getPath()) : file.length();
		}
		return size;
	}
}
