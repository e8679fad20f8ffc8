/*
 * Keeps one category choice per anime in a single SQLite table, keyed by the anime's number stored
 * as text. addData inserts a row and reports a key clash as false. updateData rewrites the choice
 * for an existing key, and getData reads the choice back as a cursor.
 */
package com.dravinor.animeseasonsummer2020;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String DATABASENAME = "DATABASESUMMER2020.db";
    public static final String TABLEBASE = "TABLENAMESUMMER2020";
    public static final String COL1 = "ID";
    public static final String COL2 = "POS";

    public DataBaseHelper(Context context) {
        super(context, DATABASENAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Making ID the primary key is what makes a second insert for the same anime fail, which
        // AdapterAnime turns into an update.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLEBASE + " (" + COL1 + " TEXT PRIMARY KEY, "
                + COL2 + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLEBASE);
    }

    public boolean addData(String anime, int pos){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL1, anime);
        contentValues.put(COL2, pos);

        // insert reports failure, including a duplicate ID, by returning -1 rather than throwing.
        long result = sqLiteDatabase.insert(TABLEBASE, null, contentValues);
        return result != -1;
    }

    public boolean updateData(String anime, int pos){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, pos);

        long result = sqLiteDatabase.update(TABLEBASE, contentValues, COL1 + " = ?",
                new String[]{anime});
        // update returns the number of rows changed, so 0 means no row has this ID.
        return result != 0;
    }

    public Cursor getData(int id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // The caller receives an open cursor and must close it; getPos does so with
        // try-with-resources.
        return sqLiteDatabase.rawQuery("SELECT " + COL2 + " FROM " +
                TABLEBASE + " WHERE " + COL1 + " = " + id, null);
    }

}
