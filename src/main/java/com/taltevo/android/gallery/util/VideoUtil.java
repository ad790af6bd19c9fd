/*
 * Wraps MediaStore access for videos. It opens a video in a viewer app, lists every video in
 * external storage with the newest first, and asks the media scanner to scan a file. It also
 * builds thumbnails: it looks up the video's media id by file path to fetch the stored thumbnail,
 * and falls back to decoding a frame from the file itself. Instance methods use the Context passed
 * to the constructor, while the static overloads take a Context or ContentResolver directly.
 */
package com.taltevo.android.gallery.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.module.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoUtil {

    /**
     * Supplies the ContentResolver for the instance methods and sends the scanner broadcast.
     */
    private Context context;

    public VideoUtil(Context context){
        this.context = context;
    }

    /**
     * Parses the path as a Uri and always declares the type video/mp4, so the system offers apps
     * that handle that MIME type; startActivity throws if none exists.
     */
    public static void playVideo(Context context, String path){
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        context.startActivity(intent);
    }

    /**
     * 获取当前设备上的所有视频文件
     */
    public List<VideoInfo> getVideoList(){
        // Filled one VideoInfo per cursor row, in the cursor's order.
        List<VideoInfo> infos = new ArrayList<>();
        // 媒体库查询字段
        String[] projection = new String[] { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

        // Rows come from external storage sorted by datetaken descending, so the newest video is
        // first.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, " datetaken desc ");
        // With no cursor or no rows this returns null, not an empty list, so callers must check
        // for null.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            return null;
        }

        if (cursor.moveToFirst()) {
            do{
                VideoInfo v = new VideoInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from
                // the projection; every column read here is in it.
                v.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                v.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                v.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                v.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
                v.setBucketDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
                infos.add(v);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning on both paths, so none is leaked.
        cursor.close();
        return infos;
    }

    /**
     * 根据 视频地址 获取 视频缩略图
     */
    public Bitmap getVideoThumbnail(String filePath) {
        // Delegates to the static ContentResolver overload: stored thumbnail first, file decode as
        // fallback.
        ContentResolver contentResolver = context.getContentResolver();
        return getVideoThumbnail(contentResolver,filePath);
    }

    /**
     * 根据 视频路径 设置 ImageView 的 视频缩略图
     */
    public void setVideoThumbnail(ImageView imageView, String filePath){
        // Decodes a MICRO_KIND frame from the file and crops it to 60 by 60 pixels; it does not
        // query MediaStore.
        Bitmap videoThumbnail = getVideoThumbnail(filePath, 60, 60,MediaStore.Images.Thumbnails.MICRO_KIND);
        imageView.setImageBitmap(videoThumbnail);
    }


    /**
     * 扫描新媒体文件
     */
    public void updateMedia(Context context, File file){
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        this.context.sendBroadcast(intent);
    }

    /***************************************************************************/
    /**************************根据 视频id 获取 视频缩略图***************************/
    /***************************************************************************/

    public static Bitmap getVideoThumbnail(Context context,String filePath){
        ContentResolver contentResolver = context.getContentResolver();
        return getVideoThumbnail(contentResolver,filePath);
    }

    /**
     * Returns the MediaStore MINI_KIND thumbnail when the path maps to a media row that has one;
     * otherwise it decodes a MINI_KIND frame from the file, which may still give null.
     */
    public static Bitmap getVideoThumbnail(ContentResolver contentResolver,String filePath){
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and drops alpha; these options
        // apply only to the stored-thumbnail fetch.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        String[] projection = new String[] { MediaStore.Video.Media._ID };
        String selection = MediaStore.Video.Media.DATA + " = ?";

        // Matches the DATA column exactly against the path to find the video's _ID.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, new String[] { String.valueOf(filePath) }, null);
        // Without a matching row, nothing is in MediaStore to fetch, so the frame is decoded
        // straight from the file.
        if (cursor == null || cursor.getCount() == 0){
            ELog.d("VideoUtil", "cursor == null || cursor.getCount() == 0, return ThumbnailUtils.createVideoThumbnail");
            if (cursor != null) cursor.close();
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
        }else{
            // Only the first matching row is used if the path matches several.
            cursor.moveToFirst();

            // id 列的索引
            int idColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);

            // 获取视频的id
            String id = cursor.getString(idColumnIndex);

            if (id == null){
                ELog.d("VideoUtil", "videoId == null, return ThumbnailUtils.createVideoThumbnail");
                cursor.close();
                bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            }else{

                // The cursor is closed in each branch before any thumbnail work, since only the id
                // is needed.
                cursor.close();

                long videoId = Long.parseLong(id);

                ELog.d("VideoUtil", "videoId = " + videoId + "; MediaStore.Video.Thumbnails.getThumbnail");
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId,
                        MediaStore.Video.Thumbnails.MINI_KIND, options);
                // getThumbnail can return null when no stored thumbnail exists, so the file is
                // decoded as a last resort.
                if (bitmap == null){
                    bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                }
            }
        }

        return bitmap;
    }

    /* Get a thumbnail with the file path of the video */
    public static Bitmap getVideoThumbnail(String filePath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // Decodes a frame of the given kind straight from the file, without MediaStore.
        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        // Scale and crop the bitmap to the requested size.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

}
