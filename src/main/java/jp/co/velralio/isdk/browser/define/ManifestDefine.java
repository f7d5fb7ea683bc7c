/*
 * Holds the application's manifest meta-data Bundle in one process-wide instance and answers
 * boolean flags from it. getInstance creates the instance on its first call and loads the Bundle
 * the first time it gets a non-null Context. Until then, or if loading fails, every flag reads
 * false.
 */
package jp.co.velralio.isdk.browser.define;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import jp.co.velralio.isdk.browser.Log;

/**
 * 
 * The application's meta-data from AndroidManifest.xml (e.g. is_emularot).
 * Read once with the first context given; later callers may pass null.
 *
 */
public class ManifestDefine {
	private static final String TAG = "ManifestDefine";

	private static ManifestDefine instance = null;

	private Bundle metaData = null;

	public static synchronized ManifestDefine getInstance(Context context) {
		if (instance == null) {
			instance = new ManifestDefine();
		}
		// Loading is retried on each call while metaData is still null, so a null context or a
		// failed lookup lets a later caller with a context load it; once it is set, any context
		// passed in is ignored.
		if (instance.metaData == null && context != null) {
			try {
				instance.metaData = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "application info not found", e);
			}
		}
		return instance;
	}

	public boolean getBooleanProperty(String name) {
		// Reads false when nothing is loaded, when the key is absent, or when its value is not a
		// boolean, through Bundle.getBoolean's default.
		return metaData != null && metaData.getBoolean(name, false);
	}
}
