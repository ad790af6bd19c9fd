/*
 * Stamps a dark gradient strip across the bottom of images and saves each result as a JPEG. The
 * strip holds either a clock icon with the current time or the text set by setWaterMarkText. Each
 * waterMark overload runs as an async task that calls waterMarkStart before the work, runs
 * applyWatermark in the background and then calls the waterMarkCompleted overload that matches its
 * input. applyWatermark decodes the source and scales it to 80% of the display width. It draws a
 * strip scaled the same way along the bottom edge, then saveBitmap lowers the JPEG quality until
 * the output fits maxBytes. The paints, bounds rectangle and date format are fields shared by
 * every task started from one instance.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;

import com.taltevo.android.core.log.Utils;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WaterMarkHelper {

    private Context context;
    /**
     * Size limit in bytes for each saved JPEG; maxM is in megabytes, so 5 gives 5242880, and a
     * maxM of 2048 or more overflows int.
     */
    private int maxBytes = 0;
    private String watermarkText;

    //画笔
    private Paint gradientPaint, textPaint, bitmapPaint;
    /**
     * Reused for each strip: it is reset to the strip's full size before the gradient is drawn,
     * and its centre sets the text baseline.
     */
    private Rect bounds;//显示文字的区域矩形

    private SimpleDateFormat dateFormat;

    /**
     * Uses a 5 MB size limit.
     */
    public WaterMarkHelper(Context context) {
        this(context, 5);
    }

    public WaterMarkHelper(Context context, int maxM) {
        this.context = context;
        this.maxBytes = maxM * 1024 * 1024;
        initPaints();
    }

    private void initPaints() {
        //渐变画笔
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        //文件处理画笔
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        //文字画笔
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(DensityUtils.sp2px(context, 12));

        bounds = new Rect();

        // 设置日期格式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Each waterMark call invokes waterMarkStart and then only the waterMarkCompleted overload
     * that matches its own input type.
     */
    public interface Callback {
        void waterMarkCompleted(File file);

        void waterMarkCompleted(List<File> files);

        void waterMarkCompleted(ArrayList<Image> selectedImages);

        void waterMarkStart();
    }

    /**
     * Empty implementations, so callers override only the methods they use.
     */
    public static class SimpleCallback implements Callback {

        @Override
        public void waterMarkCompleted(File file) {
        }

        @Override
        public void waterMarkCompleted(List<File> files) {
        }

        @Override
        public void waterMarkCompleted(ArrayList<Image> selectedImages) {
        }

        @Override
        public void waterMarkStart() {

        }
    }

    /**
     * Read when each strip is built; null or empty selects the clock-and-time strip.
     */
    public void setWaterMarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    /**
     * Passes the watermarked file to the callback, or null if the source is missing or cannot be
     * decoded or saved.
     */
    public void waterMark(final String src, final File dst, final Callback callback) {
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, File, Object>(context) {
            @Override
            protected void onPreExecute(Object ref) {
                super.onPreExecute(ref);
                if (callback != null) {
                    callback.waterMarkStart();
                }
            }

            @Override
            protected File doInBackground(Object ref, Object... objects) {
                return applyWatermark(src, dst);
            }

            @Override
            protected void onPostExecute(Object ref, File file) {
                super.onPostExecute(ref, file);
                if (callback != null) {
                    callback.waterMarkCompleted(file);
                }
            }
        });
    }


    /**
     * Pairs sources and destinations by index, so dstList must be at least as long as srcList.
     * Null destinations and failed images are left out, so result positions may not match the
     * input positions.
     */
    public void waterMark(final List<String> srcList, final List<File> dstList, final Callback callback) {
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, List<File>, Object>(context) {
            @Override
            protected void onPreExecute(Object ref) {
                super.onPreExecute(ref);
                if (callback != null) {
                    callback.waterMarkStart();
                }
            }

            @Override
            protected List<File> doInBackground(Object ref, Object... objects) {
                List<File> result = new ArrayList<>();
                for (int i = 0; i < srcList.size(); i++) {
                    String src = srcList.get(i);
                    File dst = dstList.get(i);
                    if (null != dst) {
                        dst = applyWatermark(src, dst);
                        if (null != dst)
                            result.add(dst);
                    }

                }
                return result;
            }

            @Override
            protected void onPostExecute(Object ref, List<File> files) {
                super.onPostExecute(ref, files);
                if (callback != null) {
                    callback.waterMarkCompleted(files);
                }
            }
        });
    }

    public void waterMark(final ArrayList<Image> selectedImages, final Callback callback) {
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, ArrayList<Image>, Object>(context) {
            @Override
            protected void onPreExecute(Object ref) {
                super.onPreExecute(ref);
                if (callback != null) {
                    callback.waterMarkStart();
                }
            }

            @Override
            protected ArrayList<Image> doInBackground(Object ref, Object... objects) {
                ArrayList<Image> result = new ArrayList<>();
                for (Image image : selectedImages) {
                    if (null == image)
                        continue;
                    // An edited copy, when present, is used in place of the original path.
                    String srcUrl = Utils.isEmpty(image.editedFilePath) ? image.urlPath : image.editedFilePath;
                    // Each output goes to a new path from FileManager rather than overwriting the
                    // source.
                    File dstFile = applyWatermark(srcUrl, new File(FileManager.createImagePath(WaterMarkHelper.this.context)));
                    if (null == dstFile)
                        continue;
                    final Image finalImage = new Image(dstFile.getName(), dstFile.getAbsolutePath());
                    finalImage.needCompress = false;
                    result.add(finalImage);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object ref, ArrayList<Image> images) {
                super.onPostExecute(ref, images);
                if (callback != null) {
                    callback.waterMarkCompleted(images);
                }
            }
        });

    }

    /**
     * Both the photo and the strip are scaled to 80% of the display width, so the strip spans the
     * full width; with a 1080 px display both are 864 px wide.
     */
    private File applyWatermark(String srcUrl, File dstFile) {
        File srcFile = new File(srcUrl);
        if(!srcFile.exists())
            return null;
        Bitmap src = decodeScaledBitmap(srcUrl);
        if (src == null) {
            return null;
        }
        //创建原始图片的可修改副本
        Bitmap dst = src.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(src);
        Bitmap watermark = createWatermarkStrip();
        Canvas canvas = new Canvas(dst);
        //将水印条绘制到原图的左下角
        canvas.drawBitmap(watermark, 0, dst.getHeight() - watermark.getHeight(), bitmapPaint);
        recycleBitmap(watermark);
        return saveBitmap(dst, dstFile);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (null == bitmap)
            return;
        if (!bitmap.isRecycled())
            bitmap.recycle();
    }

    /**
     * The first decode reads only the dimensions; the second decodes the full image, which
     * scaleBitmap then resizes using those dimensions.
     */
    private Bitmap decodeScaledBitmap(String picPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        return scaleBitmap(options.outWidth, options.outHeight, BitmapFactory.decodeFile(picPath, null));
    }

    /**
     * 图片底部添加水印条
     */
    private Bitmap createWatermarkStrip() {
        int width = StaticUtils.getDisplayWidth();
        // On a 3x-density screen the strip starts at 1080x99 and is scaled at the end to 864x79,
        // keeping its ratio.
        int stripHeight = StaticUtils.dpToPixel(33);
        //水印条
        Bitmap bitmap = Bitmap.createBitmap(width, stripHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas priceWatermarkCanvas = new Canvas(bitmap);
        // Clears the new bitmap to fully transparent before the gradient goes on.
        priceWatermarkCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        bounds.set(0, 0, width, stripHeight);
        //构造一个向下的渐变
        Shader mShader = new LinearGradient(0, 0, 0, stripHeight, Color.parseColor("#05000000"), Color.parseColor("#50000000"), Shader.TileMode.CLAMP);
        gradientPaint.setShader(mShader);
        priceWatermarkCanvas.drawRect(bounds, gradientPaint);

        // With no custom text, the strip shows a clock icon followed by the current time.
        if (TextUtils.isEmpty(watermarkText)) {
            //时间图标
            Bitmap clockIcon = loadResourceBitmap(com.taltevo.android.R.drawable.image_time_icon);
            //图标高度
            int stripContentHeight = clockIcon.getHeight();
            //绘制图标，垂直居中
            priceWatermarkCanvas.drawBitmap(clockIcon, StaticUtils.dpToPixel(16), 1.0f * (stripHeight - stripContentHeight) / 2, bitmapPaint);
            //准备文字
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Half of (-top - bottom) moves the text's top-to-bottom box onto the centre line:
            // with top=-30, bottom=8 and centerY=49, the distance is 11, the baseline is 60 and
            // the text spans 30 to 68.
            float distance = -fm.top / 2 - fm.bottom / 2;
            //文字基线，使文字在水印条中垂直居中
            int baseLine = (int) (bounds.centerY() + distance);

            //获取时间文本
            String content = dateFormat.format(new Date());
            //绘制文字-时间
            int adjust = 5;
            // The text starts 5dp to the right of the icon, which itself sits 16dp from the left
            // edge.
            priceWatermarkCanvas.drawText(content, StaticUtils.dpToPixel(16) + clockIcon.getWidth() + StaticUtils.dpToPixel(adjust), baseLine, textPaint);

            recycleBitmap(clockIcon);
        } else {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float distance = -fontMetrics.top / 2 - fontMetrics.bottom / 2;
            int baseLine = (int) (bounds.centerY() + distance);

            priceWatermarkCanvas.drawText(watermarkText, StaticUtils.dpToPixel(16), baseLine, textPaint);
        }

        return scaleBitmap(width, stripHeight, bitmap);
    }

    /**
     * scale bitmap
     */
    private Bitmap scaleBitmap(int originWidth, int originHeight, Bitmap source) {
        if (source == null) {
            return null;
        }
        //图片将要显示的尺寸
        int displayWidth = (int) (StaticUtils.getDisplayWidth() * 0.8f);
        int displayHeight = (int) (1.0f * originHeight * displayWidth / originWidth);
        float scaleWidth = 1.0f * displayWidth / originWidth;
        float scaleHeight = 1.0f * displayHeight / originHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);//变形
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap may hand back the source itself when no resize is needed, so the source is
        // recycled only when a new bitmap was made.
        if (bitmap != source)
            recycleBitmap(source);
        return bitmap;
    }

    /**
     * 保存处理过水印的图片
     */
    private File saveBitmap(Bitmap photo, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            int quality = 100;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, quality, os);
            // Quality falls 100, 90 and so on down to 10 at the lowest, so a file may still exceed
            // maxBytes once quality reaches 10.
            while (os.size() > maxBytes && quality > 10) {
                quality -= 10;
                os.reset();
                photo.compress(Bitmap.CompressFormat.JPEG, quality, os);
            }
            // The file is written once, from the last buffer only.
            os.writeTo(fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            recycleBitmap(photo);
        }
        return file;
    }

    private Bitmap loadResourceBitmap(int drawableId) {
        return BitmapFactory.decodeResource(context.getResources(), drawableId, null);
    }

}
