/*
 * Image helpers for the chooser. Static methods turn a Bitmap into PNG or JPEG bytes, the JPEG
 * ones lowering quality to try to stay under a byte limit. Instance methods use the stored
 * Context: listAlldir queries MediaStore for all image paths, newest first by datetaken;
 * localImgFileList groups those paths by parent folder name into FileTraversal records; imgExcute
 * decodes one file on an AsyncTask, subsampled toward 200×200, and hands a non-null result to an
 * ImgCallBack on the main thread.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;

public class Util {
    Context context;

    public Util(Context c) {
        this.context = c;
    }

    /**
     * 将Bitmap转换成字节数组
     *
     * @param bm       源位图对象
     * @param needRecycle 是否需要立即回收位图数据，释放内存空间，仅限于Android平台
     */
    public static byte[] bmpToByteArray(Bitmap bm, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect and the output size is not limited.
        bm.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycled only after compress has read the pixels; with needRecycle true the caller must
        // not use bm afterwards.
        if (needRecycle) {
            bm.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 质量压缩方法
     *
     * @param bitmap  源位图矩阵
     * @param maxSize 所允许的最大bytes大小
     * @return 压缩后位图字节数组
     */
    public static byte[] compressByQuality(Bitmap bitmap, long maxSize, boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //首先检测位图的bytes大小是否超过允许的最大size，没超过则无需进行压缩，直接返回即可
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //不超过，即不需要压缩
        byte[] result;
        // Quality 100 already fits, so no search is done.
        if (baos.size() <= maxSize) {
            result = baos.toByteArray();
        } else {
            baos.reset();
            //得到最小bytes的位图数据
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);
            // Size at quality 0, the smallest this method can produce.
            int minSize = baos.size();
            if (minSize < maxSize) {
                //计算好最低质量值后，用二分法找到最接近最大值的质量参数值
                int left = 0;
                int right = 100;
                //当前二分的质量参数值
                int optimal = 0;
                while (left < right) {
                    //取中点
                    optimal = (left + right) / 2;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, optimal, baos);
                    long s = baos.size();
                    //某个点的值刚好是目标值，说明此值就是我们需要的最佳质量参数值
                    if (s == maxSize) {
                        break;
                    }
                    //当前参数对应的bytes值是否大于或小于目标值
                    if (s > maxSize) {
                        right = optimal - 1;
                    } else {
                        left = optimal + 1;
                    }
                }
                //上界恰为最后中点减一时，按下界前一个已知不超限的质量重新压缩
                if (right == --optimal) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(left - 1, 0), baos);
                }
                result = baos.toByteArray();
            } else {
                //如果即使进行了最大质量的压缩也还是大于目标，说明此图片实在过大
                //那就取得这个最极限的（质量最低）bytes数组
                result = baos.toByteArray();
            }
        }

        if (needRecycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return result;
    }


    /**
     * 将图片质量压缩为指定的大小
     *
     * @param maxLength 最大字节数
     */
    public static byte[] compressImage(Bitmap image, long maxLength, boolean needRecycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // scale
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, os);
        // Each pass compresses at options and then lowers it by 10, so the qualities tried are
        // 100, 100, 90, down to 10; after the pass at 10 options becomes 0 and the loop ends even
        // if the data is still over maxLength.
        while (os.toByteArray().length > maxLength && options >= 10) {
            os.reset();// 清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, os);
            options -= 10;
        }

        if (needRecycle && !image.isRecycled()) {
            image.recycle();
        }

        // Read after the possible recycle, which is fine because the bytes were already written to
        // the stream.
        byte[] data = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns the second-to-last path segment, the parent folder name: "/sdcard/DCIM/a.jpg" gives
     * "DCIM", while "/a.jpg" splits into ["", "a.jpg"] and gives "", as do null, empty or
     * single-segment input.
     */
    public String getFileInfo(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            String[] sourceStrArray = filepath.split("/");
            if (sourceStrArray != null && sourceStrArray.length >= 2) {
                return sourceStrArray[sourceStrArray.length - 2];
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public Bitmap getPathBitmap(Uri path, int wei, int hei) throws FileNotFoundException {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds pass consumes the first one.
        InputStream boundsIn = context.getContentResolver().openInputStream(path);
        try {
            BitmapFactory.decodeStream(boundsIn, null, op); //获取尺寸信息
        } finally {
            Utils.close(boundsIn);
        }
        // E.g. a 4000×3000 image with a 200×200 target gives ratios 20 and 15, so inSampleSize is
        // 20, which the decoder rounds down to a power of two, 16.
        int wRatio = (int) Math.ceil(op.outWidth / (float) wei); //计算宽比例
        int hRatio = (int) Math.ceil(op.outHeight / (float) hei); //计算高比例
        // Subsampling applies only when both ratios exceed 1: a 300×150 image gives 2 and 1 and is
        // decoded at full size.
        if (wRatio > 1 && hRatio > 1) {
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
            }
        }
        op.inJustDecodeBounds = false;
        InputStream in = context.getContentResolver().openInputStream(path);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(in, null, op);
        } finally {
            Utils.close(in);
        }
        // Null when the stream cannot be decoded as an image.
        return bmp;
    }

    /**
     * Must be called on the main thread, as AsyncTask.execute requires; only the first path is
     * decoded.
     */
    public void imgExcute(ImageView imageView, ImgCallBack asy, String... path) {
        LoadBitAsynk loadAsync = new LoadBitAsynk(imageView, asy);
        loadAsync.execute(path);
    }
    public class LoadBitAsynk extends AsyncTask<String, Integer, Bitmap> {
        ImgCallBack callback;
        ImageView imageView;

        LoadBitAsynk(ImageView imageView, ImgCallBack callback) {
            this.imageView = imageView;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmapTmp = null;
            // A null array or null first path skips decoding and returns null.
            if (params != null && params[0] != null) {
                try {
                    File file = new File(params[0]);
                    Uri uri = FileProviderUtil.fromFile(context, file);
                    bitmapTmp = getPathBitmap(uri, 200, 200);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return bitmapTmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result never reaches the callback, so callers get no signal for a failed
            // decode.
            if (result != null) {
                callback.resultImgCall(imageView, result);
            }
        }
    }
    public ArrayList<String> listAlldir() {
        // The Intent only carries the URI; getData returns EXTERNAL_CONTENT_URI unchanged.
        Uri imageUri = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).getData();
        String[] proj = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        ArrayList<String> sourceStr = new ArrayList<>();
        try {
            // "datetaken desc" orders the list newest first; the only projected column is DATA,
            // the file path read at index 0 below.
            cursor = context.getContentResolver().query(imageUri, proj, null, null, "datetaken desc ");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String dataPath = cursor.getString(0);
                    File file = new File(dataPath);
                    String file_path = file.getAbsolutePath();
                    sourceStr.add(file_path);
                }
            }
        } finally {
            // The cursor is closed even if reading throws; a failing close is only logged.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sourceStr;
    }
    /**
     * Returns an empty list when MediaStore yields no paths.
     */
    public  List<FileTraversal> localImgFileList() {
        List<FileTraversal> filelist = new ArrayList<>();
        ArrayList<String> sources = listAlldir();
        ArrayList<String> items = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(sources)) {
            for (String string : sources) {
                items.add(getFileInfo(string));
            }
            // The TreeSet drops duplicate folder names and sorts them alphabetically, giving one
            // FileTraversal per name.
            Set<String> s = new TreeSet<String>(items);
            String[] temp = s.toArray(new String[0]);
            for (String string : temp) {
                FileTraversal filetraversal = new FileTraversal();
                filetraversal.filename = string;
                filelist.add(filetraversal);
            }
            String info = items.toString() + "," + "\n" + temp + "," + "\n" + filelist.toString();
            // Each path is added to the record whose folder name matches, so paths keep their
            // newest-first order within a folder, and different folders that share a name are
            // merged into one record.
            for (FileTraversal filetemple : filelist) {
                for (String string : sources) {
                    if (filetemple.filename.equals(getFileInfo(string))) {
                        filetemple.filecontent.add(string);
                    }
                }
            }
        }
        return filelist;

    }

}
