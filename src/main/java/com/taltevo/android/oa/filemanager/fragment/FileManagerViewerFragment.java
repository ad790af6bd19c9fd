/*
 * Opens a file preview reached through the router path file-management/preview-details, and once
 * its view exists it hosts one of four child fragments, chosen by whether the file can be opened
 * and whether downloading is allowed. openFileByRoute Base64-encodes the URL, URI and icon strings
 * into route parameters. launcherFragment decodes them, turns the operation type into a download
 * flag and launches this fragment with a bundle that uses different keys. onViewCreated reads that
 * bundle before picking the child, and the child receives the same bundle; when the delete-cache
 * flag is set, onDestroyView removes the locally cached copy keyed by the file URI.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.oa.filemanager.FileManagerConstants;
import com.taltevo.android.oa.filemanager.utils.FileManagerUtil;
import com.taltevo.android.router.Route;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.common.TrueOrFalseFlag;

import java.io.File;

public class FileManagerViewerFragment extends BaseFragment{

    /**
     * These fields are filled only by parseArgument, so they hold false, null and 0 until
     * onViewCreated has called it.
     */
    private boolean downloadPermission;
    private String fileName;
    private String fileUri;
    private byte deleteCache;

    /**
     * Reads the extras under the names listed in this annotation, which are the same names
     * openFileByRoute passes as route parameters.
     */
    @Router(stringParams = {"name", "fileType", "contentUrl", "contentUri", "iconName"}, longParams = {"fileSize"}, byteParams = {"operationType", "deleteCache"}, value = {"file-management/preview-details"} )
    public static void launcherFragment(Context context, Bundle extras){
        String name = extras.getString("name");
        String fileType = extras.getString("fileType");
        String contentUrl = extras.getString("contentUrl");
        String contentUri = extras.getString("contentUri");
        String iconName = extras.getString("iconName");
        long fileSize = extras.getLong("fileSize");
        byte operationType = extras.getByte("operationType");
        byte deleteCache = extras.getByte("deleteCache");

        Bundle bundle = new Bundle();
        bundle.putString("file_name", name);
        // Undoes the Base64 encoding applied in openFileByRoute; when Utils.isNullString reports
        // the value as missing, an empty string is stored instead of decoding.
        bundle.putString("file_url", Utils.isNullString(contentUrl) ? "" : new String(Base64.decode(contentUrl.getBytes(),Base64.DEFAULT)));
        bundle.putString("file_uri", Utils.isNullString(contentUri) ? "" : new String(Base64.decode(contentUri.getBytes(),Base64.DEFAULT)));
        bundle.putString("file_icon_url", Utils.isNullString(iconName) ? "" : new String(Base64.decode(iconName.getBytes(),Base64.DEFAULT)));
        bundle.putLong("file_size", fileSize);
        boolean downloadPermission = false;
        // Only operation types 1, 4, 5 and 7 grant downloading; for example 4 yields true, while 2
        // matches no case and leaves false.
        switch (operationType){
            case 1:
            case 4:
            case 5:
            case 7:
                downloadPermission = true;
                break;
        }
        // These keys must match, letter for letter, the ones parseArgument reads.
        bundle.putBoolean("download_permision", downloadPermission);
        bundle.putByte("delete_cache",deleteCache);
        FragmentLaunch.launch(context, FileManagerViewerFragment.class.getName(), bundle);
    }

    /**
     * 准备跳转
     */
    public static void openFileByRoute(Context context, String name, String fileType, String contentUrl, String contentUri, String iconName, Long fileSize, Byte operationType) {
        // The delete-cache code of 0 reaches onDestroyView unchanged through launcherFragment and
        // the argument bundle.
        openFileByRoute(context, name, fileType, contentUrl, contentUri, iconName, fileSize, operationType, (byte)0);
    }

    /**
     * Copies the download flag, name, URI and delete-cache code from the bundle built in
     * launcherFragment; without arguments the fields keep their defaults and setTitle still runs
     * with a null name.
     */
    private void parseArgument() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            downloadPermission = bundle.getBoolean("download_permision");
            bundle.getLong("file_id");
            bundle.getLong("catalog_id");
            fileName = bundle.getString("file_name");
            bundle.getString("file_url");
            fileUri = bundle.getString("file_uri");
            bundle.getLong("file_size");
            bundle.getLong("file_create_time");
            deleteCache = bundle.getByte("delete_cache");
        }

        setTitle(fileName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filemanager_viewer, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached path joins the cache directory with the key FileManagerUtil derives from
        // fileUri, so it depends on parseArgument having run in onViewCreated; a file that does
        // not exist is skipped.
        if(TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(deleteCache)){
            String filePath = FileManagerConstants.FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_CACHE_PATH + "/" + FileManagerUtil.getKeyByUri(fileUri);
            File file = new File(filePath);
            if(file.exists()){
                file.delete();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because the choice below reads fileName and downloadPermission. Example:
        // a name that canOpen accepts, with operation type 4, gives the can-download-and-can-open
        // child.
        parseArgument();
        if (FileManagerUtil.canOpen(fileName)) {
            //是否具有下载权限
            if (downloadPermission) {
                // Each branch hands the child this fragment's own arguments, so the child sees the
                // decoded URL, URI, size and flags; commitAllowingStateLoss lets the replace
                // proceed even after state has been saved.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FileManagerCanDownloadAndCanOpenFragment fragment = new FileManagerCanDownloadAndCanOpenFragment();
                fragment.setArguments(getArguments());
                transaction.replace(R.id.frame_filemanager_container, fragment).commitAllowingStateLoss();
            } else {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FileManagerNotDownloadAndCanOpenFragment fragment = new FileManagerNotDownloadAndCanOpenFragment();
                fragment.setArguments(getArguments());
                transaction.replace(R.id.frame_filemanager_container, fragment).commitAllowingStateLoss();
            }

        } else {
            //是否具有下载权限
            if (downloadPermission) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FileManagerCanDownloadAndNotOpenFragment fragment = new FileManagerCanDownloadAndNotOpenFragment();
                fragment.setArguments(getArguments());
                transaction.replace(R.id.frame_filemanager_container, fragment).commitAllowingStateLoss();
            } else {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FileManagerNotDownloadAndNotOpenFragment fragment = new FileManagerNotDownloadAndNotOpenFragment();
                fragment.setArguments(getArguments());
                transaction.replace(R.id.frame_filemanager_container, fragment).commitAllowingStateLoss();
            }

        }



    }

    public static void openFileByRoute(Context context, String name, String fileType, String contentUrl, String contentUri, String iconName, Long fileSize, Byte operationType, Byte deleteCache) {
        Route.Builder builder = new Route.Builder(context);
        // This path matches the @Router value on launcherFragment, and each parameter name below
        // matches a key it reads.
        builder.path("zl://file-management/preview-details");
        builder.withParam("name", name);
        builder.withParam("fileType", fileType);
        // Base64 carries the URL, URI and icon name as plain route values, and launcherFragment
        // decodes them; missing values are sent as empty strings.
        builder.withParam("contentUrl", Utils.isNullString(contentUrl) ? "" : new String(Base64.encode(contentUrl.getBytes(),Base64.DEFAULT)));
        builder.withParam("contentUri", Utils.isNullString(contentUri) ? "" : new String(Base64.encode(contentUri.getBytes(),Base64.DEFAULT)));
        builder.withParam("iconName", Utils.isNullString(iconName) ? "" : new String(Base64.encode(iconName.getBytes(),Base64.DEFAULT)));
        builder.withParam("fileSize", fileSize);
        builder.withParam("operationType", operationType);
        builder.withParam("deleteCache", deleteCache);

        com.taltevo.android.router.Router.open(builder.build());
    }

}
