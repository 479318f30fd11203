/*
 * Loads images into ImageViews and keeps a disk cache in the app's external "hf_img" dir, naming
 * each file by the MD5 of its URL. build first clears that dir if it holds more than 10 files.
 * bindBitmap then tries the cached file; on a miss it downloads on a new thread, writes the bytes
 * to the cache and decodes them. Every decoded bitmap goes through mMainHandler, so setImageBitmap
 * runs on the main thread. The listener only hears about failures.
 */
package hf.sdk.gamesdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import hf.sdk.common.utils.encode.MD5Provider;
import hf.sdk.common.utils.misc.FLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HfImageUtil {

    /**
     * The cache dir name, used by checkLocalFiles, writeFileToStorage and loadBitmapFromLocal, so
     * all three see the same files.
     */
    private static String ImageCacheDir = "hf_img";

    /**
     * Holds the application context rather than the caller's Activity, because the instance
     * outlives the download threads.
     */
    private Context mContext;

    private HfImageUtil(Context context){
        mContext = context.getApplicationContext();
    }

    /**
     * The cache trim runs on every build call, before the instance exists.
     */
    public static HfImageUtil build(Context context){
        HfImageUtil.checkLocalFiles(context);
        return new HfImageUtil(context);
    }

    /**
     * 超10个就删除磁盘缓存
     */
    private static void checkLocalFiles(Context context){
        // Trimming is all or nothing: 11 files means all 11 are deleted, while 10 are all kept.
        // Errors are printed and ignored, so build still returns an instance.
        try {
            File f = context.getExternalFilesDir(ImageCacheDir);
            if (f.isDirectory()) {
                File files [] = f.listFiles();
                if(files != null && files.length>10) {
                    for (File _f : files) {
                        _f.delete();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 绑定图像
     */
    public void bindBitmap(final String url,final ImageView view,final ImageLoaderListener listener){
        // A null or empty URL does nothing, and no listener callback fires.
        if(!TextUtils.isEmpty(url)) {
            // The cache key is the MD5 of the whole URL, so URLs differing only in their query
            // string get separate files.
            final String md5Name = MD5Provider.md5string(url);
            Bitmap mLocalBit = loadBitmapFromLocal(md5Name);
            // On a cache hit, the file is read and decoded on the calling thread. The result still
            // goes through the handler, and the method returns before any network work.
            if(mLocalBit != null && mLocalBit.getByteCount() > 0){
                FLogger.i("hf_utils","use local pic");
                Message msg2 = new Message();
                msg2.obj = new LoaderResult(view,mLocalBit,listener);
                mMainHandler.sendMessage(msg2);
                return;
            }
            // On a miss, each call starts its own thread, so the blocking download and the decode
            // stay off the caller's thread.
            Thread temp = new Thread(new Runnable() {
                @Override
                public void run() {
                    FLogger.d("hf_utils","download from net");
                    byte [] bytes = getByteArrayFromWeb(url);
                    if(bytes != null && bytes.length>0) {
                        //写入本地
                        writeFileToStorage(md5Name, bytes);

                        // The bytes are cached before decoding. If they are undecodable, the next
                        // call decodes the cached file to null and downloads again, overwriting
                        // it.
                        Bitmap mBit = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if(mBit!=null && mBit.getByteCount()>0) {
                            Message msg = new Message();
                            msg.obj = new LoaderResult(view, mBit, listener);
                            mMainHandler.sendMessage(msg);
                        }else{
                            FLogger.e("hf_utils","download error");
                            // This failure callback, like the one below, runs on the worker
                            // thread, not the main thread.
                            if(listener!=null)
                                listener.onLoadFailed();
                        }
                    }else {
                        if(listener!=null)
                            listener.onLoadFailed();
                    }
                }
            });
            temp.start();
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            LoaderResult res = (LoaderResult) msg.obj;
            // A successful set fires no callback; the listener hears only if setImageBitmap
            // throws.
            try {
                if(res.imageView!=null)
                    res.imageView.setImageBitmap(res.bitmap);
            }
            catch (Exception e) {
                if(res.listener!=null){
                    res.listener.onLoadFailed();
                }
                e.printStackTrace();
            }
        }

    };

    /**
     * Carries only a failure signal; there is no success callback.
     */
    public interface ImageLoaderListener{
        void onLoadFailed();
    }

    /**
     * Bundles the target view, bitmap and listener into one Message.obj so they cross to the main
     * thread together.
     */
    private static class LoaderResult {

        public ImageView imageView;
        public Bitmap bitmap;
        public ImageLoaderListener listener;

        public LoaderResult(ImageView imageView,Bitmap bitmap,ImageLoaderListener listener){
            this.imageView = imageView;
            this.bitmap =bitmap;
            this.listener = listener;
        }
    }

    /**
     * Performs a blocking GET and returns the body. It returns null for any non-200 status or any
     * exception. Only the connect timeout is set (5000 ms), and the body is read in 1024-byte
     * chunks.
     */
    public byte[] getByteArrayFromWeb(String _url) {

        InputStream in = null;
        ByteArrayOutputStream out = null;
        byte []bytes = null;
        try {

            URL url = new URL(_url);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setConnectTimeout(5000);
            con.connect();


            // Statuses other than 200, including redirects the connection doesn't follow itself,
            // leave bytes null.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

                out = new ByteArrayOutputStream();
                in = con.getInputStream();
                byte[] bt = new byte[1024];
                int len = 0;
                while ((len = in.read(bt)) != -1) {
                    out.write(bt, 0, len);
                }
                bytes = out.toByteArray();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            // Both streams are closed here, and a failure while closing is logged without changing
            // the returned bytes.
            try{
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }catch (Exception e){
                FLogger.Ex(e);
            }
        }
        return bytes;
    }

    /**
     * Overwrites any file with the same name. Errors are swallowed, so a failed cache write does
     * not stop the decode that follows.
     */
    private void writeFileToStorage(String name, byte[] bytes){
        FileOutputStream fileOutputStream = null;
        try {
                File path = new File(mContext.getExternalFilesDir(ImageCacheDir),name);
                fileOutputStream = new FileOutputStream(path);
                fileOutputStream.write(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
        }finally {
            if(fileOutputStream!=null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the file is absent, empty or undecodable; bindBitmap treats all three as a
     * cache miss.
     */
    private Bitmap loadBitmapFromLocal(String name){
        Bitmap bitmap = null;
        String filePath = mContext.getExternalFilesDir(ImageCacheDir).getAbsolutePath()+File.separator+name;
        File f = new File(filePath);
        if(f.exists()&& f.isFile()) {
            byte [] bytes = readBytesFromStorage(filePath);
            if(bytes != null && bytes.length>0){
                bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            }
        }else{
            FLogger.e("hf_utils","file not exits");
        }
        return bitmap;
    }

    /**
     * Reads the whole file into memory. It returns null on any read error, such as a missing file.
     */
    public byte[] readBytesFromStorage(String filePath){
        byte [] bytes = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            File f = new File(filePath);
            fis = new FileInputStream(f);
            baos = new ByteArrayOutputStream();
            byte tmp[] = new byte[1024];
            int count = -1;
            while ((count = fis.read(tmp)) != -1) {
                baos.write(tmp, 0, count);
            }

            bytes = baos.toByteArray();
        }catch (Exception e){
            FLogger.Ex(e);
        }finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return bytes;
    }

}
