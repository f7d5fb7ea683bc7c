/*
 * Reads a file's bytes into a UTF-8 string, returning an empty string for an empty file, one over
 * the size limit, or a failed read, and logs the outcome.
 */
package jp.co.velralio.isdk.browser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SmartSdkBrowserUtils {
	
	// ファイル数値をStringに変換
	public static String FileToString(File file) throws FileNotFoundException {
		
		FileInputStream in = new FileInputStream(file);
		long len = 0;
		String val = "";
		try {
			len = in.available();
			// A 2048-byte file is read; a 0-byte or 102401-byte file leaves the empty default.
			if (0 < len && STRING_MAX_LENGTH >= len) {

				byte[] bytes = new byte [(int) len];
				in.read(bytes, 0, (int) len);
				val = new String (bytes, "UTF-8");
			}
		} catch (IOException e) {
			Log.w(TAG, e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();	
				} catch (IOException e) {
					Log.w(TAG, e.toString());
				}
			}
		}
		// Logs the length even when val stayed empty, which shows whether the size check rejected
		// the file.
		Log.d(TAG, len +":"+ val);
		return val;
	}
    
    
    private static final String TAG = "BRWUtils";

    // 読み込み可能なファイル最大サイズ
    private static final int STRING_MAX_LENGTH = 102400; // 100KB
}
