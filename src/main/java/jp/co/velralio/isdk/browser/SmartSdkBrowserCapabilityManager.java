/*
 * Holds fixed JSON capability descriptions for three operations (shortcut registration, shortcut
 * deletion and settings update) and checks parameter maps against them. The JSON strings are
 * returned as they are, or decoded once with JSONIC into maps cached on the singleton.
 * getCheckedParameterList walks the parameters, infers from each matching capability entry what
 * kind of value is expected (a length-bounded string, a true/false pair or a three-value number
 * list), checks the value, and collects either the failing or the passing keys. The string
 * variants join those keys with commas. Keys absent from the capability, or whose entry has no
 * inferable kind, appear in neither result.
 */
package jp.co.velralio.isdk.browser;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class SmartSdkBrowserCapabilityManager {
	private static String TAG = "CapMgr";
	/**
	 * For registration, url must be 1 to 2083 ASCII characters and name 1 to 256 characters of any
	 * kind. The iconResource entry has no minLength or maxLength, so getTypeOfParameter gives it
	 * TYPE_NULL and its value is never checked.
	 */
	private static final String GET_REGIST_SHORTCUT_CAPABILITY = "{"
			+ "\"url\":"
			+ "{\"minLength\": 1,"
			+ "\"maxLength\": 2083,"
			+ "\"availableCharacterType\": \"ascii\""
			+ "},"
			+ "\"name\":"
			+ "{\"minLength\": 1,"
			+ "\"maxLength\": 256,"
			+ "\"availableCharacterType\": \"all\""
			+ "},"
			+ "\"iconResource\":"
			+ "{"
			+ "\"minSize\": 0,"
			+ "\"maxSize\": 524288"
			+ "}"
			+ "}";
	/**
	 * For deletion, name may be empty and may be at most 256 characters long.
	 */
	private static final String GET_DELETE_SHORTCUT_CAPABILITY = "{"
			+ "\"name\":"
			+ "{\"minLength\": 0,"
			+ "\"maxLength\": 256,"
			+ "\"availableCharacterType\": \"all\""
			+ "}"
			+ "}";
	/**
	 * For settings updates, initialPage may be empty and may be at most 2083 ASCII characters.
	 * Each [false,true] entry marks a boolean option, and newRestrictUsageforUsers accepts only
	 * the numbers 0, 1 or 2.
	 */
	private static final String GET_UPDATE_SETTINGS_CAPABILITY = "{"
			+ "\"initialPage\":"
			+ "{\"minLength\": 0,"
			+ "\"maxLength\": 2083,"
			+ "\"availableCharacterType\": \"ascii\""
			+ "},"
			+ "\"savePassword\":"
			+ "[false,true],"
			+ "\"saveFormData\":"
			+ "[false,true],"
			+ "\"saveCookie\":"
			+ "[false,true],"
			+ "\"storeApplicationCache\":"
			+ "[false,true],"
			+ "\"restrictUsageforUsers\":"
			+ "[false,true],"
			+ "\"checkSSLError\":"
			+ "[false,true],"
			+ "\"newRestrictUsageforUsers\":"
			+ "[0,1,2]" + "}";
	/**
	 * The settings keys joined by "_or_". This class only returns it through
	 * getUpdateSettingsIndispensableParam.
	 */
	private static final String UPDATE_SETTINGS_INDISPENSABLE_PARAM = "initialPage_or_savePassword_or_saveFormData_or_saveCookie_or_storeApplicationCache_or_restrictUsageforUsers_or_checkSSLError_or_newRestrictUsageforUsers";
	/**
	 * Type codes produced by getTypeOfParameter. TYPE_NULL means the parameter is not checked.
	 */
	private static final int TYPE_NULL = -1;
	private static final int TYPE_BOOLEAN = 0;
	private static final int TYPE_STRING = 1;
	private static final int TYPE_NUMBER = 3;

	public static final String PARAMETER_KEY_NAME = "name";
	public static final String PARAMETER_KEY_URL = "url";
	public static final String PARAMETER_KEY_ICON_RESOURCE = "iconResource";
	public static final String PARAMETER_KEY_INITIAL_PAGE = "initialPage";
	public static final String PARAMETER_KEY_SAVE_PASSWORD = "savePassword";
	public static final String PARAMETER_KEY_SAVE_FORM_DATA = "saveFormData";
	public static final String PARAMETER_KEY_SAVE_COOKIE = "saveCookie";
	public static final String PARAMETER_KEY_STORE_APPLICATION_CACHE = "storeApplicationCache";
	public static final String PARAMETER_KEY_RESTRICT_USAGE_FOR_USERS = "restrictUsageforUsers";
	public static final String PARAMETER_KEY_CHECK_SSL_ERROR = "checkSSLError";
	public static final String PARAMETER_KEY_NEW_RESTRICT_USAGE_FOR_USERS = "newRestrictUsageforUsers";

	private static final SmartSdkBrowserCapabilityManager instance = new SmartSdkBrowserCapabilityManager();
	/**
	 * Each cache is filled on the first call to its map getter. If decoding fails, the cache stays
	 * null, so the next call tries to decode again.
	 */
	private HashMap<String, Object> mapGetRegistShortcutCapability;
	private HashMap<String, Object> mapGetDeleteShortcutCapability;
	private HashMap<String, Object> mapGetUpdateSettingsCapability;

	public static SmartSdkBrowserCapabilityManager getInstance() {
		return instance;
	}

	private SmartSdkBrowserCapabilityManager() {
	}

	public String getRegistShortcutCapability() {
		return GET_REGIST_SHORTCUT_CAPABILITY;
	}

	public String getDeleteShortcutCapability() {
		return GET_DELETE_SHORTCUT_CAPABILITY;
	}

	public String getUpdateSettingsCapability() {
		return GET_UPDATE_SETTINGS_CAPABILITY;
	}

	public String getUpdateSettingsIndispensableParam() {
		return UPDATE_SETTINGS_INDISPENSABLE_PARAM;
	}

	/**
	 * Synchronized so that concurrent first calls decode the JSON only once. Returns null if
	 * decoding throws. Every caller gets the same cached map instance, so changes made to it by a
	 * caller affect later checks.
	 */
	public synchronized Map<String, Object> getRegistShortcutCapabilityMap() {
		if (mapGetRegistShortcutCapability == null) {
			try {
				mapGetRegistShortcutCapability = JSON
						.decode(GET_REGIST_SHORTCUT_CAPABILITY);
			} catch (JSONException e) {
				Log.e(TAG, "getRegistShortcutCapabilityMap error:" + e);
			}
		}
		return mapGetRegistShortcutCapability;
	}
 
	public synchronized Map<String, Object> getDeleteShortcutCapabilityMap() {
		if (mapGetDeleteShortcutCapability == null) {
			try {
				mapGetDeleteShortcutCapability = JSON
						.decode(GET_DELETE_SHORTCUT_CAPABILITY);
			} catch (JSONException e) {
				Log.e(TAG, "getDeleteShortcutCapabilityMap error:" + e);
			}
		}
		return mapGetDeleteShortcutCapability;
	}
 
	public synchronized Map<String, Object> getUpdateSettingsCapabilityMap() {
		if (mapGetUpdateSettingsCapability == null) {
			try {
				mapGetUpdateSettingsCapability = JSON
						.decode(GET_UPDATE_SETTINGS_CAPABILITY);
			} catch (JSONException e) {
				Log.e(TAG, "mapGetUpdateSettingsCapability error:" + e);
			}
		}
		return mapGetUpdateSettingsCapability;
	}

	/**
	 * Failing keys joined by commas, or null when every checked key passes.
	 */
	public String getErrorParameters(Map<String, Object> parameterMap,
			Map<String, Object> capability) {
		return getCheckedParameters(parameterMap, capability, true);
	}

	public List<String> getErrorParameterList(
			Map<String, Object> parameterMap, Map<String, Object> capability) {
		return getCheckedParameterList(parameterMap, capability, true);
	}

	public String getSuccessParameters(Map<String, Object> parameterMap,
			Map<String, Object> capability) {
		return getCheckedParameters(parameterMap, capability, false);
	}

	public List<String> getSuccessParameterList(
			Map<String, Object> parameterMap, Map<String, Object> capability) {
		return getCheckedParameterList(parameterMap, capability, false);
	}

	/**
	 * Order follows the iteration order of parameterMap. For example, the list ["url","name"]
	 * gives "url,name", and an empty list gives null rather than "".
	 */
	private String getCheckedParameters(Map<String, Object> parameterMap,
			Map<String, Object> capability, boolean checkedError) {
		String result = null;
		List<String> list = getCheckedParameterList(parameterMap, capability,
				checkedError);
		Iterator<String> iterator = list.iterator();
		while (iterator.hasNext()) {
			String param = iterator.next();
			// The isEmpty test also lets a later key replace an empty first key: the keys "" and
			// "a" give "a".
			if (result == null || result.isEmpty()) {
				result = param;
				continue;
			}
			result += ',' + param;
		}
		return result;
	}

	/**
	 * A null parameterMap yields an empty list. capability must not be null, because containsKey
	 * is called on it directly. When checkedError is true, keys whose check fails are collected;
	 * when it is false, keys that pass are collected.
	 */
	@SuppressWarnings("unchecked")
	private List<String> getCheckedParameterList(
			Map<String, Object> parameterMap, Map<String, Object> capability,
			boolean checkedError) {
		ArrayList<String> result = new ArrayList<String>();
		if (parameterMap != null) {
			Iterator<Entry<String, Object>> iterator = parameterMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				boolean checked = false;
				Entry<String, Object> entry = iterator.next();
				if (capability.containsKey(entry.getKey())) {
					int type = getTypeOfParameter(capability,
							entry.getKey());
						switch (type) {
						case TYPE_BOOLEAN:
							checked = checkParameterBooleanType(entry.getValue());
							if (!checked) {
								if (checkedError) {
									result.add(entry.getKey());
								}
							} else {
								if (!checkedError) {
									result.add(entry.getKey());
								}
							}
							break;
						case TYPE_STRING:
							// The cast is valid because TYPE_STRING is only returned when the
							// capability entry is a Map.
							checked = checkParameterStringType(entry.getValue(),
									(Map<String, Object>) capability.get(entry
											.getKey()));
							if (!checked) {
								if (checkedError) {
									result.add(entry.getKey());
								}
							} else {
								if (!checkedError) {
									result.add(entry.getKey());
								}
							}
							break;
						case TYPE_NUMBER:
							// The cast is valid because TYPE_NUMBER is only returned when the
							// capability entry is a List.
							checked = checkParameterNumberType(entry.getValue(),
									(List<Object>) capability.get(entry.getKey()));
							if (!checked) {
								if (checkedError) {
									result.add(entry.getKey());
								}
							} else {
								if (!checkedError) {
									result.add(entry.getKey());
								}
							}
							break;
						default:
							// do nothing
							break;
						}
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private int getTypeOfParameter(Map<String, Object> capability, String key) {
		int result = TYPE_NULL;

		if (capability != null) {
			Object object = capability.get(key);
			if (object instanceof Map) {
				Map<String, Object> map = (Map<String, Object>) object;
				if (map.containsKey("minLength") || map.containsKey("maxLength")) {
					result = TYPE_STRING;
				}
			} else if (object instanceof List) {
				List<Object> list = (List<Object>) object;
				if (list.size() == 2 && list.contains(true)
						&& list.contains(false)) {
					result = TYPE_BOOLEAN;
				} else if (list.size() == 3 && PARAMETER_KEY_NEW_RESTRICT_USAGE_FOR_USERS.equals(key)) {
					result = TYPE_NUMBER;
				}
				Log.d(TAG,"getTypeOfParameter() : " + key + " result =" + result);
			}
		}

		return result;
	}

	/**
	 * Any Boolean passes; the capability list is not consulted.
	 */
	private boolean checkParameterBooleanType(Object parameter) {
		if (parameter instanceof Boolean) {
			return true;
		}
		return false;
	}

	private boolean checkParameterNumberType(Object parameter, List<Object> values) {
		// contains compares with equals, so the parameter must have the same Number class as the
		// decoded list element, not just the same value. An Integer 1 is not equal to a Long 1.
		if (parameter instanceof Number && values.contains(parameter)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks run in order: type, minimum length, maximum length, then character set. Each later
	 * check runs only while the result is still true.
	 */
	private boolean checkParameterStringType(Object parameter,
			Map<String, Object> capability) {
		boolean result = true;

		// 型チェック
		if(!(parameter instanceof String)) {
			result = false;
		} else {
			String str = (String) parameter;

			// 文字数チェック(最小)
			Object object = capability.get("minLength");
			if(result && object != null) {
				try {
					// The bound is parsed from the decoded value's toString. If that is not a
					// plain integer, the exception is only logged and the bound is skipped,
					// leaving the result unchanged.
					Integer minLength = Integer.parseInt(object.toString());
					// Length is counted in UTF-16 units. For example, an empty name fails against
					// the registration minLength of 1 but passes the deletion minLength of 0.
					if(str.length() < minLength) {
						result = false;
					}
				} catch (NumberFormatException e) {
					Log.e(TAG, "NumberFormatException:minLength");
				}
			}

			// 文字数チェック(最大)
			object = capability.get("maxLength");
			if(result && object != null) {
				try {
					Integer maxLength = Integer.parseInt(object.toString());
					if(str.length() > maxLength) {
						result = false;
					}
				} catch (NumberFormatException e) {
					Log.e(TAG, "NumberFormatException:maxLength");
				}
			}

			// 文字種類チェック
			object = capability.get("availableCharacterType");
			// Only "ascii" restricts characters, and "all" accepts anything. For example, a url
			// containing "é" fails this check.
			if(result && object != null && "ascii".equals(object)) {
				CharsetEncoder encoder = Charset.forName("US-ASCII").newEncoder();
				if(!encoder.canEncode(str)) {
					result = false;
				}
			}
		}

		return result;
	}
}
