/*
 * Captures a view's drawing cache into a new bitmap, writes it as a PNG into a directory on
 * external storage, asks the media scanner to index the file and shows a toast with the outcome.
 * The target directory is fixed when the object is built from an activity, and viewShot runs the
 * whole capture, write and scan sequence on the caller's thread. The inner MediaScanner keeps the
 * paths until its connection comes up, scans each one, and disconnects after as many completion
 * callbacks as paths were queued. The static MediaStore helpers build a row of image columns from
 * a file path and insert it directly.
 */
package hf.sdk.gamesdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.Global;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShot {

    private String IMAGE_DIR ;

    // 图片子目录
    private  String subDir="hf_accounts_img" ;
    private Activity activity;

    public ScreenShot(Activity activity){
        this.activity = activity;
        // Field initializers run before the constructor body, so subDir is already set here; the
        // path is computed once and later calls reuse it.
        IMAGE_DIR = Environment.getExternalStorageDirectory()+ File.separator+ Global.SD_DIR + File.separator+ subDir ;
    }

    /**
     * 截取view视图,并保存为png格式的图片
     *
     * @param view     待截图的视图
     * @param fileName 保存的文件名
     */
    public void viewShot(View view, String fileName) {

        // Top and left are only logged; the copy below uses width and height alone.
        int mCutTop = view.getTop();
        int mCutLeft = view.getLeft();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        FLogger.w("eui_sdk","mCutLeft:"+mCutLeft+" mCutTop"+mCutTop+" viewWidth:"+viewWidth+" viewHeight:"+viewHeight);
        // getDrawingCache returns null when the cache could not be built, and that case goes to
        // the else branch below.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        if (null != bmp) {
            try {
                // createBitmap throws on a zero width or height, and the catch below turns that
                // into the failure toast.
                Bitmap saveBitmap = Bitmap.createBitmap(viewWidth,viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(saveBitmap);
                Paint paint = new Paint();
                // The drawing cache holds the view alone, from its own (0,0), wherever the view
                // sits in its parent.
                canvas.drawBitmap(bmp,new Rect(0,0,viewWidth,viewHeight), new Rect(0,0,viewWidth,viewHeight), paint);
                // The result of mkdirs is ignored; if the directory still does not exist,
                // createNewFile throws an IOException that the catch reports.
                File tmpDir = new File(IMAGE_DIR);
                FLogger.d("eui_sdk","account image dir :" + tmpDir);
                if (!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }

                // 将图片存入文件夹
                File file = new File(tmpDir, fileName);
                // Deleting first makes a repeated call with the same file name replace the earlier
                // image.
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                FLogger.d("eui_sdk","fileName :"+ file.getAbsolutePath());

                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                FLogger.i("eui_sdk", "截图保存成功");
                // 通知图库更新
                MediaScanner mediaScanner = new MediaScanner(activity.getApplicationContext());
                String[] filePaths = new String[]{file.getAbsolutePath()};
                String[] mimeTypes = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")};
                mediaScanner.scanFiles(filePaths, mimeTypes);
                // 提示
                UIUtil.toastShortOnMain(activity, "注册信息已截图保存至相册.");
            } catch (Exception e) {
                // The exception message is appended to the toast, so the user sees the cause, such
                // as a missing storage permission.
                UIUtil.toastShortOnMain(activity, "注册信息保存至相册失败,确认有sd卡权限 " + e.getMessage());
                FLogger.e("eui_sdk","截图保存失败");
                FLogger.Ex("eui_sdk",e);
            }
        } else {
            FLogger.e("eui_sdk","截图保存失败");
            UIUtil.toastShortOnMain(activity,"注册信息保存至相册异常,bitmap null");
        }
    }



    /**
     * 构建写入 MediaStore 的通用字段
     */
    @Deprecated
    private static ContentValues initCommonContentValues(final String filePath) {
        // The _size value is read from disk at call time; File.length gives 0 for a file that does
        // not exist yet.
        ContentValues values = new ContentValues();
        File saveFile = new File(filePath);
        long dateSeconds = System.currentTimeMillis();
        values.put("title", saveFile.getName());
        values.put("_display_name", saveFile.getName());
        values.put("date_modified", dateSeconds);
        values.put("date_added", dateSeconds);
        values.put("_data", saveFile.getAbsolutePath());
        values.put("_size", saveFile.length());
        return values;
    }

    @Deprecated
    private static void insertImageToMediaStore(Context context, String filePath) {
        long dateSeconds = System.currentTimeMillis();
        ContentValues values = initCommonContentValues(filePath);
        values.put("datetaken", dateSeconds);
        values.put("orientation", 0);
        values.put("orientation", 0);
        values.put("width", 0);
        values.put("height", 0);
        values.put("mime_type", getPhotoMimeType(filePath));
        // The row goes to the internal-storage images table, with the MIME type taken from the
        // path suffix.
        context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
    }

    @Deprecated
    private static String getPhotoMimeType(String path) {
        // The suffix test ignores case and needs no dot: "A.PNG" becomes "a.png" and maps to
        // image/png, while any unmatched suffix, such as "webp", falls back to image/jpeg.
        String lowerPath = path.toLowerCase();
        if ((lowerPath.endsWith("jpg")) || (lowerPath.endsWith("jpeg")))
            return "image/jpeg";
        else if (lowerPath.endsWith("png"))
            return "image/png";
        else if (lowerPath.endsWith("gif"))
            return "image/gif";
        else
            return "image/jpeg";
    }

    /**
     * 扫描图库
     */
    class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * The connection is bound to this client in the constructor, so its callbacks arrive on
         * the two overrides below.
         */
        private MediaScannerConnection mediaScanConn = null;
        private String[] filePaths;
        private String[] mimeTypes;
        private int scanTimes = 0;
        // 待扫描文件数, filePaths 释放后仍需用于判断扫描是否完成
        private int fileCount = 0;


        public MediaScanner(Context context) {
            mediaScanConn = new MediaScannerConnection(context, this);
        }

        /**
         * 扫描多个文件,需要自行判断文件mineType类型
         *
         * @param filePaths「必选」
         * @param mimeTypes 需要跟filePaths的顺序要一致「必选」
         */
        public void scanFiles(String[] filePaths, String[] mimeTypes) {
            this.filePaths = filePaths;
            this.mimeTypes = mimeTypes;
            // connect returns before the connection is up; the paths must be stored first because
            // onMediaScannerConnected reads them, and a null array there would throw.
            mediaScanConn.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // mimeTypes must be at least as long as filePaths, matched by index; the count is
            // saved before both arrays are released.
            fileCount = filePaths.length;
            for (int i = 0; i < filePaths.length; i++) {
                mediaScanConn.scanFile(filePaths[i], mimeTypes[i]);
            }

            //记得释放资源
            filePaths = null;
            mimeTypes = null;
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanTimes++;
            //当扫描完所有文件后释放连接
            if (scanTimes == fileCount) {
                mediaScanConn.disconnect();
                scanTimes = 0;
            }
        }
    }
}
