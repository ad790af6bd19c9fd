/*
 * Caches file-management catalogs and file or folder entries in a local SQLite database so they
 * can be listed again. One SQLiteOpenHelper, created when the class loads, backs every method;
 * each method opens a database handle, runs an insert, delete or query, and closes it. Every row
 * is stamped with the current user id, namespace and organization id, and every delete and query
 * adds those three columns to its filter, so rows stored under one login and organization are not
 * returned for another. buildSelection and buildSelectionArgs turn a column list into a WHERE
 * clause and its matching argument array.
 */
package com.taltevo.android.oa.filemanager.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.officeauto.rest.filemanagement.FileCatalogDTO;
import com.taltevo.officeauto.rest.filemanagement.FileContentDTO;
import com.taltevo.officeauto.rest.filemanagement.FileContentType;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManagerCacheUtil {

    /**
     * Shared by all methods; SQLiteOpenHelper creates the file_manager database and runs onCreate
     * on the first getWritableDatabase or getReadableDatabase call.
     */
    private static final FileManagerCache cache = new FileManagerCache(ModuleApplication.getContext());

    private FileManagerCacheUtil() {};

    //目录实体转换为ContentValues
    private static final ContentValues toCatalogValues(FileCatalogDTO dto){
        ContentValues values = new ContentValues();
        values.put("id", dto.getId());
        values.put("name", dto.getName());
        values.put("createTime", dto.getCreateTime().getTime());
        values.put("downloadPermission", dto.getDownloadPermission());
        values.put("iconUrl", dto.getIconUrl());

        values.put("loginAccount", UserInfoCache.getUid());
        values.put("namespace", TaltevoApp.getBaseConfig().getNamespace());
        values.put("organizationId", WorkbenchHelper.getOrgId());

        return values;
    }

    //内容实体转换为ContentValues
    private static ContentValues toContentValues(FileContentDTO dto){
        ContentValues values = new ContentValues();
        values.put("id", dto.getId());
        values.put("iconUrl", dto.getIconUrl());
        values.put("createTime", dto.getCreateTime().getTime());
        values.put("contentUrl", dto.getContentUrl());
        values.put("contentUri", dto.getContentUri());
        // A null catalogId or parentId is stored as 0, so the query and delete methods find such
        // entries by passing 0.
        values.put("catalogId", dto.getCatalogId() == null ? 0 : dto.getCatalogId());
        values.put("contentSuffix", dto.getContentSuffix());
        values.put("contentType", dto.getContentType());
        values.put("name", dto.getName());
        values.put("parentId", dto.getParentId() != null ? dto.getParentId() : 0);
        values.put("size", dto.getSize());
        values.put("loginAccount", UserInfoCache.getUid());
        values.put("namespace", TaltevoApp.getBaseConfig().getNamespace());
        values.put("organizationId", WorkbenchHelper.getOrgId());

        return values;
    }

    /**
     * Example: {"catalogId", "parentId"} yields "catalogId= ? AND parentId= ?", with placeholders
     * in column order, which buildSelectionArgs must follow. A null or empty array returns null,
     * which SQLiteDatabase treats as having no WHERE clause.
     */
    private static String buildSelection(String[] columns) {
        if (columns == null || columns.length == 0)
            return null;

        StringBuffer selection = new StringBuffer();
        int i = 1;
        int length = columns.length;
        for (String column : columns) {
            if (i < length) {
                selection.append(column);
                selection.append("= ?");
                selection.append(" AND ");
            } else {
                selection.append(column);
                selection.append("= ?");

            }
            i++;
        }

        String select = selection.toString();
        ELog.d(Log.VERBOSE, "FileManagerCacheUtil", select);

        return select;
    }

    /**
     * Produces one argument per column, in the same order as buildSelection. The three scope
     * columns always come from the current session, whatever the map holds; any other column comes
     * from the map, giving "" when the map is null and null when the map lacks that column.
     */
    private static String[] buildSelectionArgs(String[] columns, Map<String, String> paramsMap) {
        if (columns == null || columns.length == 0)
            return null;

        String[] args = new String[columns.length];
        int i = 0;
        for (String column : columns) {
            switch (column) {
                case "loginAccount":
                    args[i] = String.valueOf(UserInfoCache.getUid());
                    break;
                case "namespace":
                    args[i] = String.valueOf(TaltevoApp.getBaseConfig().getNamespace());
                    break;
                case "organizationId":
                    args[i] = String.valueOf(WorkbenchHelper.getOrgId());
                    break;
                default:
                    args[i] = paramsMap != null ? paramsMap.get(column) : "";
                    break;
            }

            i++;
        }
        return args;
    }

    //插入目录到数据库
    public static final long insertCatalogList(List<FileCatalogDTO> catalogList){
        if(catalogList == null){
            return 0L;
        }
        long insertCount = 0L;
        SQLiteDatabase db = cache.getWritableDatabase();
        for(FileCatalogDTO dto: catalogList){
            long i = db.insert("file_manager_catalog", null, toCatalogValues(dto));
            if(i != -1L){
                insertCount++;
            }
        }
        db.close();
        return insertCount;
    }

    //删除目录在数据库，根据登陆人account、域空间和域项目
    public static final int deleteCatalog(){
        SQLiteDatabase db = cache.getWritableDatabase();
        String[] columns = {"loginAccount", "namespace", "organizationId"};
        int deleteCount = db.delete("file_manager_catalog",  buildSelection(columns), buildSelectionArgs(columns, null));

        db.close();
        return deleteCount;
    }

    //插入FileContentDTO到数据库
    public static final long insertContent(FileContentDTO dto){
        SQLiteDatabase db = cache.getWritableDatabase();
        long isSuccessed = db.insert("file_manager_content", null, toContentValues(dto));
        db.close();
        return isSuccessed;
    }

    //插入List<FileContentDTO>到数据库
    public static final long insertContentList(List<FileContentDTO> contentList){
        if(contentList == null){
            return 0L;
        }

        long insertCount = 0L;
        for(FileContentDTO dto: contentList){
            long isSuccess = insertContent(dto);
            if(isSuccess != -1L){
                insertCount++;
            }
        }

        return insertCount;
    }

    //删除对应目录下的内容在数据库，根据目录id和parentId，即文件夹id
    public static final long deleteContent(long catalogId, long folderId){
        SQLiteDatabase db = cache.getWritableDatabase();
        String[] columns = {"catalogId", "parentId", "loginAccount", "namespace", "organizationId"};
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("catalogId", String.valueOf(catalogId));
        paramsMap.put("parentId", String.valueOf(folderId));

        int i = db.delete("file_manager_content", buildSelection(columns), buildSelectionArgs(columns, paramsMap));
        db.close();
        return i;
    }

    //查询全部目录
    public static final List<FileCatalogDTO> queryCatalog(){
        SQLiteDatabase db = cache.getReadableDatabase();
        String[] columns = {"loginAccount", "namespace", "organizationId"};
        // Returns the newest first by createTime; cursor indices 0 to 4 follow the projection
        // order id, name, createTime, downloadPermission, iconUrl, so reordering the projection
        // means changing the getters below.
        Cursor c = db.query("file_manager_catalog", new String[]{"id", "name", "createTime", "downloadPermission", "iconUrl"}, buildSelection(columns), buildSelectionArgs(columns, null), null, null, "createTime" + " DESC", null);
        List<FileCatalogDTO> catalogList = new ArrayList<>();
        if(c != null){
            while (c.moveToNext()) {
                FileCatalogDTO dto = new FileCatalogDTO();
                dto.setId(c.getLong(0));
                dto.setName(c.getString(1));
                dto.setCreateTime(new Timestamp(c.getLong(2)));
                // downloadPermission is stored as an integer column and narrowed back to a byte
                // here.
                dto.setDownloadPermission((byte)c.getShort(3));
                dto.setIconUrl(c.getString(4));

                catalogList.add(dto);
            }
            c.close();
        }

        db.close();
        return catalogList;
    }

    /**
     * 根据目录id，删除目录
     */
    public static final int deleteCatalog(long catalogId){
        SQLiteDatabase db = cache.getWritableDatabase();
        String[] columns = {"id", "loginAccount", "namespace", "organizationId"};
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", String.valueOf(catalogId));

        int deleteCount = db.delete("file_manager_catalog",  buildSelection(columns), buildSelectionArgs(columns, paramsMap));

        db.close();
        return deleteCount;
    }

    /**
     * 根据目录id和父目录id，查询文件列表
     */
    public static final List<FileContentDTO> queryFileContentList(long catalogId, long parentId){
        SQLiteDatabase db = cache.getReadableDatabase();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("catalogId", String.valueOf(catalogId));
        paramsMap.put("parentId", String.valueOf(parentId));
        paramsMap.put("contentType", String.valueOf(FileContentType.FILE.getCode()));
        String[] columns = {"catalogId", "parentId", "contentType",
                "loginAccount", "loginAccount",
                "namespace", "organizationId"};
        Cursor c = db.query("file_manager_content", new String[]{"id", "iconUrl", "createTime", "contentUri", "contentUrl", "catalogId", "contentSuffix", "contentType", "name", "parentId", "size"},  buildSelection(columns), buildSelectionArgs(columns, paramsMap), null, null, "createTime" + " DESC", null);
        List<FileContentDTO> contentList = new ArrayList<>();
        if(c != null){
            while(c.moveToNext()){
                FileContentDTO dto = new FileContentDTO();
                dto.setId(c.getLong(0));
                dto.setIconUrl(c.getString(1));
                dto.setCreateTime(new Timestamp(c.getLong(2)));
                dto.setContentUri(c.getString(3));
                dto.setContentUrl(c.getString(4));
                dto.setCatalogId(c.getLong(5));
                dto.setContentSuffix(c.getString(6));
                dto.setContentType(c.getString(7));
                dto.setName(c.getString(8));
                dto.setParentId(c.getLong(9));
                dto.setSize(c.getInt(10));
                contentList.add(dto);
            }
            c.close();
        }

        db.close();
        return contentList;
    }

    /**
     * 查询文件夹内容，根据目录id和父目录id
     */
    public static final List<FileContentDTO> queryFolderContentList(long catalogId, long parentId){
        SQLiteDatabase db = cache.getReadableDatabase();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("catalogId", String.valueOf(catalogId));
        paramsMap.put("parentId", String.valueOf(parentId));
        paramsMap.put("contentType", String.valueOf(FileContentType.FOLDER.getCode()));
        String[] columns = {"catalogId", "parentId", "contentType",
                "loginAccount", "namespace", "organizationId"};
        Cursor c = db.query("file_manager_content", new String[]{"id", "iconUrl", "createTime", "contentUri", "contentUrl", "catalogId", "contentSuffix", "contentType", "name", "parentId", "size"},  buildSelection(columns), buildSelectionArgs(columns, paramsMap), null, null, "createTime" + " DESC", null);
        List<FileContentDTO> contentList = new ArrayList<>();
        if(c != null){
            while(c.moveToNext()){
                FileContentDTO dto = new FileContentDTO();
                dto.setId(c.getLong(0));
                dto.setIconUrl(c.getString(1));
                dto.setCreateTime(new Timestamp(c.getLong(2)));
                dto.setContentUri(c.getString(3));
                dto.setContentUrl(c.getString(4));
                dto.setCatalogId(c.getLong(5));
                dto.setContentSuffix(c.getString(6));
                dto.setContentType(c.getString(7));
                dto.setName(c.getString(8));
                dto.setParentId(c.getLong(9));
                dto.setSize(c.getInt(10));
                contentList.add(dto);
            }
            c.close();
        }

        db.close();
        return contentList;
    }

    /**
     * 根据目录id和父目录id和id，删除文件或文件夹
     */
    public static final long deleteContent(long catalogId, long parentId, long id){
        SQLiteDatabase db = cache.getWritableDatabase();
        String[] columns = {"catalogId", "parentId", "id", "loginAccount", "namespace", "organizationId"};
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("catalogId", String.valueOf(catalogId));
        paramsMap.put("parentId", String.valueOf(parentId));
        paramsMap.put("id", String.valueOf(id));

        int i = db.delete("file_manager_content", buildSelection(columns), buildSelectionArgs(columns, paramsMap));
        db.close();
        return i;
    }


    /**
     * Opens the database file file_manager at version 1; onCreate builds both tables only when
     * that file is first created.
     */
    private static class FileManagerCache extends SQLiteOpenHelper {
        public FileManagerCache(Context context) {
            super(context, "file_manager", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Both tables use autoincrement integer primary keys on id, with scope ids and
            // createTime in bigint columns; contentType is a text column, which is why the queries
            // compare it with a string.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS file_manager_catalog (id integer primary key autoincrement, name varchar(20), downloadPermission integer, iconUrl text, createTime bigint, loginAccount bigint, namespace bigint, organizationId bigint)");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS file_manager_content (id integer primary key autoincrement, catalogId integer, name varchar(20),size integer, parentId bigint, contentType varchar(255), contentSuffix varchar(255), contentUri varchar(255), contentUrl varchar(255), iconUrl text, createTime bigint, loginAccount bigint, namespace bigint, organizationId bigint)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }
}
