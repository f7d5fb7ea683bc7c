/*
 * Checks string lengths and bookmark fields against fixed limits before they are stored. The
 * bookmark overloads first reject a negative id and then pass on to the four-argument check.
 */
package jp.co.velralio.isdk.browser.db;

public final class DataValidator {

    private DataValidator() {
    }

    public static boolean validateString(String str, int max_len) {
        boolean result = false;

        // Null or empty input counts as valid; otherwise the length must not exceed max_len, e.g.
        // "abc" with max_len 2 fails.
        if (str != null && str.length() != 0) {
            try {
                if (str.length() <= max_len) {
                    result = true;
                }
            } catch (NullPointerException e) {
            }
        } else {
            result = true;
        }

        return result;
    }

    public static boolean validateBookMarkData(String user, String title, String url, int method) {
        boolean result = false;
        // method must be 0 or 1, the same range as the bookmark table's CHECK; title may have up
        // to 256 chars and url up to 2083.
        if (user != null && title != null && url != null && method <= 1 && method >= 0) {

            result = true;
            if (title.length() > 256) {
                result = false;
            }

            if (url.length() > 2083) {
                result = false;
            }
        }
        return result;
    }

    public static boolean validateBookMarkData(int idNo, String user, String title, String url,
            int method) {
        if (idNo < 0) {
            return false;
        }
        return validateBookMarkData(user, title, url, method);
    }

    public static boolean validateBookMarkData(int idNo, String title, String url, int method) {
        if (idNo < 0) {
            return false;
        }
        // The empty user only has to pass the non-null test.
        return validateBookMarkData("", title, url, method);
    }
}
