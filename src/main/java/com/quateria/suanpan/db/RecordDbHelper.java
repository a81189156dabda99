/*
 * Opens the SQLite database named record at schema version 1 and creates its single record table
 * the first time the database is opened. onUpgrade does nothing, so raising the version leaves the
 * existing table unchanged.
 */
package com.quateria.suanpan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDbHelper extends SQLiteOpenHelper {

    public RecordDbHelper(Context context) {
        super(context, "record", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table record(_id integer primary key autoincrement, name nvarchar(20),   recordtime nvarchar(20), addtime nvarchar(100), challengetype nvarchar(20), difficult nvarchar(20),  abacustype nvarchar(20)) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
