package jp.co.velralio.isdk.browser.impexp;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;

/**
 * The ImportFileReader is responsible to read import file.
 *
 */
class ImportFileReader {

    // Tag for log
    private static final String TAG = "BRWS/IMP";
    // Prefer id Prefix(this device)
    private static final String PREFERENCE_ID_PREFIX = "104";
    // regular expression of double quatation
    private static final String REGEX_SURROUND_DOUBLEQUATATION = "^\"|\"$";
    // regular expression of double double quatation
    private static final String REGEX_DOUBLEQUOATATION = "\"\"";
    // regular expression of comma
    private static final String REGEX_CSV_COMMA = ",(?=(([^\"]*\"){2})*[^\"]*$)";
    /**
     * Codes written as the second column of each result-file row.
     */
    private static int IMPORT_RESULT_SUCCESS = 0;
    private static int IMPORT_RESULT_INVALID_VALUE = 2;
    private static int IMPORT_RESULT_PERMISSION_ERROR = 3;
    private static int IMPORT_RESULT_NOT_EXIST = 4;
    private static int IMPORT_RESULT_INTERLOCK_ERROR = 5;
    private static int IMPORT_RESULT_OTHER_ERROR = 6;
    // the writing flag to result file
    private Boolean mIsWrittenResultFile = false;

    // Context
    private Context mContext;
    // The reader to read import file
    private BufferedReader mReader;
    // The writer to write result file
    private BufferedWriter mWriter;
    // The spec data of importing
    private Map<String, ImportExportSpec> mSpecs;
    // The data read from import file
    private Map<String, String> mValues;
    /**
     * Keyed by the preference id exactly as it appears in the file, holding the value column.
     * mValues is keyed by the spec key instead.
     */
    private Map<String, String> mBookmarkData;
    // head N Number of url be imported
    private int mBookmarkNum;

    /**
     * create instance of ImportFileReader
     *
     * @param importFilePath
     * @param resultFilePath
     * @param specs
     * @exception IOException
     */
    ImportFileReader(Context context, String importFilePath, String resultFilePath, Map<String, ImportExportSpec> specs)
            throws IOException {
        // The constructor reads the whole import file and counts bookmarks before returning.
        // Result rows for rejected lines are written into the truncated result file during that
        // read.
        this.mContext = context;
        // create BufferedReader instance of import file
        mReader = new BufferedReader(new FileReader(importFilePath));
        // create BufferedWriter instance of result file
        mWriter = new BufferedWriter(new FileWriter(resultFilePath));
        this.mSpecs = specs;
        this.mValues = new HashMap<String, String>();
        this.mBookmarkData = new HashMap<String, String>();
        this.mBookmarkNum = 0;

        // read the import file
        readFile();

        // count the number of bookmark be imported
        countBookmark();
    }

    /**
     * read all data in import file
     *
     * @throws IOException
     */
    private void readFile() throws IOException {
        // read first line
        String line = mReader.readLine();
        // An empty line splits to a single empty column. It then fails the integer parse and is
        // reported as illegal data.
        while (line != null) {
            // split line by comma
            String[] data = splitLineWithComma(line);
            // get the preference id
            String preferenceId = data[0];
            try{
                // The parsed number is used only to classify the line; the id text is kept as the
                // map key. A bookmark id with leading zeros is therefore stored but never found by
                // the lookups, which use String.valueOf(base + index).
                int i_preferenceId = Integer.valueOf(preferenceId);
                if (isBookmarkPreferenceId(i_preferenceId)) {
                    // The value is column index 5, so a row with fewer than six columns gets
                    // INVALID_VALUE. For a duplicate id, the later line overwrites the earlier
                    // one.
                    if (5 < data.length && data[5] != null) {
                        // store the bookmark data into map as value
                        mBookmarkData.put(preferenceId, data[5]);
                        Log.d(TAG, "readFile data : " + data[5]);
                    } else {
                        writeResultFile(preferenceId, IMPORT_RESULT_INVALID_VALUE, "");
                    }
                } else {
                    // if the preference id is matched, the data will be imported
                    String key = getSettingItemKey(preferenceId);
                    // Other ids are matched against the spec preference ids as strings. Unmatched
                    // ids starting with "104" get NOT_EXIST; all other unmatched ids are skipped
                    // without a result row.
                    if (key != null) {
                        if (5 < data.length && data[5] != null) {
                            // store the value into map
                            mValues.put(key, data[5]);
                            Log.d(TAG, "readFile data : " + data[5]);
                        } else {
                            writeResultFile(preferenceId, IMPORT_RESULT_INVALID_VALUE, "");
                        }
                    } else if (preferenceId.startsWith(PREFERENCE_ID_PREFIX)) {
                        // can not import
                        writeResultFile(preferenceId, IMPORT_RESULT_NOT_EXIST, "");
                    }
                }
            }catch(NumberFormatException e){
                e.printStackTrace();
                // The literal "illegal data" replaces the preference id in this result row.
                writeResultFile("illegal data", IMPORT_RESULT_OTHER_ERROR, "");
            }

            // read next line
            line = mReader.readLine();
        }
    }

    /**
     * count the number of bookmark can be imported
     */
    private void countBookmark() {
        // Counts consecutive complete bookmarks from index 0 and stops at the first index missing
        // a URL, title or icon. Example: indices 0 and 1 complete, 2 without an icon, 3 complete
        // gives 2.
        for (int i = 0; i < ImportExportSpec.BOOKMARK_NUM; i++) {
            // get the correspond data set (URL, Title, Icon)
            String url = mBookmarkData.get(String.valueOf(ImportExportSpec.BOOKMKARK_URL_PREFERENCE_ID + i));
            String title = mBookmarkData.get(String.valueOf(ImportExportSpec.BOOKMKARK_TITLE_PREFERENCE_ID + i));
            String icon = mBookmarkData.get(String.valueOf(ImportExportSpec.BOOKMKARK_ICON_PREFERENCE_ID + i));

            if (url == null || title == null || icon == null) {
                break;
            }
            // the number of bookmark URL
            this.mBookmarkNum++;
        }
    }

    /**
     * close this instance
     */
    public void close() {
        // close reader and writer
        try {
            mReader.close();
            mWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * get the imported key
     *
     * @param preferenceId
     * @return imported key
     */
    private String getSettingItemKey(String preferenceId) {
        // get All the imported specs
        String key = null;
        // Linear search that returns the first matching spec. If two specs share a preference id,
        // the winner depends on the map's iteration order.
        Iterator<String> ite = this.mSpecs.keySet().iterator();
        while(ite.hasNext()) {
            // get valid key which related with the preference id
            key = ite.next();
            if (preferenceId.equals(mSpecs.get(key).getPreferenceId())) {
                return key;
            }
        }

        return null;
    }

    /**
     * return all keys of the setting
     * @return the keys set
     */
    public Set<String> getSettingKeys() {
        // Holds only ids that matched a spec and had a value column. For a HashMap this is a live
        // view of mValues.
        return this.mValues.keySet();
    }

    /**
     * return the values by key
     *
     * @param key
     * @return imported value
     */
    public String getSettingValue(String key) {
        return this.mValues.get(key);
    }

    /**
     * check the preference id of Bookmark
     *
     * @param preferenceId
     * @return  true: valid  false: invalid
     */
    private boolean isBookmarkPreferenceId(int preferenceId) {
        // return true when the preference id is in the range of bookmark preference id
        return ((ImportExportSpec.BOOKMKARK_URL_PREFERENCE_ID <= preferenceId
                    && ImportExportSpec.BOOKMKARK_URL_PREFERENCE_ID + ImportExportSpec.BOOKMARK_NUM > preferenceId)
                || (ImportExportSpec.BOOKMKARK_TITLE_PREFERENCE_ID <= preferenceId
                    && ImportExportSpec.BOOKMKARK_TITLE_PREFERENCE_ID + ImportExportSpec.BOOKMARK_NUM > preferenceId)
                || (ImportExportSpec.BOOKMKARK_ICON_PREFERENCE_ID <= preferenceId
                    && ImportExportSpec.BOOKMKARK_ICON_PREFERENCE_ID + ImportExportSpec.BOOKMARK_NUM > preferenceId));
    }

    /**
     * return the number of the imported bookmark URL
     *
     * @return
     */
    public int getBookmarkNum() {
        // Indices 0 to this count minus one are guaranteed to have URL, title and icon entries.
        return this.mBookmarkNum;
    }

    /**
     * return the bookmark URL data
     *
     * @param index
     * @return
     */
    public String getBookmarkURL(int index) {
        return mBookmarkData.get(String.valueOf(ImportExportSpec.BOOKMKARK_URL_PREFERENCE_ID + index));
    }

    /**
     * return the Title data
     *
     * @param index
     * @return
     */
    public String getBookmarkTitle(int index) {
        return mBookmarkData.get(String.valueOf(ImportExportSpec.BOOKMKARK_TITLE_PREFERENCE_ID + index));
    }

    /**
     * return the icon data
     *
     * @param index
     * @return
     */
    public byte[] getBookmarkIcon(int index) {
        // get the Base64 encoded icon data
        byte[] ret = null;
        // The index should be below getBookmarkNum() so that the entry exists. An empty value
        // returns null, matching the writer's empty column for a missing icon.
        String base64icon = mBookmarkData.get(String.valueOf(ImportExportSpec.BOOKMKARK_ICON_PREFERENCE_ID + index));
        if (base64icon.length() > 0) {
            // decode Base64 icon to byte data
            ret = Base64.decode(base64icon, Base64.NO_WRAP);
        }
        return ret;
    }

    /**
     * write the result of import the setting item
     *
     * @param result
     */
    public void writeResultSettingItem(String key, boolean result) {
        // get the spec of the import item
        int reason = IMPORT_RESULT_SUCCESS;
        ImportExportSpec spec = mSpecs.get(key);
        if (result) {
            reason = IMPORT_RESULT_SUCCESS;
        } else {
            // The failure reason depends on the shared property IS_HDD_CONNECTED: true gives
            // INVALID_VALUE, false gives INTERLOCK_ERROR.
            boolean isHddConnect = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_HDD_CONNECTED");
            if (isHddConnect) {
                reason = IMPORT_RESULT_INVALID_VALUE;
            }
            else {
                reason = IMPORT_RESULT_INTERLOCK_ERROR;
            }
        }
        writeResultFile(spec.getPreferenceId(), reason, spec.getItemName(mContext));
    }

    /**
     * write the result of import the bookmark item
     *
     * @param index
     * @param result
     */
    public void writeResultBookmarkItem(int index, boolean result) {
        // the result reason
        int reason = IMPORT_RESULT_SUCCESS;
        // get the item name
        String name = mContext.getString(R.string.title_activity_book_mark) + " " + (index + 1);
        // One outcome is written as three rows, for the URL, title and icon ids, all with the same
        // name.
        if (!result) {
            boolean isHddConnect = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_HDD_CONNECTED");
            if (isHddConnect) {
                reason = IMPORT_RESULT_INVALID_VALUE;
            }
            else {
                reason = IMPORT_RESULT_INTERLOCK_ERROR;
            }
        }
        // URL preference id
        writeResultFile(String.valueOf(ImportExportSpec.BOOKMKARK_URL_PREFERENCE_ID + index), reason, name);
        // Title preference id
        writeResultFile(String.valueOf(ImportExportSpec.BOOKMKARK_TITLE_PREFERENCE_ID + index), reason, name);
        // Icon preference id
        writeResultFile(String.valueOf(ImportExportSpec.BOOKMKARK_ICON_PREFERENCE_ID + index), reason, name);
    }

    /**
     * write result to result file
     *
     * @param prefsId
     * @param reason
     * @param name
     */
    private void writeResultFile(String prefsId, int reason, String name) {
        // An IOException is only printed, so callers cannot tell that a result row was lost.
        try {
            writeColumn(mWriter, prefsId);
            writeColumn(mWriter, String.valueOf(reason));
            writeColumn(mWriter, name);
            mWriter.newLine();
            mWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * write data and add comma and double quotation
     *
     * @param writer
     * @param value
     * @throws IOException
     */
    private void writeColumn(BufferedWriter writer, String value) throws IOException {
        // write double quatation
        writer.write("\"", 0, 1);
        // write value
        writer.write(value, 0, value.length());
        // write double quatation and comma
        writer.write("\",", 0, 2);
    }

    /**
     * split line by comma
     *
     * @param line
     * @return
     */
    private static String[] splitLineWithComma(String line) {
        // Splits on commas followed by an even number of quotes up to the end of the line, i.e.
        // commas outside quoted fields. A limit of -1 keeps a trailing empty column. Each column
        // is then trimmed, one outer quote pair is removed and "" is collapsed to a single quote.
        // Example: "1","a,b","x""y", gives 1, a,b, x"y and an empty string. Returns null if
        // anything throws.
        String[] arr = null;
        try {
            Pattern cPattern = Pattern.compile(REGEX_CSV_COMMA);
            String[] cols = cPattern.split(line, -1);
            // Generate a string array of the same size as cols
            arr = new String[cols.length];
            int len = cols.length;
            // eliminate the double quotation and change double double quotation to double quotation
            for (int i = 0; i < len; i++) {
                String col = cols[i].trim();
                Pattern sdqPattern = Pattern.compile(REGEX_SURROUND_DOUBLEQUATATION);
                col = sdqPattern.matcher(col).replaceAll("");

                Pattern dqPattern = Pattern.compile(REGEX_DOUBLEQUOATATION);
                col = dqPattern.matcher(col).replaceAll("\"");

                arr[i] = col;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * count the number of valid setting file lines in import file
     *
     * @param path
     */
    static int countImportItemNum(String path){
        // Reads the file separately from the constructor. It counts lines whose first column text
        // starts with "104", without parsing the id or checking the value column, so lines later
        // reported as NOT_EXIST are counted too.
        int count = 0;
        try{
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try{
                String line = reader.readLine();
                while(line != null) {
                    String[] data = splitLineWithComma(line);
                    if(data[0].startsWith(PREFERENCE_ID_PREFIX)){
                        count++;
                    }
                    line = reader.readLine();
                }
            }catch(IOException e) {
                Log.w(TAG, "countImportItemNum : " + e.toString());
            }finally{
                // The reader is closed even when reading fails midway, in which case the count so
                // far is returned. A failure to open or close is logged by the outer catch.
                reader.close();
            }
        }catch(IOException e) {
            Log.w(TAG, "countImportItemNum : " + e.toString());
        }

        Log.d(TAG, "countImportItemNum : " + count);
        return count;
    }
}
