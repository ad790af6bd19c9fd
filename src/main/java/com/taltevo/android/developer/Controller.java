/*
 * Developer tools that copy the app's databases and shared preferences to folders under external
 * storage, append to a size-capped log file there, and delete those copies. All paths are fixed
 * once in the static initialisers from the external storage root and the application id. The
 * single instance keeps the Context it was first created with and uses it for database lookups and
 * toast messages. Copies go through copyDirectory and copyFile, which report failures only by
 * printing stack traces.
 */
package com.taltevo.android.developer;

import android.content.Context;
import android.os.Environment;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.common.tools.CrashHandler;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.FileConstants;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.manager.ToastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Controller {
    private static final String TAG = "Controller";

    public static final String OUT_PATH_LOG;

    private static final String rootDir;
    private static final String dbPath;
    private static final String sharedPrefsPath;
    /**
     * Taken from CrashHandler; delAll removes it together with rootDir.
     */
    private static final String crashPath = CrashHandler.getInstance().getCrashFileSavePath();

    static {
        rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                FileConstants.PATH_ROOT + "developer";
        // Every export path lies under rootDir, so deleting rootDir in delAll removes the
        // database, preference and log output together.
        dbPath = rootDir + "/database";
        sharedPrefsPath = rootDir + "/shared_prefs";
        String crashPath = rootDir + "/crash";
        OUT_PATH_LOG = rootDir + "/" + TaltevoApp.getBaseConfig().getApplicationId() + ".log";
    }

    private static Controller instance;
    private final Context context;

    private File logFile=new File(OUT_PATH_LOG);

    private Controller(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their Context argument.
     */
    public static synchronized Controller getInstance(Context context) {
        if (null == instance) {
            instance = new Controller(context);
        }
        return instance;
    }

    public static String getOutPathDb() {
        return dbPath;
    }

    public static String getOutPathSharedPrefs() {
        return sharedPrefsPath;
    }

    public void delAll() {
        deleteRecursive(new File(crashPath));
        deleteRecursive(new File(rootDir));

        ToastManager.showToastShort(context, context.getString(R.string.developer_controller_delete_all));
    }

    public void delOutDB() {
        deleteRecursive(new File(dbPath));
        ToastManager.showToastShort(context, context.getString(R.string.developer_controller_delete_out_database));
    }

    public void delOutSharedPrefs() {
        deleteRecursive(new File(sharedPrefsPath));
        ToastManager.showToastShort(context, context.getString(R.string.developer_controller_delete_out_sharedprefs));
    }

    public String getServer() {
        return StaticUtils.getServerBase();
    }

    public void writeOutDB() {
        String path = "";
        String databaseName = "";
        String databasePath = "";

        // Lists every database the Context knows and copies each file by name into dbPath;
        // FileOutputStream overwrites an earlier copy of the same name.
        String[] databaseNames = context.databaseList();
        File dir;
        dir = new File(dbPath);
        // The folder must exist first, or opening each destination in copyFile fails with
        // FileNotFoundException.
        dir.mkdirs();

        for (String name : databaseNames) {
            databaseName = name;
            databasePath = context.getDatabasePath(databaseName).getPath();
            path = databasePath;
            copyFile(path, dir + "/" + databaseName);
        }
        ToastManager.showToastShort(context, context.getString(R.string.developer_controller_write_out_database));
    }
    public void writeOutLog(String log){
        if(logFile==null){
            logFile=new File(OUT_PATH_LOG);
        }

        // Creates rootDir if needed before the append.
        if(logFile.getParentFile()!=null&&!logFile.getParentFile().exists()) {
            logFile.getParentFile().mkdirs();
        }

        if(logFile.exists()){
            // Once the log passes 2 MB (1024*1024*2 = 2,097,152 bytes), it is deleted before this
            // append rather than trimmed.
            if(logFile.length()>1024*1024*2){
                logFile.delete();
            }
        }

        FileUtils.addContentToFile(logFile.getPath(),log);
    }

    public void writeOutSharedPrefs() {
        // Reads the preferences folder directly from the app's private data path, built from its
        // application id.
        String spFolderPath = "/data/data/" + TaltevoApp.getBaseConfig().getApplicationId() + "/shared_prefs";

        File dir;
        dir = new File(sharedPrefsPath);
        dir.mkdirs();
        copyDirectory(new File(spFolderPath), dir);
        ToastManager.showToastShort(context, context.getString(R.string.developer_controller_write_out_sharedprefs));
    }

    /**
     * Children are removed first because File.delete fails on a directory that is not empty.
     */
    private void deleteRecursive(File file) {
        if (file.isDirectory()) // 如果是一个目录
        {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteRecursive(f);
            }
        }
        file.delete();
        ELog.d(TAG, "delFile file:" + file);
    }

    private void copyDirectory(File srcDir, File destDir) {
        // A plain-file source is copied to destDir's own path, not into it.
        if (srcDir.isFile()) {
            copyFile(srcDir.toString(), destDir.toString());
        } else {
            File[] sourceFiles = srcDir.listFiles();
            if (sourceFiles == null) {
                return;
            }
            for (File sourceFile : sourceFiles) {
                if (sourceFile.isFile()) {
                    copyFile(sourceFile.toString(), destDir.toString() + "/" + sourceFile.getName());
                } else {
                    // Subfolders are recreated under destDir and copied depth-first.
                    File destFile = new File(destDir.toString() + "/" + sourceFile.getName());
                    destFile.mkdirs();
                    copyDirectory(sourceFile, destFile);
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks; an open, read or write failure is printed and skipped, leaving any
     * partly written destination in place.
     */
    private void copyFile(String src, String dst) {
        ELog.d(TAG, "copy from:" + src + ", to:" + dst);
        InputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);

            byte[] buffer = new byte[1024];
            int count;
            while ((count = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }

            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
