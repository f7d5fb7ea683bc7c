/*
 * Parses an access token made of "&"-separated key=value pairs and checks it against the device
 * serial number, the page title and the path of the current URL. validateAccessToken builds a
 * SessionToken and runs the serial, product and location checks in that order, returning the first
 * failure code it meets. Product and location matching both go through isCorrectlyString;
 * validateLocation first reduces the URL to its path. Only after every check passes are the shared
 * browser properties for features the token does not list written, and then the token's product id
 * is returned.
 */
package jp.co.velralio.isdk.browser.define;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;

/**
 * 
 * Class for Validate AccessToken.
 */
public class AccessTokenValidator {
    /**
     * Log tag passed to every Log call in this class, including those from the nested
     * SessionToken.
     */
    private static final String TAG = "TValid";
    public static final String VALIDATE_BUSY = "busy";
    public static final String VALIDATE_FAILED = "failed";
    public static final String VALIDATE_FAILED_ELSE = "else";
    /**
     * The four codes below are the failure results validateAccessToken can return in place of a
     * product id.
     */
    public static final String VALIDATE_FAILED_LOCATION_MISSMATCH = "location_missmatch";
    public static final String VALIDATE_FAILED_NO_SERIAL_NUMBER = "no_serial_number";
    public static final String VALIDATE_FAILED_PRODUCT_NAME_MISSMATCH = "product_name_missmatch";
    public static final String VALIDATE_FAILED_SERIAL_NUMBER_MISSMATCH = "serial_number_missmatch";

    /**
     * validate session token.
     * 
     * @param accessToken session token.
     * @param url current url.
     * @param title web application product name.
     * @param serialNumber serial number.
     * @return product id, or a failure code.
     */
    public String validateAccessToken(String accessToken, String url, String title, String serialNumber) {
        // check access token.
        Log.d(TAG, "validateAccessToken. url[" + url + "], title[" + title + "]");
        // A null url or title is not rejected here; a null title later fails the product check
        // through isCorrectlyString returning false.
        if (accessToken == null || accessToken.length() <= 0 || serialNumber == null) {
            throw new IllegalArgumentException("parameter is null");
        }

        // A malformed token yields an empty property map, so every getter returns null: the serial
        // check is skipped and the product check fails.
        SessionToken sessionToken = new SessionToken(accessToken);

        // check serial number.
        if (sessionToken.getTarget() != null && sessionToken.getTarget().equals(SessionToken.TARGET_TRUE)) {
            // check exist serial number.
            String machineNumber = sessionToken.getMachine();
            // Reached only when Target is exactly "1"; a missing Target or any other value skips
            // the serial check entirely.
            if (machineNumber == null) {

                // Failed.
                Log.i(TAG, "validate Err : No serial number");
                return VALIDATE_FAILED_NO_SERIAL_NUMBER;
            }

            // Entries are compared exactly, without trimming; for example Machine "A1,B2" accepts
            // serial "B2", but "A1, B2" does not, because the entry is " B2".
            List<String> machineNumbers = Arrays.asList(machineNumber.split(","));

            if (machineNumbers == null || !machineNumbers.contains(serialNumber)) {

                // Failed.
                Log.i(TAG, "validate Err : serial number missmatch");
                return VALIDATE_FAILED_SERIAL_NUMBER_MISSMATCH;
            }
        }

        // check product name.
        if (sessionToken.getProduct() == null || !isCorrectlyString(sessionToken.getProduct(), title)) {
            // Failed.
            Log.i(TAG, "validate Err : product name missmatch");
            // The title may match by prefix; for example Product "Scan*" accepts title "ScanApp".
            return VALIDATE_FAILED_PRODUCT_NAME_MISSMATCH;
        }

        // check location.
        if (sessionToken.getLocation() == null || !validateLocation(sessionToken.getLocation(), url)) {
            // Failed.
            Log.i(TAG, "validate Err : Location missmatch");
            // Location is matched against the URL path only, so query strings and the host play no
            // part.
            return VALIDATE_FAILED_LOCATION_MISSMATCH;
        }

        // disable the functions the token does not list.
        String function = sessionToken.getFunction();
        // With no Function entry, no properties are written at all and every feature is left as it
        // was.
        if (function != null) {
            Log.i(TAG, "Funtion : " + function);
            List<String> functions = Arrays.asList(function.split(","));
            if (functions != null) {
                SmartSdkBrowserSharedProperty property = SmartSdkBrowserSharedProperty.getInstance();
                // Names must match exactly in lower case; for example Function "scan,copy" writes
                // Printer, Fax and Auth but not Scan or Copy.
                if (!functions.contains("scan")) {
                    Log.d(TAG, "scan  : disable");
                    // This method only ever writes true, which the log treats as disabling the
                    // feature; it never writes false.
                    property.setBooleanProperty("Scan", true);
                }

                if (!functions.contains("printer")) {
                    Log.d(TAG, "printer : disable");
                    property.setBooleanProperty("Printer", true);
                }

                if (!functions.contains("copy")) {
                    Log.d(TAG, "copy  : disable");
                    property.setBooleanProperty("Copy", true);
                }

                if (!functions.contains("fax")) {
                    Log.d(TAG, "fax   : disable");
                    property.setBooleanProperty("Fax", true);
                }

                if (!functions.contains("auth")) {
                    Log.d(TAG, "auth  : disable");
                    property.setBooleanProperty("Auth", true);
                }
            }
        }

        // Success.
        return sessionToken.getProductId();
    }

    /**
     * validate location string.
     * 
     * @param validatePath validate string.
     * @param currentUrl current string.
     * @return if the parameters can be validated, true, else false.
     */
    public boolean validateLocation(String validatePath, String currentUrl) {
        // Stays false on every path except a non-empty path that isCorrectlyString accepts.
        boolean result = false;
        Log.d(TAG, "validateLocation[" + validatePath + "],currentUrl[" + currentUrl + "]");
        URI currentUri = null;
        try {
            currentUri = new URI(currentUrl);
        } catch (URISyntaxException e) {
            Log.e(TAG, "convert uri failed.", e);
            // An unparsable URL counts as a location mismatch rather than an error thrown to the
            // caller.
            return result;
        }

        String currentPath = currentUri.getPath();
        if (currentPath == null || currentPath.length() <= 0) {
            Log.e(TAG, "getPathFailed.");
        } else {
            result = isCorrectlyString(validatePath, currentPath);
        }

        return result;

    }

    /**
     * Check whether the validate parameter matches the current string exactly, or,
     * when it contains "*", whether the current string starts with the part before "*".
     * 
     * @param validate the string to validate against.
     * @param current the string to check.
     * @return true on exact or prefix match, else false.
     */
    public boolean isCorrectlyString(String validate, String current) {
        // Either argument null means no match.
        if (validate == null || current == null) {
            return false;
        }

        boolean ret = true;
        if (validate.contains("*")) {
            String checkString = validate.substring(0, validate.indexOf("*"));
            if (checkString == null || checkString.length() <= 0) {
                // A pattern beginning with "*", such as "*" alone, leaves an empty prefix and is
                // rejected rather than matching everything.
                ret = false;
            } else {
                // An index of 0 means current starts with the prefix; a match found further in
                // does not count.
                if (current.indexOf(checkString) == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } else {
            if (current.equals(validate)) {
                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Holds the token's key/value pairs and exposes them by name; the map is never null once the
     * constructor returns.
     */
    static class SessionToken {

        private Map<String, String> accessTokenProperties;

        public static final String TARGET_TRUE = "1";
        public static final String TARGET_FALSE = "2";

        private static final String QUERY_TYPE_KEY = "Type";
        private static final String QUERY_PUBLISHER_KEY = "Publisher";
        private static final String QUERY_PRODUCT_ID_KEY = "ProductID";
        private static final String QUERY_LOCATION_KEY = "Location";
        private static final String QUERY_PRODUCT_KEY = "Product";
        private static final String QUERY_MACHINE_KEY = "Machine";
        private static final String QUERY_TARGET_KEY = "Target";
        private static final String QUERY_EXPIRE_KEY = "Expire";
        private static final String QUERY_VENDOR_KEY = "Vendor";
        private static final String QUERY_FUNCTION_KEY = "Function";

        /**
         * If parsing fails at any step the map falls back to empty, so the getters return null
         * instead of throwing.
         */
        SessionToken(String accessToken) {
            final String[] queries = splitQuery(accessToken);
            accessTokenProperties = splitQueryData(queries);

            if (accessTokenProperties == null) {
                accessTokenProperties = new HashMap<String, String>();
            }
        }

        private String[] splitQuery(String query) {
            String ret[] = null;
            try {
                // String.split drops trailing empty strings, but an inner empty element such as
                // the one in "a=1&&b=2" stays and is rejected by splitQueryData.
                ret = query.split("&");
            } catch (PatternSyntaxException e) {
                // ignored, null is returned.
            }

            return ret;
        }

        private Map<String, String> splitQueryData(String[] queries) {
            if (queries == null || queries.length <= 0) {
                Log.d(TAG, "SessionToken#Builder#splitQueryData param is null");
                return null;
            } else {

                Map<String, String> queryData = new HashMap<String, String>();
                for (String data : queries) {
                    try {
                        String[] keyset = data.split("=");
                        // "key=" splits to one element and is kept with an empty value; "a=b=c"
                        // splits to three and is kept as "a" with an empty value, losing "b=c".
                        if (keyset.length != 2) {

                            // A pair with no "=" or with "=" first, such as "=v", has no usable
                            // key.
                            if (data.indexOf('=') <= 0) {
                                Log.d(TAG, "SessionToken#Builder#splitQueryData can't split data[" + data + "]");
                                // One bad pair discards the whole token, not just that pair.
                                return null;
                            } else {
                                String[] tmpKeySet = {
                                        data.split("=")[0], new String()
                                };
                                keyset = tmpKeySet;
                            }
                        }
                        // A repeated key keeps its last value, because HashMap.put replaces the
                        // earlier one.
                        queryData.put(keyset[0], keyset[1]);
                    } catch (PatternSyntaxException e) {
                        Log.d(TAG, "SessionToken#Builder#splitQueryData can't split data[" + data + "]");
                        return null;
                    }
                }
                return queryData;
            }
        }

        /**
         * Each getter returns null when its key is absent; keys are case-sensitive, so "target=1"
         * is not read as Target.
         */
        public String getType() {
            return accessTokenProperties.get(QUERY_TYPE_KEY);
        }

        public String getPublisher() {
            return accessTokenProperties.get(QUERY_PUBLISHER_KEY);
        }

        public String getProductId() {
            return accessTokenProperties.get(QUERY_PRODUCT_ID_KEY);
        }

        public String getLocation() {
            return accessTokenProperties.get(QUERY_LOCATION_KEY);
        }

        public String getProduct() {
            return accessTokenProperties.get(QUERY_PRODUCT_KEY);
        }

        public String getMachine() {
            return accessTokenProperties.get(QUERY_MACHINE_KEY);
        }

        public String getTarget() {
            return accessTokenProperties.get(QUERY_TARGET_KEY);
        }

        public String getExpire() {
            return accessTokenProperties.get(QUERY_EXPIRE_KEY);
        }

        public String getVendor() {
            return accessTokenProperties.get(QUERY_VENDOR_KEY);
        }

        public String getFunction() {
            return accessTokenProperties.get(QUERY_FUNCTION_KEY);
        }

    }
}
