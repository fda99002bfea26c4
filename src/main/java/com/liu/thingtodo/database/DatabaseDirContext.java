/*
 * Context wrapper that moves database files into a fixed directory, so an SQLiteOpenHelper built
 * on it opens its database there instead of the app's default database folder. Both
 * openOrCreateDatabase overloads go through getDatabasePath, which creates the parent folders
 * first; the mode argument is not used.
 */
package com.liu.thingtodo.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DatabaseDirContext extends ContextWrapper {

    private String dirPath;

    /**
     * Context whose database files are kept under the given directory.
     */
    public DatabaseDirContext(Context base, String dirPath) {
        super(base);
        this.dirPath = dirPath;
    }

    @Override
    public File getDatabasePath(String name) {
        // For example, a dirPath of "/x/Data" and the name "a.db" give "/x/Data/a.db"; missing
        // parent folders are made on demand.
        File file = new File(dirPath + File.separator + name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // This overload passes a path string so the error handler can be supplied along with the
        // factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(),
                factory, errorHandler);
    }
}
