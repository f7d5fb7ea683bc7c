/*
 * Runs a paper-detection library in two steps, chosen by setCommand before run: a detection pass
 * that finds figure areas in an original image file, and a cutting pass that writes chosen areas
 * out as separate files. Both steps report through the Handler given to the constructor by posting
 * a Message whose what is the command and whose obj is the result object. The cutting pass reuses
 * the detector object and the area result that the detection pass stored in fields, so detection
 * must run first on the same instance. A synchronized abort flag is checked after each blocking
 * library call. Output files written by cutting are recorded so a later cut, or a caller, can
 * delete them.
 */
package jp.co.velralio.isdk.browser.image;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;
import jp.co.velralio.ssdk.lib.paperdetector.PaperDetector2.CutterResult;
import jp.co.velralio.ssdk.lib.paperdetector.PaperDetector2.DetectResult;
import jp.co.velralio.ssdk.lib.paperdetector.PaperDetector2.ErrStatus;
import jp.co.velralio.ssdk.lib.paperdetector.PaperDetector2.figure;
import jp.co.velralio.ssdk.lib.paperdetector.android.CheetahPaperDetector2;

public class TrimmingRunnable implements Runnable {

    private static final String TAG = "TrimmingRunnable";
    /**
     * Set to true when the parameter maps are missing, malformed or throw on access, but not for
     * out-of-range numbers. It is never set back to false, so hasError reports any such failure
     * for the life of the instance.
     */
    private boolean mHasError = false;
    /**
     * Read and written only through the synchronized setAbort and getAbort, so a value set by
     * abortTrimming on another thread is seen by the thread running run.
     */
    private boolean mIsAbort = false;
    /**
     * Holds the flag from the last abortTrimming call and is sent back unchanged as the obj of the
     * abort message.
     */
    private Boolean mIsDataClear = false;
    /**
     * Becomes true only when a path was given and the file exists. getTrimmingArea uses it to
     * choose between RESULT_FILE_NOT_FOUND and RESULT_INVALIDPARAMETER when validation fails.
     */
    private Boolean mIsOrginalFileExist = false;

    // ライブラリでの使用パラメータ
    CheetahPaperDetector2 mPaperDetector = null;
    /**
     * Stays null until a detection pass finishes without an abort. execTrimming treats null as
     * detection not yet done, and getTrimmingItems checks requested IDs against it.
     */
    GetITimmingAreaResult mGetAreaResult = null;
    Map<String, Object> mParam = null;
    /**
     * Parameters for the cutting pass, set through setTrimmingParam. execTrimming calls
     * containsKey on this map whenever an area result exists, so it must be set before a cutting
     * run.
     */
    Map<String, Object> mTrimmingParam = null;
    private Handler mHandler = null;
    /**
     * With the default COMMAND_NON, run falls to its default branch and returns without posting
     * any message.
     */
    private int mCommand = TrimmingDefine.COMMAND_NON;
    
    // getTrimmingAreasのパラメータ
    private boolean mIsFixedLength0 = false;
    /**
     * Each flag is set only when its length key is present. Validation rejects a fixed-size map
     * that lacks either key, so once detection starts, both flags are either set or clear.
     */
    private boolean mIsFixedLength1 = false;
    // ライブラリのメンバに対応
    private String mOriginalFilePath = null;
    /**
     * These defaults apply when an option is omitted. Validation limits thBk to 0..255, margin to
     * 0..5, JPEG quality to 1..100, and both ranges to 0..1, all inclusive.
     */
    private int mThBk = 80;
    private float mMargin = 0.0f;
    private int mJpegQuality = 95;
    private float mFixedLength0;
    private float mFixedLength1;
    private float mAspectRange = 0.1f;
    private float mLengthRange = 0.1f;

    /**
     * Full paths returned by the cutter. deleteFile removes these files and empties the list.
     */
    private ArrayList<String> mFilePath = null;
    
    TrimmingRunnable(Handler handler, Map<String, Object> param){
        mHandler = handler;
        mParam = param;
        mFilePath = new ArrayList<String>();
    }

    @Override
    public void run() {
        // Only the two known commands do any work. Each path posts its own result or abort message
        // to the handler.
        switch(mCommand) {
        case TrimmingDefine.COMMAND_GET_TRIMMING_AREA:
            getTrimmingArea();
            break;
            
        case TrimmingDefine.COMMAND_TRIMMING:
            execTrimming();
            break;
            
        default:
            break;
        }
    }
    
    private void getTrimmingArea(){
        Log.i(TAG,"getTrimmingArea");
        
        // Clears any abort left from an earlier run, so that it cannot end this run at the first
        // check.
        setAbort(false);
        if(isCorrectGetTrimmingParam()){
            mPaperDetector = new CheetahPaperDetector2();
            // Fixed-size matching is configured only when fixed lengths were parsed. Otherwise the
            // detector keeps its own defaults for these settings.
            if(mIsFixedLength0 == true){
                mPaperDetector.setIsFixedLength(true);
                mPaperDetector.setExpLength(mFixedLength0, mFixedLength1);
                mPaperDetector.setAspectRange(mAspectRange);
                mPaperDetector.setLengthRange(mLengthRange);
            }
            mPaperDetector.setDPI(300);
            mPaperDetector.setTh_bk(mThBk);
            mPaperDetector.setMaxCuttableSize(4335668);
            mPaperDetector.setQuality(mJpegQuality);
            mPaperDetector.setMargin(mMargin);
            
            boolean isDetected = true;
            Log.i(TAG,"load_and_detect_no_exception START");
            // This call blocks until the image is loaded and analysed. An abort request cannot cut
            // it short; it is noticed only after the call returns.
            DetectResult libResult = mPaperDetector.load_and_detect_no_exception(mOriginalFilePath);
            Log.i(TAG,"load_and_detect_no_exception END");
            
            // On abort, the handler gets an abort message instead of an area result, and
            // mGetAreaResult keeps whatever value it had before.
            if(getAbort() == true){
                abortComplete();
                Log.d(TAG,"Runnable END");
                return;
            }

            // An empty string means success. For example, NO_ERROR with a null or empty figure
            // list yields isDetected true with error RESULT_TRIMMING_NOT_FOUND, while any library
            // error yields isDetected false.
            String error = convErrorCode(libResult.status);
            if(error.length() == 0){
                if( (libResult.figs == null) || (libResult.figs.size() == 0)){
                    error = TrimmingDefine.RESULT_TRIMMING_NOT_FOUND;
                }
            }else{
                isDetected = false;
            }
            mGetAreaResult = new GetITimmingAreaResult( isDetected, error, libResult.figs );
        }else{
            if(mIsOrginalFileExist == true){
                mGetAreaResult = new GetITimmingAreaResult( false, TrimmingDefine.RESULT_INVALIDPARAMETER, null );
            }else{
                mGetAreaResult = new GetITimmingAreaResult( false, TrimmingDefine.RESULT_FILE_NOT_FOUND, null );
            }
        }
        // The message is built without a target and sent through mHandler: what is the command,
        // arg1 and arg2 are 0, obj is the area result.
        Message msg = Message.obtain(null,TrimmingDefine.COMMAND_GET_TRIMMING_AREA,0,0,mGetAreaResult);
        mHandler.sendMessage(msg);
        Log.d(TAG,"Runnable END");
    }
    
    /**
     * Maps a library status to a result string, with the mapping chosen by mCommand; the empty
     * string means no error. For example, FAIL_DECODE becomes RESULT_RESULT_DECODE_ERROR during
     * detection but RESULT_OTHER during cutting, because the cutting branch maps only three
     * statuses.
     */
    private String convErrorCode(ErrStatus libStatus){
        String error;
        
        switch(mCommand) {

        case TrimmingDefine.COMMAND_GET_TRIMMING_AREA:
            if( libStatus == ErrStatus.NO_ERROR ){
               error = "";
            }else if( libStatus == ErrStatus.FAIL_DECODE ){
               error = TrimmingDefine.RESULT_RESULT_DECODE_ERROR;
            }else if( libStatus == ErrStatus.FAIL_FILE_READ ){
               error = TrimmingDefine.RESULT_FILE_ACCESS_ERROR;
            }else if( libStatus == ErrStatus.FAIL_FILE_WRITE ){
               error = TrimmingDefine.RESULT_FILE_ACCESS_ERROR;
            }else if( libStatus == ErrStatus.FILESIZE_ERROR ){
               error = TrimmingDefine.RESULT_FILE_SIZE_ERROR;
            }else if( libStatus == ErrStatus.IMAGE_EMPTY ){
               error = TrimmingDefine.RESULT_FILE_NOT_FOUND;
            }else if( libStatus == ErrStatus.IMAGESIZE_ERROR ){
               error = TrimmingDefine.RESULT_IMAGE_SIZE_ERROR;
            }else if( libStatus == ErrStatus.MISMATCH_IMAGE_FIGURE ){
               error = TrimmingDefine.RESULT_OTHER;
            }else if( libStatus == ErrStatus.UNEXPECTED_ERROR ){
               error = TrimmingDefine.RESULT_OTHER;
            }else{
               error = TrimmingDefine.RESULT_OTHER;
            }
            break;
            
        case TrimmingDefine.COMMAND_TRIMMING:
            if( libStatus == ErrStatus.NO_ERROR ){
               error = "";
            }else if( libStatus == ErrStatus.FAIL_FILE_WRITE ){
               error = TrimmingDefine.RESULT_FILE_ACCESS_ERROR;
            }else if( libStatus == ErrStatus.IMAGE_EMPTY ){
               error = TrimmingDefine.RESULT_FILE_NOT_FOUND;
            }else{
               error = TrimmingDefine.RESULT_OTHER;
            }
            break;
            
        default:
            error = TrimmingDefine.RESULT_OTHER;
            break;
        }
        
        return error;
    }

    private void execTrimming(){
        Log.i(TAG,"execTrimming");
        
        // Files from the previous cutting run are deleted before new ones are written, so
        // mFilePath only ever lists the latest run's output.
        deleteFile();
        
        setAbort(false);

        ArrayList<Integer> items = null;
        
        // Without a stored detection result, a single failure message with zero counts is posted
        // and nothing is cut.
        if(mGetAreaResult == null){
            // 切り抜き範囲を取得していません。
            TimmingResult trimmingResult = new TimmingResult( 0, false,TrimmingDefine.RESULT_NOT_GET_TRIMMING_AREAS, "", 0, 0 );
            Message msg = Message.obtain(null,TrimmingDefine.COMMAND_TRIMMING,0,0,trimmingResult);
            mHandler.sendMessage(msg);
            Log.d(TAG,"Runnable END");
        }else{
            boolean isUserSpecify = false;
            int trimmingTotalNum = 0;

            // Without the points option, every area counted by the detection result is cut in
            // sequence. With it, only the IDs that getTrimmingItems kept are cut.
            if(this.mTrimmingParam.containsKey(TrimmingDefine.TRIMMING_OPTION_POINTS) == false){
                trimmingTotalNum = mGetAreaResult.getCanTrimmingNum();
            }else{
                // 切りだし領域ID指定あり
                isUserSpecify = true;
                items = getTrimmingItems();
                // Null here means the points parameter could not be read. An empty list, where
                // every ID was rejected, instead reaches the zero-count branch below.
                if(items == null){
                    // 切りだし領域ID指定のパラメータが取得できなかった場合
                    TimmingResult trimmingResult = new TimmingResult( 0, false,TrimmingDefine.RESULT_INVALIDPARAMETER, "", 0, 0 );
                    Message msg = Message.obtain(null,TrimmingDefine.COMMAND_TRIMMING,0,0,trimmingResult);
                    mHandler.sendMessage(msg);
                    Log.d(TAG,"Runnable END");
                    return;
                }
                trimmingTotalNum = items.size();
            }
            
            if(trimmingTotalNum > 0){
                int trimmedNum = 0;
                TimmingResult trimmingResult;
                int trimmingPointId = 0;
        
                // One message is posted per area, carrying running totals. The loop stops at the
                // first failure, so with three areas where the second fails, two messages arrive:
                // the first with trimmedNum 1 and success, the second with trimmedNum 1 and
                // failure.
                for(int i = 0; i < trimmingTotalNum; i++){
                    figure targetFig = null;
                    // 領域情報の取得
                    if(isUserSpecify == true){
                        // ユーザ指定
                        trimmingPointId = items.get(i);
                        // User-chosen areas are looked up by their ID. Sequential mode instead
                        // looks them up by position.
                        targetFig = mGetAreaResult.getFigFromId(trimmingPointId);
                    }else{
                        targetFig = mGetAreaResult.getFigFromSequencialNo(i);
                        if(targetFig == null){
                            trimmingPointId = i;
                        }
                    }

                    // The output directory is read from the shared property store on every
                    // iteration and passed straight to the cutter.
                    String browserUploadablePath = SmartSdkBrowserSharedProperty.getInstance().getStringProperty("SMARTSDKBROWSER_BROWSER_UPLOADABLE_PATH");
                    boolean isSuccessTrimming = false;
                    if(targetFig != null){
                        Log.i(TAG,"cutter_single_no_exception START");
                        CutterResult libResult = mPaperDetector.cutter_single_no_exception( targetFig, browserUploadablePath );
                        Log.i(TAG,"cutter_single_no_exception END");
                        Log.i(TAG,"cutter_single_no_exception result=" + libResult.status);
                        
                        String error = convErrorCode(libResult.status);
                        // Success needs both an empty error and a non-empty output filename. The
                        // full path is recorded so that deleteFile can remove it later.
                        if(error.length() == 0){
                            Log.i(TAG,"filename=" + libResult.filename);
                            if( (libResult.filename != null) && (libResult.filename.length() != 0) ){
                                isSuccessTrimming = true;
                                trimmedNum++;
                                mFilePath.add(libResult.filename); // 削除用に格納
                            }else{
                                error = TrimmingDefine.RESULT_OTHER;
                                Log.e(TAG,"cutter_single_no_exception : filename error.");
                            }
                        }
                        
                        // Abort is checked after the cut, so a file written just before the abort
                        // is already recorded in mFilePath and can still be deleted.
                        if(getAbort() == true){
                            abortComplete();
                            Log.d(TAG,"Runnable END");
                            return;
                        }
                        
                        // Only the file name after the last slash is reported to the handler, not
                        // the full path.
                        trimmingResult = new TimmingResult( targetFig.get_id(), isSuccessTrimming ,error, getFileName(libResult.filename), trimmingTotalNum, trimmedNum );
                    }else{
                        // 領域情報が取得できない場合
                        trimmingResult = new TimmingResult( trimmingPointId, isSuccessTrimming ,TrimmingDefine.RESULT_OTHER, "", trimmingTotalNum, trimmedNum );
                        Log.e(TAG,"not found trimmingPointId :" + trimmingPointId );
                    }
                    Message msg = Message.obtain(null,TrimmingDefine.COMMAND_TRIMMING,0,0,trimmingResult);
                    mHandler.sendMessage(msg);
                    
                    if(isSuccessTrimming == false){
                        break;
                    }
                }
            }else{
                // 切り抜き領域が0件の場合
                TimmingResult trimmingResult = new TimmingResult( 0, false,TrimmingDefine.RESULT_TRIMMING_NOT_FOUND, "", 0, 0 );
                Message msg = Message.obtain(null,TrimmingDefine.COMMAND_TRIMMING,0,0,trimmingResult);
                mHandler.sendMessage(msg);
            }
            Log.d(TAG,"Runnable END");
        }
    }

    // 切り抜き範囲取得APIのパラメータチェック
    private boolean isCorrectGetTrimmingParam() {

        // Returns false at the first invalid value. The path is required and must name an existing
        // file, while the options map and each key inside it are optional. Each field is assigned
        // before its range check, so a rejected value stays stored.
        boolean isCorrect = false;
        try
        {
            // Reset on each call so that a file seen on an earlier call cannot affect the error
            // chosen for this one.
            this.mIsOrginalFileExist = false;
            if (mParam.containsKey(TrimmingDefine.TRIMMING_OPTION_ORIGINAL_FILE_PATH) == true) 
            {
                Log.d(TAG,"check originalFilePath");
                mOriginalFilePath = (String) mParam.get(TrimmingDefine.TRIMMING_OPTION_ORIGINAL_FILE_PATH);
                if ( (mOriginalFilePath == null)
                  || (mOriginalFilePath.length() == 0)){
                    Log.w(TAG,"originalFilePath is null");
                    mHasError = true;
                    return false;
                }
                Log.d(TAG,"getTrimmingArea: originalFilePath=" + mOriginalFilePath );

                File orgfile = new File(mOriginalFilePath);
                if ((orgfile != null)
                        && !orgfile.exists()) {
                    Log.w(TAG,"orgfile not exist.");
                    return false;
                }
                
                this.mIsOrginalFileExist = true;
            }
            else
            {
                Log.w(TAG, "not found originalFilePath");
                mHasError = true;
                return false;
            }
            
            if (mParam.containsKey(TrimmingDefine.TRIMMING_OPTION_OPTIONS) == true) {
                Object options = mParam.get(TrimmingDefine.TRIMMING_OPTION_OPTIONS);
                // The options value must itself be a map. A null or any other type counts as a
                // structural error and sets mHasError.
                if( (options == null) || (!(options instanceof Map<?,?> )) ){
                    Log.w(TAG,"param options error");
                    mHasError = true;
                    return false;
                }
                
                // Numbers are expected as BigDecimal. A value of another type throws a
                // ClassCastException where it is read, which the catch below turns into a false
                // result with mHasError set.
                @SuppressWarnings("unchecked")
                Map<String, BigDecimal> bigDecimalMap = (Map<String, BigDecimal>) options;
                // thBk
                if( bigDecimalMap.containsKey(TrimmingDefine.TRIMMING_OPTION_THBK) == true){
                    Log.d(TAG,"check thBk");
                    mThBk = bigDecimalMap.get(TrimmingDefine.TRIMMING_OPTION_THBK).intValue();
                    Log.d(TAG,"thBk       =" + mThBk);
                    if( (mThBk < 0) || (mThBk > 255) )
                    {
                        Log.w(TAG,"param err: thBk=" + mThBk);
                        return false;
                    }
                }
                // margin
                if( bigDecimalMap.containsKey(TrimmingDefine.TRIMMING_OPTION_MARGIN) == true){
                    Log.d(TAG,"check margin");
                    mMargin = bigDecimalMap.get(TrimmingDefine.TRIMMING_OPTION_MARGIN).floatValue();
                    Log.d(TAG,"margin     =" + mMargin);
                    // Margin must lie in 0..5 inclusive. For example, 5.5 is rejected, while 0 is
                    // accepted.
                    if( (mMargin < 0.0f) || (5.0f < mMargin) )
                    {
                        Log.w(TAG,"param err: Margin=" + mMargin);
                        return false;
                    }
                }
                // Jpeg Quarity
                if( bigDecimalMap.containsKey(TrimmingDefine.TRIMMING_OPTION_JPEG_QUALITY) == true){
                    Log.d(TAG,"check Jpeg quarity");
                    mJpegQuality = bigDecimalMap.get(TrimmingDefine.TRIMMING_OPTION_JPEG_QUALITY).intValue();
                    Log.d(TAG,"jpegQuality=" + mJpegQuality);
                    if((mJpegQuality < 1) || (100 < mJpegQuality))
                    {
                        Log.w(TAG,"param err: JpegQuality=" + mJpegQuality);
                        return false;
                    }
                }
    
                // The nested fixed-size map must be present under this key. If the key maps to
                // null, containsKey throws, and the catch treats that as a parameter error.
                if( bigDecimalMap.containsKey(TrimmingDefine.TRIMMING_OPTION_FIXED_SIZE) == true)
                {
                    @SuppressWarnings("unchecked")
                    Map<String, BigDecimal> bigDecimalMapSized = (Map<String, BigDecimal>) ((Map<?, ?>) options).get(TrimmingDefine.TRIMMING_OPTION_FIXED_SIZE);
                    if( bigDecimalMapSized.containsKey(TrimmingDefine.TRIMMING_OPTION_FIXED_LENGTH0) == true)
                    {
                        Log.d(TAG,"check fixedLength0");
                        mFixedLength0 = bigDecimalMapSized.get(TrimmingDefine.TRIMMING_OPTION_FIXED_LENGTH0).floatValue();
                        mIsFixedLength0 = true;
                        Log.d(TAG,"fixedLength0 =" + mFixedLength0);
                        if(0.0f >= mFixedLength0)
                        {
                            Log.w(TAG,"param err: FixedLength0=" + mFixedLength0);
                            return false;
                        }
                    }
    
                    if( bigDecimalMapSized.containsKey(TrimmingDefine.TRIMMING_OPTION_FIXED_LENGTH1) == true)
                    {
                        Log.d(TAG,"check mFixedLength1");
                        mFixedLength1 = bigDecimalMapSized.get(TrimmingDefine.TRIMMING_OPTION_FIXED_LENGTH1).floatValue();
                        mIsFixedLength1 = true;
                        Log.d(TAG,"fixedLength1 =" + mFixedLength1);
                        if( 0.0f >= mFixedLength1 )
                        {
                            Log.w(TAG,"param err: FixedLength1=" + mFixedLength1);
                            return false;
                        }
                    }
                    
                    // Both lengths are required together. For example, a fixed-size map with only
                    // length0 is rejected here, even though length0 passed its own check.
                    if( (mIsFixedLength0 == false) || (mIsFixedLength1 == false) ){
                        Log.w(TAG,"check mFixedLength error");
                        return false;
                    }
                    
                    // aspectRange
                    if( bigDecimalMapSized.containsKey(TrimmingDefine.TRIMMING_OPTION_ASPECT_RANGE) == true)
                    {
                        Log.d(TAG,"check aspectRange");
                        mAspectRange = bigDecimalMapSized.get(TrimmingDefine.TRIMMING_OPTION_ASPECT_RANGE).floatValue();
                        Log.d(TAG,"aspectRange  =" + mAspectRange);
                        if((mAspectRange < 0.0f) || (1.0f < mAspectRange))
                        {
                            Log.w(TAG,"param err: AspectRange=" + mAspectRange);
                            return false;
                        }
                    }
                    // lengthRange
                    if( bigDecimalMapSized.containsKey(TrimmingDefine.TRIMMING_OPTION_LENGTH_RANGE) == true)
                    {
                        Log.d(TAG,"check lengthRange");
                        mLengthRange = bigDecimalMapSized.get(TrimmingDefine.TRIMMING_OPTION_LENGTH_RANGE).floatValue();
                        Log.d(TAG,"lengthRange  =" + mLengthRange);
                        if( (mLengthRange < 0.0f) || (1.0f < mLengthRange) )
                        {
                            Log.w(TAG,"param err: LengthRange=" + mLengthRange);
                            return false;
                        }
                    }
                }
            }
            
            isCorrect = true;
        } catch (Exception e) {
            Log.e(TAG,"param access error");
            mHasError = true;
        }

        return isCorrect;
    }

    /**
     * Builds the list of area IDs to cut from the points option, where each entry is a map holding
     * an ID. Only IDs that the stored detection result accepts are kept, unknown IDs are dropped
     * without error, and a repeated ID is kept once for each time it appears.
     */
    private ArrayList<Integer> getTrimmingItems(){
        
        ArrayList<Integer> items = new ArrayList<Integer>();
        try{
            @SuppressWarnings("unchecked")
            ArrayList<Object> trimmingTarget = (ArrayList<Object>)mTrimmingParam.get(TrimmingDefine.TRIMMING_OPTION_POINTS);
            
            int Num = trimmingTarget.size();

            if(Num > 0){
                for(int i = 0; i < Num; i++){
                    @SuppressWarnings("unchecked")
                    Map<String, BigDecimal> bigDecimalMap = (Map<String, BigDecimal>) trimmingTarget.get(i);
                    int ariaId =bigDecimalMap.get(TrimmingDefine.TRIMMING_OPTION_POINTS_ID).intValue();
                    if(mGetAreaResult != null){
                        if(mGetAreaResult.canTrimmingFromId(ariaId)){
                            items.add(ariaId);
                        }
                    }
                }
            }
        }catch(Exception e){
            Log.e(TAG,"param access error");
            mHasError = true;
            items = null;
        }
        
        return items;
    }
    
    public boolean hasError() {
        return mHasError;
    }

    /**
     * Must be called before run, since run dispatches only on this value.
     */
    public void setCommand(int command){
        mCommand = command;
    }
    
    public void setTrimmingParam(Map<String, Object> param){
        mTrimmingParam = param;
    }
    
    /**
     * Only raises the flag; nothing is interrupted. The worker sees the flag after its current
     * library call, then posts COMMAND_ABORT_TRIMMING with this isDataClear value as obj.
     */
    public void abortTrimming(boolean isDataClear){
        Log.i(TAG,"abortTrimming");
        mIsDataClear = isDataClear;
        setAbort(true);
    }
    
    /**
     * The abort message carries the boxed data-clear flag as its obj, with arg1 and arg2 set to 0.
     */
    public void abortComplete(){
        Message msg = Message.obtain(null,TrimmingDefine.COMMAND_ABORT_TRIMMING,0,0,mIsDataClear);
        mHandler.sendMessage(msg);
    }

    /**
     * Deletes each recorded file that still exists, then empties the list whether or not each
     * delete succeeded.
     */
    public void deleteFile(){
        int fileNum = mFilePath.size();
        for(int i = 0; i < fileNum; i++){
            File file = new File(mFilePath.get(i));
            if(file.exists()){
                file.delete();
            }
        }
        mFilePath.clear();
    }

    /**
     * Shares the instance lock with getAbort, so the abort flag is written and read consistently
     * across threads.
     */
    synchronized void setAbort(boolean abort){
    	mIsAbort = abort;
    }
    
    synchronized boolean getAbort(){
    	return mIsAbort;
    }
    
    /**
     * Returns the text after the last slash. For example, "/a/b/c.jpg" gives "c.jpg", a path with
     * no slash is returned unchanged, and null stays null.
     */
    private String getFileName(String filePath){
    	String retStr = filePath;
    	
    	if (filePath != null) {
	        int separetorPoint = filePath.lastIndexOf("/");
	        if (separetorPoint >= 0) {
	            retStr = filePath.substring(separetorPoint + 1);
	        }
    	}
    	
        return retStr;
    }
}
