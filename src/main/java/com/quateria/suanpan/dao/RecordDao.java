/*
 * Reads and writes challenge rows in the record table created by RecordDbHelper. Each method opens
 * its own database handle and closes it before returning, so no connection is kept between calls.
 */
package com.quateria.suanpan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quateria.suanpan.abacus.ChallengeRecord;
import com.quateria.suanpan.db.RecordDbHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordDao {
	
	private RecordDbHelper recordDbHelper;

    public RecordDao(Context context){
        this.recordDbHelper = new RecordDbHelper(context);
    }

	/**
	 * 按算盘类型查询记录
	 */
	public List<ChallengeRecord> queryRecords(int abacusType) {
		
		SQLiteDatabase db = recordDbHelper.getReadableDatabase();
		List<ChallengeRecord> records = new ArrayList<>();
		System.out.println("df1dee");
		// Filters on abacus type and sorts by descending _id, so the most recently inserted
		// records come first.
		Cursor c = db.rawQuery(" select _id,name,recordtime,addtime,challengetype,difficult,abacustype from record  where abacustype=? order by _id desc ", new String[]{String.valueOf(abacusType)});
		while(c.moveToNext()){
			System.out.println("dfdee");
			// The type columns are declared nvarchar, which gives them text affinity in SQLite;
			// getInt converts the stored text back to a number.
			ChallengeRecord record = new ChallengeRecord(
					c.getString(c.getColumnIndex("name")), 
					c.getString(c.getColumnIndex("recordtime")), 
					c.getString(c.getColumnIndex("addtime")),
					c.getInt(c.getColumnIndex("challengetype")),
					c.getInt(c.getColumnIndex("difficult")),
					c.getInt(c.getColumnIndex("abacustype"))
					);
			record.setId(c.getInt(c.getColumnIndex("_id")));
			records.add(record);
			
		}
		
		// The cursor and the database are closed only after the loop has copied every row into
		// plain objects, so the returned list does not depend on either one.
		c.close();
		db.close();
		System.out.println("dfdee");
		return records;
	}
	
	
	 /**
     * 添加
     */
    public boolean insertRecord(ChallengeRecord challengeRecord) {
        SQLiteDatabase db = recordDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",challengeRecord.getName());
        values.put("recordtime", challengeRecord.getRecordTime());
        values.put("addtime", challengeRecord.getAddTime());
        values.put("challengetype", challengeRecord.getChallengeType());
        values.put("difficult", challengeRecord.getDifficulty());
        values.put("abacustype", challengeRecord.getAbacusType());
        long rowId = db.insert("record",null,values);
        db.close();
        // SQLiteDatabase.insert returns -1 on failure, and autoincrement ids start at 1, so any
        // positive id means the row was stored.
        return rowId > 0 ;
    }

}
