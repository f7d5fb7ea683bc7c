package jp.co.velralio.isdk.browser.impexp;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import jp.co.velralio.isdk.browser.R;

/**
 * The ExportFileWriter is responsible to write export file.
 *
 */
public class ExportFileWriter {

    /**
     * Numeric codes written as the second column of each result-file row. This class writes only
     * SUCCESS or DEVICE_ERROR.
     */
    private static final int EXPORT_RESULT_SUCCESS = 0;
    private static final int EXPORT_RESULT_BUSY = 1;
    private static final int EXPORT_RESULT_INVALID_REQUEST = 2;
    private static final int EXPORT_RESULT_INVALID_OUTPUT_DIR = 4;
    private static final int EXPORT_RESULT_MODULE_ERROR = 7;
    private static final int EXPORT_RESULT_DISK_FULL = 8;
    private static final int EXPORT_RESULT_DEVICE_ERROR = 9;
    private static final int EXPORT_RESULT_LOG_ERROR = 10;
    private static final int EXPORT_RESULT_PART_FAILED = 20;
    private static final int EXPORT_RESULT_INVALID_FILE = 21;
    private static final int EXPORT_RESULT_INVALID_KEY = 22;

    // Context
    private Context mContext;
    // The writer to write export file
    private BufferedWriter mWriter;
    // The writer to write result file
    private BufferedWriter mResultWriter;
    // The spec of import export data
    private Map<String, ImportExportSpec> mSpecs;

    /**
     * create instance of ExportFileWriter
     *
     * @param context
     * @param exportFilePath
     * @param resultFilePath
     * @param specs
     * @exception IOException
     */
    ExportFileWriter(Context context, String exportFilePath, String resultFilePath, Map<String, ImportExportSpec> specs)
            throws IOException {
        // FileWriter is opened without append, so any existing export file and result file are
        // truncated here.
        this.mContext = context;
        // create BufferedWriter of exprot file
        mWriter = new BufferedWriter(new FileWriter(exportFilePath));
        // create BufferedWriter of result file
        mResultWriter = new BufferedWriter(new FileWriter(resultFilePath));
        this.mSpecs = specs;
    }

    /**
     * close this instance.
     */
    public void close() {
        // close writer of exprot file
        try {
            // Closing flushes anything still buffered. The export writer is closed before the
            // result writer.
            mWriter.close();
            mResultWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * write the setting item
     *
     * @param key
     * @return sucess/failed
     */
    public boolean writeSettingItem(String key, String value) {
        // get the spec of exporting item
        ImportExportSpec spec = mSpecs.get(key);

        // The key must be present in mSpecs and value must not be null. Only an IOException is
        // turned into a false return.
        boolean ret = false;
        try {
            // The column order is preference id, secure flag, machine-unique flag, binary flag,
            // item name, value. The importer reads the value from index 5. Every column ends with
            // a comma, e.g. "id","1","0","0","name","v", so the importer's split also yields an
            // empty seventh column.
            writeColumn(mWriter, spec.getPreferenceId());
            writeColumn(mWriter, String.valueOf(convertBooleanToInt(spec.getSecureFlag())));
            writeColumn(mWriter, String.valueOf(convertBooleanToInt(spec.getMachineUniqueFlag())));
            writeColumn(mWriter, String.valueOf(convertBooleanToInt(spec.getBynaryFlag())));
            writeColumn(mWriter, spec.getItemName(mContext));
            writeColumn(mWriter, value);
            // Each row is flushed as it is written, so rows written before a later failure remain
            // in the file.
            mWriter.newLine();
            mWriter.flush();

            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * write the bookmark item(URL, Title, Icon)
     *
     * @param index
     * @param title
     * @param url
     */
    public boolean writeBookmarkItem(int index, String title, String url) {
        // With no icon, the icon row is still written, with an empty value column.
        return writeBookmarkItem(index, title, url, null);
    }

    /**
     * write the bookmark item(URL, Title, Icon)
     *
     * @param index
     * @param title
     * @param url
     * @param icon
     * @return
     */
    public boolean writeBookmarkItem(int index, String title, String url, byte[] icon) {
        // write the bookmark url, title and icon
        boolean ret = false;
        // The URL, title and icon rows are written in that order. If one fails, the earlier rows
        // stay in the file and false is returned. The importer counts a bookmark index only when
        // all three ids are present.
        try {
            writeBookmarkURL(index, url);
            writeBookmarkTitle(index, title);
            writeBookmarkIcon(index, icon);

            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * write the bookmark item(URL)
     *
     * @param index
     * @param url
     * @throws IOException
     */
    private void writeBookmarkURL(int index, String url) throws IOException {
        // get the preference id
        String preferencId = String.valueOf(ImportExportSpec.BOOKMKARK_URL_PREFERENCE_ID + index);
        // get the item name
        String name = mContext.getString(R.string.title_activity_book_mark) + " " + (index + 1);

        // write preference id
        writeColumn(mWriter, preferencId);
        // write the secure flag (always 0)
        writeColumn(mWriter, "0");
        // write the device flag (always 0)
        writeColumn(mWriter, "0");
        // write the bynary flag (always 0)
        writeColumn(mWriter, "0");
        // write item name
        writeColumn(mWriter, name);
        // write setting value
        writeColumn(mWriter, url);
        // writer line separator
        mWriter.newLine();
        mWriter.flush();
    }

    /**
     * write the bookmark item(title)
     *
     * @param index
     * @param title
     * @throws IOException
     */
    private void writeBookmarkTitle(int index, String title) throws IOException {
        // get the preference id
        String preferencId = String.valueOf(ImportExportSpec.BOOKMKARK_TITLE_PREFERENCE_ID + index);
        // get the item name
        String name = mContext.getString(R.string.title_activity_book_mark) + " " + (index + 1);
        // write preference id
        writeColumn(mWriter, preferencId);
        // write the secure flag (always 0)
        writeColumn(mWriter, "0");
        // write the device flag (always 0)
        writeColumn(mWriter, "0");
        // write the bynary flag (always 0)
        writeColumn(mWriter, "0");
        // write item name
        writeColumn(mWriter, name);
        // write setting value
        writeColumn(mWriter, title);
        // writer line separator
        mWriter.newLine();
        mWriter.flush();
    }

    /**
     * write the bookmark item(icon)
     *
     * @param index
     * @param icon
     * @throws IOException
     */
    private void writeBookmarkIcon(int index, byte[] icon) throws IOException {
        // get the preference id
        String preferencId = String.valueOf(ImportExportSpec.BOOKMKARK_ICON_PREFERENCE_ID + index);
        // get the item name
        String name = mContext.getString(R.string.title_activity_book_mark) + " " + (index + 1);
        // write preference id
        writeColumn(mWriter, preferencId);
        // write the secure flag (always 0)
        writeColumn(mWriter, "0");
        // write the device flag (always 0)
        writeColumn(mWriter, "0");
        // write the bynary flag (always 0)
        writeColumn(mWriter, "0");
        // write item name
        writeColumn(mWriter, name);
        // NO_WRAP keeps the encoded icon on one line; a line break would split the row, since the
        // importer reads line by line. An empty value is read back as "no icon" by the importer.
        if (icon != null) {
            // write setting value
            writeColumn(mWriter, Base64.encodeToString(icon, Base64.NO_WRAP));
        } else {
            writeColumn(mWriter, "");
        }
        // writer line separator
        mWriter.newLine();
        mWriter.flush();
    }

    /**
     * write the result of export the setting item
     *
     * @param result
     */
    public void writeResultSettingItem(String key, boolean result) {
        // get the spec of the export item
        ImportExportSpec spec = mSpecs.get(key);

        // Any failure is reported as DEVICE_ERROR. The key must be present in mSpecs.
        if (result) {
            writeResultFile(spec.getPreferenceId(), EXPORT_RESULT_SUCCESS, spec.getItemName(mContext));
        } else {
            writeResultFile(spec.getPreferenceId(), EXPORT_RESULT_DEVICE_ERROR, spec.getItemName(mContext));
        }
    }

    /**
     * write the result of export the bookmark item(Bookmark URL)
     *
     * @param index
     * @param result
     */
    public void writeResultBookmarkUrlItem(int index, boolean result) {
        // get the preference id
        String preferencId = String.valueOf(ImportExportSpec.BOOKMKARK_URL_PREFERENCE_ID + index);
        // get the item name
        String name = mContext.getString(R.string.title_activity_book_mark) + " " + (index + 1);
        // A bookmark id is the base id plus the index, and its name is one-based: index 0 is shown
        // with " 1".
        if (result) {
            writeResultFile(preferencId, EXPORT_RESULT_SUCCESS, name);
        } else {
            writeResultFile(preferencId, EXPORT_RESULT_DEVICE_ERROR, name);
        }
    }

    /**
     * write the result of export the bookmark item(Bookmark TItle)
     *
     * @param index
     * @param result
     */
    public void writeResultBookmarkTitleItem(int index, boolean result) {
        // get the preference id
        String preferencId = String.valueOf(ImportExportSpec.BOOKMKARK_TITLE_PREFERENCE_ID + index);
        // get the item name
        String name = mContext.getString(R.string.title_activity_book_mark) + " " + (index + 1);
        if (result) {
            writeResultFile(preferencId, EXPORT_RESULT_SUCCESS, name);
        } else {
            writeResultFile(preferencId, EXPORT_RESULT_DEVICE_ERROR, name);
        }
    }

    /**
     * write the result of export the bookmark item(Bookmark Icon)
     *
     * @param index
     * @param result
     */
    public void writeResultBookmarkIconItem(int index, boolean result) {
        // get the preference id
        String preferencId = String.valueOf(ImportExportSpec.BOOKMKARK_ICON_PREFERENCE_ID + index);
        // get the item name
        String name = mContext.getString(R.string.title_activity_book_mark) + " " + (index + 1);
        if (result) {
            writeResultFile(preferencId, EXPORT_RESULT_SUCCESS, name);
        } else {
            writeResultFile(preferencId, EXPORT_RESULT_DEVICE_ERROR, name);
        }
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
            writeColumn(mResultWriter, prefsId);
            writeColumn(mResultWriter, String.valueOf(reason));
            writeColumn(mResultWriter, name);
            mResultWriter.newLine();
            mResultWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * convert boolean to int
     *
     * @param param
     * @return converted result
     */
    private int convertBooleanToInt(boolean param) {
        // Gives 1 for true and 0 for false, matching the flag columns.
        int ret = 0;
        if (param) {
            ret = 1;
        }

        return ret;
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
        // write value, its double quatations doubled
        value = value.replace("\"", "\"\"");
        // The value is wrapped in quotes with inner quotes doubled, e.g. a"b becomes "a""b", and a
        // null value throws NullPointerException.
        writer.write(value, 0, value.length());
        // write double quatation and comma
        writer.write("\",", 0, 2);
    }
}
