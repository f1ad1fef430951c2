/*
 * Renders the cs_screenshot layout off-screen with the given account and password filled in, turns
 * it into a PNG bitmap and writes it twice. The first copy goes to the external storage root, or
 * to the app's files directory when storage is not mounted; the second goes into DCIM/Camera,
 * followed by a media-scan broadcast. screenShot is the only public entry and drives initView, the
 * timestamp file name and saveForCamera in that order. The two static path fields are rewritten on
 * every save and keep only the last camera directory used.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import rendavik.cs.com.rendavik.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenUtils {
    private static String SAVE_PIC_PATH;//保存地址
    private static String SAVE_REAL_PATH;//保存的确切位置

    /**
     * The view is never attached to a window, so it has to be measured and laid out by hand before
     * the drawing cache has anything to draw. The screen size from DisplayMetrics is the upper
     * bound, so content larger than the screen is cut to the screen size.
     */
    public static void screenShot(Activity activity,String acc,String pwd) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        View rootView = activity.getLayoutInflater().inflate(R.layout.cs_screenshot, null);
        initView(rootView,activity,acc,pwd);
        //设置缓存
        rootView.setDrawingCacheEnabled(true);
        // 以屏幕尺寸为上限测量并布局整个View
        rootView.measure(View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.AT_MOST));
        // Layout uses the measured size rather than the screen size. For example, content
        // measuring 900x1200 on a 1080x1920 screen yields a 900x1200 image.
        rootView.layout(0, 0, rootView.getMeasuredWidth(),
                rootView.getMeasuredHeight());
         try {
            // This relies on setDrawingCacheEnabled(true) having run above. Any exception from
            // here on is caught below and shown as a storage-permission toast, and in that case
            // the camera copy is not written.
            Bitmap bitmap = rootView.getDrawingCache();
            String path =  getSDCardPath(activity);
            // The name is the current time to the second, so two shots taken in the same second
            // get the same name, and the later one overwrites the earlier one in both places.
            String fileName = getFileName() + ".png";
            String filePath = path + "/" +fileName;
            FileOutputStream fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // The same bitmap and file name are reused, so the camera copy matches the first file.
            // An empty envDir puts it directly in DCIM/Camera.
            saveForCamera(activity, bitmap, fileName, "");
        } catch (Exception e) {
            Log.e("tag","保存出错："+e.toString());
            Toast.makeText(activity,"保存截图失败，请开启存储权限！",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the external storage root when its state is exactly MEDIA_MOUNTED, and the app's
     * private files directory in every other state.
     */
    private static String getSDCardPath(Context context){
        File sdDir =null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if   (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }

        if (sdDir==null||sdDir.equals("")){
            sdDir = context.getFilesDir();
        }

        return sdDir.toString();
    }

    private static String getFileName(){
            return getCharacterAndNumber();
    }

    /**
     * Produces 14 digits: four for the year, then two each for month, day, hour, minute and
     * second, in the default time zone.
     */
    private static String getCharacterAndNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 初始化截图样式View
     * @param rootview
     * @param activity
     * @param acc
     * @param pwd
     */
    private static void initView(View rootview, Activity activity, String acc, String pwd){
        //获取app名称
        String appName = getApplicationName(activity);

        TextView tv_acc = rootview.findViewById(R.id.tv_account);
        TextView tv_pwd = rootview.findViewById(R.id.tv_password);
        TextView tv_msg = rootview.findViewById(R.id.tv_gamemsg);

        tv_acc.setText(acc);
        tv_pwd.setText(pwd);
        //构造提示信息
        String str = "<font size=\"5\">此图为您在</font><font size=\"5\" color=\"yellow\">"+appName+"</font><font size=\"5\">中创建的临时帐号密码，请妥善保管</font>";
        // Html.fromHtml turns the font tags into styled spans, so the app name shows in its own
        // color between the two fixed message parts.
        tv_msg.setText(Html.fromHtml(str));
    }

    /**
     * 获取app应用程序名字
     * @param context
     * @return
     */
    private static String getApplicationName(Activity context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            // Flag 0 asks for no extra data; only the label of this app's own package is needed.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * 根据手机分辨率缩放图片
     * @param activity
     * @param bitmap
     * @return
     */
    private static Bitmap zoomImg(Activity activity, Bitmap bitmap){
        // Scales each axis on its own to match the screen, so the aspect ratio is not kept. A
        // 540x960 bitmap on a 1080x1920 screen is scaled by 2.0 both ways, while a 1080x1080
        // bitmap is scaled by 1.0 across and about 1.78 down.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int newWidth = dm.widthPixels;
        int newHeight = dm.heightPixels;
        Log.e("tag","newWidth:"+newWidth+"   /newHeight:"+newHeight);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //计算缩放比例
        float scaleWidth = ((float)newWidth)/width;
        float scaleHeight = ((float)newHeight)/height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 将文件保存为Bitmap
     * @param file
     * @return
     */
    private static Bitmap getBitmap(File file){
        Bitmap bitmap = null;
        try {
            // Returns null when the file cannot be opened, and also when its contents cannot be
            // decoded as an image.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }
        return bitmap;
    }

    private static void saveForCamera(Activity context, Bitmap bitmap, String fileName,
                               String envDir){
        SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();//获取相册的目录
        SAVE_REAL_PATH = SAVE_PIC_PATH+"/DCIM/Camera/";
        String storePath = SAVE_REAL_PATH +envDir;

        File appDir = new File(storePath);
        // The result of mkdirs is not checked. If the directory cannot be made, opening the stream
        // below throws FileNotFoundException, which is caught as an IOException.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        File file = new File(storePath, fileName);
        // Failures here are only printed; FileOutputStream below creates the file or truncates it
        // anyway.
        if (!file.exists()){
            try{
                file.createNewFile();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        // try-with-resources closes the buffered stream and then the file stream, even when
        // compress fails. On an IOException the failure toast is shown and the method returns
        // before the scan broadcast.
        try (FileOutputStream fos = new FileOutputStream(file);
             BufferedOutputStream bos = new BufferedOutputStream(fos)) {

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context,"保存截图失败，请开启存储权限！",Toast.LENGTH_LONG).show();
            return;
        }
        // The media-scan broadcast asks the system to index the new file so that gallery apps can
        // list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        Toast.makeText(context,"截图保存成功！",Toast.LENGTH_LONG).show();
    }
}
