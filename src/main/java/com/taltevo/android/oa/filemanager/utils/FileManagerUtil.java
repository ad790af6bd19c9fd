/*
 * Maps file names and URIs to what the file-manager screens can do with them. Most helpers cut the
 * suffix after the last dot with getFileExtension, then match it against extension arrays from
 * IFileManagerSupportExt. The match decides whether a file can be previewed, which icon it gets,
 * whether it is an image and which preview fragment to build. The other helpers format byte
 * counts, pack a FileContentDTO into a Bundle, check download rights against a catalog list cached
 * as JSON in preferences, and hand a local file to an external app through an ACTION_VIEW intent.
 */
package com.taltevo.android.oa.filemanager.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.oa.filemanager.FileManagerConstants;
import com.taltevo.android.oa.filemanager.fragment.FileManagerMusicPlayerFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerSuperFileFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerVideoFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerX5WebViewFragment;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.FormatUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.filemanagement.FileCatalogDTO;
import com.taltevo.officeauto.rest.filemanagement.FileContentDTO;
import com.taltevo.officeauto.rest.filemanagement.ListFileCatalogResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The extension arrays used below without qualification, such as FILE_EXT_ARRAY, come from
 * IFileManagerSupportExt; with the private constructor the class is a static-only holder.
 */
public class FileManagerUtil implements IFileManagerSupportExt {

    /**
     * Holds every extension of every group in FILE_EXT_ARRAY, flattened once at class load with
     * duplicates kept; canOpen queries it with a lowercased, dot-prefixed suffix and exact
     * matching.
     */
    public final static List<String> FILE_EXT_LIST = new ArrayList<>();
    static{
        for (String[] array : FILE_EXT_ARRAY) {
            for (String ext : array) {
                FILE_EXT_LIST.add(ext);
            }
        }
    }

    private FileManagerUtil(){

    }

    /**
     * 获取文件的扩展名
     */
    private static String getFileExtension(String uri){
        // Null or empty input and names without a dot give null; otherwise the result is the
        // trimmed suffix from the last dot, dot included and case kept, so "docs/Report.PDF "
        // yields ".PDF".
        if(TextUtils.isEmpty(uri)){
            return null;
        }
        uri = uri.trim();
        int index = uri.lastIndexOf('.');
        if(index == -1){
            return null;
        }

        return uri.substring(index, uri.length());
    }


    /**
     * 判断文件能否预览
     * @param fileExt 文件名或uri,扩展名见{@link IFileManagerSupportExt}
     * @return true 支持预览
     */
    public static boolean canOpen(String fileExt){
        // Whole names and URIs are accepted; only the lowercased suffix is looked up, so
        // "a/b.DOCX" is tested as ".docx".
        fileExt = getFileExtension(fileExt);
        if(fileExt != null){
            fileExt = fileExt.toLowerCase();
        }
        if(FILE_EXT_LIST.contains(fileExt)){
            return true;
        }
        return false;
    }

    /**
     * The match ignores case, so newInstanceOpenFragment need not lowercase; a null array or null
     * target returns false instead of throwing.
     */
    public static boolean contains(String[] strings, String target){
        if(strings == null || target == null){
            return false;
        }
        for (String string : strings) {
            if (target.equalsIgnoreCase(string)){
                return true;
            }
        }
        return false;
    }



    /**
     * 格式化文件大小
     */
    public static String formatSize(long size){
        // Zero and negative sizes render as an empty string.
        if(size <= 0){
            return "";
        }

        // Divides by 1024 per step and stops at the first unit whose value is at least 1: 1536
        // gives kb = 1.5, formatted with KB, while 1024 GB and more stay in GB.
        double b = (double) size;
        double kb = b/1024;
        if(kb < 1){
            return FormatUtils.getFormatNum4(b) + "B";
        }
        double mb = kb/1024;
        if(mb < 1){
            return FormatUtils.getFormatNum4(kb) + "KB";
        }
        double gb = mb/1024;
        if(gb < 1){
            return FormatUtils.getFormatNum4(mb) + "MB";
        }
        return FormatUtils.getFormatNum4(gb) + "GB";
    }


    /**
     * 根据文件扩展名获取图标
     */
    public static int getAttachmentTypeImageResId(String uri) {
        final int resId;
        String ext = getFileExtension(uri);
        if(ext != null){
            ext = ext.toLowerCase();
        }
        // Groups are tried in this order and the first one containing the lowercased suffix wins;
        // a null or unmatched suffix gets the generic icon.
        if(Arrays.asList(FILE_EXT_DOC_ICON_ARRAY).contains(ext)){
            resId = R.drawable.ic_file_word;
        }else if(Arrays.asList(FILE_EXT_ELX_ICON_ARRAY).contains(ext)){
            resId = R.drawable.ic_file_xls;
        }else if(Arrays.asList(FILE_EXT_PDF_ICON_ARRAY).contains(ext)){
            resId = R.drawable.ic_file_pdf;
        }else if(Arrays.asList(FILE_EXT_PPT_ICON_ARRAY).contains(ext)){
            resId = R.drawable.ic_file_ppt;
        }else if(Arrays.asList(FILE_EXT_PICTURE_ICON_ARRAY).contains(ext)){
            resId = R.drawable.ic_file_image;
        }else if(Arrays.asList(FILE_EXT_AUDIO_ICON_ARRAY).contains(ext)){
            resId = R.drawable.ic_file_music;
        }else if(Arrays.asList(FILE_EXT_VIDEO_ICON_ARRAY).contains(ext)){
            resId = R.drawable.ic_file_video;
        }else if(Arrays.asList(FILE_EXT_COMPRESSED_ICON_ARRAY).contains(ext)){
            resId = R.drawable.ic_file_rar;
        }else{
            resId = R.drawable.ic_file_other;
        }
        return resId;
    }


    /**
     * 将文件信息以bundle的形式返回
     */
    public static Bundle getFileBundle(FileContentDTO fileContentDTO){
        // Readers of this Bundle must use these exact keys, and the DTO must be non-null.
        Bundle bundle = new Bundle();
        bundle.putLong("file_id", fileContentDTO.getId());
        bundle.putLong("catalog_id", fileContentDTO.getCatalogId());
        bundle.putString("file_name", fileContentDTO.getName());
        bundle.putString("file_icon_url", fileContentDTO.getIconUrl());
        bundle.putString("file_url", fileContentDTO.getContentUrl());
        bundle.putString("file_uri", fileContentDTO.getContentUri());
        bundle.putLong("file_size", fileContentDTO.getSize().intValue());
        bundle.putLong("file_create_time", fileContentDTO.getCreateTime().getTime());
        return bundle;
    }

    /**
     * Returns null when Utils.isNullString rejects the URI, so Md5Utils only sees accepted values.
     */
    public static String getKeyByUri(String uri){
        if(Utils.isNullString(uri)){
            return null;
        }
        return Md5Utils.getMd5FileNameByUri(uri);
    }
    
    /**
     * Failures end in a toast, not an exception: no matching activity shows the no-application
     * message, and any other exception shows the cannot-open message.
     */
    public static void openFile(Activity activity, File file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            // 获取文件file的MIME类型
            String type = getMIMEType(file);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(ModuleApplication.getContext(), StaticUtils.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, type);
            // Other apps cannot read a content URI without a grant, so every activity that
            // resolves the intent gets explicit read and write permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastManager.show(activity, activity.getString(R.string.oa_file_no_application_found));
        } catch (Exception e) {
            ToastManager.show(activity, activity.getString(R.string.oa_file_file_connot_opened));
        }
    }
    
    public static String getMIMEType(File f) {
        String type = "*/*";
        String fName = f.getName();
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if ("".equals(end)) {
            return type;
        }
        /* Get type from MIME_MapTable[][] */
        for (int i = 0; i < FileManagerConstants.MIME_MapTable.length; i++) {
            if (end.equalsIgnoreCase(FileManagerConstants.MIME_MapTable[i][0]))
                type = FileManagerConstants.MIME_MapTable[i][1];
        }
        return type;
    }

    public static boolean havePermission(Context context, long catalogId){
        // Works from the catalog list cached as JSON under this key, so the answer is only as
        // current as that cache.
        String cache = BasePreferences.getString(context, "list_file_catalog_response", "");
        ListFileCatalogResponse response = GsonHelper.fromJson(cache, ListFileCatalogResponse.class);
        if(response != null){
            List<FileCatalogDTO> catalogs = response.getCatalogs();
            if(catalogs != null && catalogs.size() > 0){
                for(FileCatalogDTO catalog : catalogs){
                    Long id = catalog.getId();
                    Byte downloadPermission = catalog.getDownloadPermission();
                    // True only for the catalog with the same id and a non-null downloadPermission
                    // above zero; no response, no catalogs or no match give false.
                    if(downloadPermission != null && downloadPermission > 0){
                        if(id.longValue() == catalogId){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isImage(String contentUri){
        String ext = getFileExtension(contentUri);
        if(ext != null){
            ext = ext.toLowerCase();
        }
        // Checks the picture icon group, not FILE_EXT_PICTURE_ARRAY, which is used for previews.
        if(Arrays.asList(FILE_EXT_PICTURE_ICON_ARRAY).contains(ext)){
            return true;
        }
        return false;
    }

    /**
     * 文件预览，返回BaseFragment的子类
     * @param contentUri 文件uri
     * @param parentTag 创建图片浏览窗时需要的参数
     */
    public static BaseFragment newInstanceOpenFragment(Context context, String contentUri, String parentTag, FileManagerOpenListener listener){
        final String ext = getFileExtension(contentUri);

        BaseFragment fragment;

        // Groups are tested in order and the first hit decides; a dotless name gives null, matches
        // nothing and reaches the unsupported branch. Archives get unsupport and fall through to
        // the final null.
        if(contains(FILE_EXT_COMPRESSED_ARRAY, ext)){//压缩文件

            if(listener != null){
                listener.unsupport();
            }

        }else if(contains(FILE_EXT_DOCUMENT_ARRAY, ext)){//文档
            // Documents, PDFs and e-books share this fragment, while text and web files use the
            // web-view fragment; each returning branch calls success first.
            fragment = FileManagerSuperFileFragment.newInstance(contentUri);
            if(listener != null){
                listener.success();
            }
            return fragment;
        }else if(contains(FILE_EXT_TEXT_ARRAY, ext)){//文本文件
            fragment = FileManagerX5WebViewFragment.newInstance(contentUri);
            if(listener != null){
                listener.success();
            }
            return fragment;

        }else if(contains(FILE_EXT_PDF_ARRAY, ext)){//pdf文件
            fragment = FileManagerSuperFileFragment.newInstance(contentUri);
            if(listener != null){
                listener.success();
            }
            return fragment;
        }else if(contains(FILE_EXT_EPUB_ARRAY, ext)){//电子书文件
            fragment = FileManagerSuperFileFragment.newInstance(contentUri);
            if(listener != null){
                listener.success();
            }
            return fragment;
        }else if(contains(FILE_EXT_WEB_ARRAY, ext)){//网页文件
            fragment = FileManagerX5WebViewFragment.newInstance(contentUri);
            if(listener != null){
                listener.success();
            }
            return fragment;
        }else if(contains(FILE_EXT_PICTURE_ARRAY, ext)){//图片文件
            // Images open no fragment: a one-image list starts ImageViewerActivity with parentTag,
            // the listener gets finishActivity(false) and null is returned, so null does not
            // always mean unsupported.
            ArrayList<Image> images = new ArrayList<>();
            images.add(new Image(contentUri));
            ImageViewerActivity.activeActivity(context, parentTag, images, 0, 0, true);
            if(listener != null){
                listener.finishActivity(false);
            }
        }else if(contains(FILE_EXT_AUDIO_ARRAY, ext)){//音频文件
            fragment = FileManagerMusicPlayerFragment.newInstance(contentUri);
            if(listener != null){
                listener.success();
            }
            return fragment;
        }else if(contains(FILE_EXT_VEDIO_ARRAY, ext)){//视频文件
            fragment = FileManagerVideoFragment.newInstance(contentUri);
            if(listener != null){
                listener.success();
            }
            return fragment;
        }else{//不支持的文件类型
            if(listener != null){
                listener.unsupport();
            }
            return null;
        }

        return null;
    }
}
