package jp.co.velralio.isdk.browser.impexp;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.isdk.browser.R;

/**
 * This factory manages the specs for importing/exporting data
 *
 */
class ImportExportSpecFactory {

    /**
     * This specs data has specs for importing/exporting
     */
    private final static Object[][] SPECS = {{"cookie_setting",            "10400001", false, false, false, R.string.title_activity_save_cookie},
                                             {"homepage_setting",          "10400002", false, false, false, R.string.string_menu_normal_homepage},
                                             {"shortcut_setting",          "10400003", false, false, false, R.string.title_activity_limit_user},
                                             {"sslconfirm_setting",        "10400004", false, false, false, R.string.string_security_setting_sslconfirm},
                                             {"password_save_setting",     "10400005", false, false, false, R.string.string_security_setting_save_password},
                                             {"formdata_save_setting",     "10400006", false, false, false, R.string.string_security_setting_save_formdata},
                                             {"application_cache_setting", "10400007", false, false, false, R.string.string_security_setting_save_application_cache}};

    /**
     * create the spec data for importing/exporting
     *
     * @return spec data for importing/exporting
     */
    public static Map<String, ImportExportSpec> createImportExportSpecs() {
        // initialize the specs data as a hash map
        Map<String, ImportExportSpec> specs = new HashMap<String, ImportExportSpec>();

        // store all specs data into one map
        for (int i = 0; i < SPECS.length; i++) {
            specs.put((String)SPECS[i][0], new ImportExportSpecImpl((String)SPECS[i][1],
                    (Boolean)SPECS[i][2], (Boolean)SPECS[i][3], (Boolean)SPECS[i][4], (Integer)SPECS[i][5]));
        }
        return specs;
    }
}
