package com.velvira.library.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a database shipped in the app assets. The asset is named like the database and is copied
 * into the app's databases folder. Subclasses move data across versions in upgradeDatabase.
 */
public abstract class TMCStaticDatabaseOpenHelper extends SQLiteOpenHelper {
    private SQLiteDatabase mCurrentDB;
    private String DB_PATH;
    private Context mCtx;
    private String mName;
    private boolean newDatabase = false;
    private int dbVersion;


    public TMCStaticDatabaseOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        mCtx = context;
        mName = name;
        // The database file is DB_PATH + mName. The same mName is also the asset name that
        // copyDBToFolderWithTargetName reads.
        DB_PATH = mCtx.getDatabasePath(name).getParent() + "/";
        this.dbVersion = version;
    }

    public TMCStaticDatabaseOpenHelper(Context context, String name,
                                       SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mCtx = context;
        mName = name;
        DB_PATH = mCtx.getDatabasePath(name).getParent() + "/";
        this.dbVersion = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v("[SOS Android]", "onCreate called");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("[SOS Android]", "OnUpgrade called, from " + oldVersion + ".0 to " + newVersion + ".0");

        // copy the packaged database from the assets to a temporary file
        SQLiteDatabase tempDB = copyDBToFolderWithTargetName("Temp.sql");

        // tempDB is a fresh copy of the packaged asset, written to Temp.sql in the same folder. It
        // is overwritten on every upgrade, so the subclass can read current packaged data next to
        // the device data.
        upgradeDatabase(db, tempDB, oldVersion, newVersion);

        // store the new database version in shared prefs
        SharedPreferences prefs = mCtx.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the new version is stored before tempDB is closed and
        // the method returns.
        prefs.edit().putInt("CURRENT_DB_VERSION_KEY", newVersion).commit();
        tempDB.close();
    }

    public boolean isNewDatabase() {
        return newDatabase;
    }

    /* Implemented by subclasses and called by onUpgrade.
    * db is the database currently stored on the device.
    * packagedDB is a temporary copy of the database shipped in the assets.
    * oldVersion is the version of the database currently stored on the device.
    * newVersion is the version requested by this helper.
    */
    public abstract void upgradeDatabase(SQLiteDatabase db, SQLiteDatabase packagedDB,
                                         int oldVersion, int newVersion);

    /**
     * Synchronized so concurrent first callers open or copy the file only once. Every later call
     * returns the same instance.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (mCurrentDB == null)
            createDatabase();

        return mCurrentDB;
    }

    private void createDatabase() {
        Log.v("[TMC]", "StaticDatabaseOpenHelper createDatabase");
        String dbFilePath = DB_PATH + mName;
        try {
            mCurrentDB = SQLiteDatabase.openDatabase(dbFilePath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            // no usable database yet; it is copied from the assets below
        }

        // Null means the direct open above failed, so the packaged asset is copied to the file.
        if (mCurrentDB == null) {
            mCurrentDB = copyDBToFolderWithTargetName(mName);
        } else {
            // Opening through SQLiteOpenHelper is what runs onUpgrade when the stored version is
            // below dbVersion. It has to run before setVersion below overwrites that stored
            // version, and only on an existing file, so no empty database is held open under the
            // copy.
            getWritableDatabase();
            newDatabase = false;
        }

        // Stamps the requested version so the next SQLiteOpenHelper open treats the file as
        // current.
        if (mCurrentDB != null)
            mCurrentDB.setVersion(dbVersion);
    }

    /**
     * Always copies asset mName, whatever dbName is, and overwrites any existing file. An
     * IOException is only printed: newDatabase is still set and the open below still runs.
     */
    private SQLiteDatabase copyDBToFolderWithTargetName(String dbName) {
        String dbFileName = DB_PATH + dbName;
        // copy db from assets folder to app folder
        InputStream myInput;
        try {
            myInput = mCtx.getAssets().open(mName);
            // target file in the databases folder
            OutputStream myOutput = new FileOutputStream(dbFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Copies in chunks of up to 1024 bytes until read reports no more data.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        newDatabase = true;
        return SQLiteDatabase.openDatabase(dbFileName, null,
                SQLiteDatabase.OPEN_READWRITE);
    }
}
