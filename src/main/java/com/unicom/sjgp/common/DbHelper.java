/*
 * Single SQLiteOpenHelper for sjgp.sqlite. onCreate builds seven tables, and the helpers build SQL
 * by joining a table name with a caller-written where clause. insert, delete and insertAndUpdate
 * take an optional open database and return a database handle, so the caller can pass it into the
 * next write. Failures are caught and show only through return values: -1 from count, and null
 * from query, insert and insertAndUpdate.
 */
package com.unicom.sjgp.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库表结构：二代证件唯一确定一个用户，故而为主键。
 */
public class DbHelper extends SQLiteOpenHelper{
	
	public static final String sdbName 			= "sjgp.sqlite";
	
	public static final String tblBuyuser 		= "buyuser";
	public static final String tblNews 			= "news";
	public static final String tblStartNow 		= "startnow";
	public static final String tblStartUsed 	= "startused";
	public static final String tblDestUsed 		= "destused";
	public static final String tblDdList 		= "ddlist";
	public static final String tblTnList 		= "tnlist";
	
	/**
	 * Created once and kept; later getInstance calls ignore their context argument.
	 */
	private static DbHelper inst 	= null;
	
	private DbHelper(Context context) {
		super(context, sdbName, null, Consts.verDateBase);
	}

	public static DbHelper getInstance(Context context){
		if (DbHelper.inst == null) {
			try{
				// If construction throws, inst stays null, null is returned, and the next call
				// tries again.
				DbHelper.inst = new DbHelper(context);
			}catch(Throwable e){
			}
		}
		return DbHelper.inst;
	}

	/**
	 * Opening the database creates the file and runs onCreate on first use; any failure is
	 * ignored.
	 */
	public void makeSureDb(){
		try{
			getReadableDatabase();
		}catch(Throwable e){
			
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table is created in its own try block, so one failed statement does not stop the
		// rest.
		tableBuyUser(db);
		tableNews(db);
		tableStartNow(db);
		tableStartUsed(db);
		tableDestUsed(db);
		tableDdList(db);
		tableTnList(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion ==newVersion) 
			return;		
		// Old versions 0 through 4 all fall through to break with no statements, so existing
		// tables are kept as they are.
		switch(oldVersion){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			break;
		}
	}

	/**
	 * One row per sfz value, because sfz is the primary key.
	 */
	private void tableBuyUser(SQLiteDatabase db){
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("create table ");
			sql.append(tblBuyuser);
			sql.append(" (");
			sql.append("sfz text primary key ,");
			sql.append("name text,");
			sql.append("gender text,");
			sql.append("phone text");
			sql.append(")");
			db.execSQL(sql.toString());
		}catch(Throwable e){
			
		}
	}

	private void tableNews(SQLiteDatabase db){
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("create table ");
			sql.append(tblNews);
			sql.append(" (");
			sql.append("ggrqsj text primary key ,");
			sql.append("ggbt text,");
			sql.append("zwadd text,");
			sql.append("img text");
			sql.append(")");
			db.execSQL(sql.toString());
		}catch(Throwable e){
			
		}
	}
	
	private void tableStartNow(SQLiteDatabase db){
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("create table ");
			sql.append(tblStartNow);
			sql.append(" (");
			sql.append("start text primary key )");
			db.execSQL(sql.toString());
		}catch(Throwable e){
			
		}
	}

	private void tableStartUsed(SQLiteDatabase db){
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("create table ");
			sql.append(tblStartUsed);
			sql.append(" (");
			sql.append("start text primary key ,");
			sql.append("count integer)");
			db.execSQL(sql.toString());
		}catch(Throwable e){
			
		}
	}
	
	private void tableDestUsed(SQLiteDatabase db){
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("create table ");
			sql.append(tblDestUsed);
			sql.append(" (");
			sql.append("dest text primary key ,");
			sql.append("count integer)");
			db.execSQL(sql.toString());
		}catch(Throwable e){
			
		}
	}
	
	/**
	 * Order rows are keyed by ddh, so a second insert with the same ddh fails.
	 */
	private void tableDdList(SQLiteDatabase db){
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("create table ");
			sql.append(tblDdList);
			sql.append(" (");
			sql.append("ddh text primary key ,");
			sql.append("ddsj text,");
			sql.append("cc text,");
			sql.append("kpsj text,");
			sql.append("zd text,");
			sql.append("zs text,");
			sql.append("zje text,");
			sql.append("sfz text,");
			sql.append("name text,");
			sql.append("tel text,");
			sql.append("ccz text,");
			sql.append("ddzt text");
			sql.append(")");
			db.execSQL(sql.toString());
		}catch(Throwable e){
			
		}
	}

	/**
	 * Holds at most one tn/pj row per ddh.
	 */
	private void tableTnList(SQLiteDatabase db){
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("create table ");
			sql.append(tblTnList);
			sql.append(" (");
			sql.append("ddh text primary key ,");
			sql.append("tn text,");
			sql.append("pj text");
			sql.append(")");
			db.execSQL(sql.toString());
		}catch(Throwable e){
			
		}
	}
	
	/**
	 * Runs any single statement on the writable database, returns nothing, and drops errors.
	 */
	public void execSql(String sql){
		try{
			SQLiteDatabase dbInst = getWritableDatabase();
			dbInst.execSQL(sql);
		}catch(Throwable e){
			e.getMessage();
		}
	}
	
	public void drop(SQLiteDatabase db, String table){
		try{
			// Runs on the handle it is given, not on this helper's own database.
			db.execSQL("drop table "+table);
		}catch(Throwable e){
			e.getMessage();
		}
	}
	
	/**
	 * Example: count("ddlist", "sfz='1'") runs "select count(*) from ddlist where sfz='1'", and a
	 * null where counts every row. The result is -1 on failure, and the cursor is closed in every
	 * case.
	 */
	public int count(String table, String where){
		Cursor cursor = null;
		int nRet = -1;
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("select count(*) from ");
			sql.append(table);
			sql.append(where != null?" where ":"");
			sql.append(where == null ? "" : where);
			SQLiteDatabase dbInst = getReadableDatabase();
			cursor = dbInst.rawQuery(sql.toString(), null);
			if(cursor.moveToFirst()){
				nRet = cursor.getInt(0);
			}
		}catch(Throwable e){
			e.getMessage();
		}finally{
			DbHelper.close(cursor);
		}
		return nRet;
	}
	
	/**
	 * Returns the open cursor, which the caller must close with DbHelper.close. Returns null on
	 * failure.
	 */
	public Cursor query(String table, String where){
		Cursor cursor = null;
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("select * from ");
			sql.append(table);
			sql.append(where != null?" where ":"");
			sql.append(where == null ? "" : where);
			SQLiteDatabase dbInst = getReadableDatabase();
			cursor = dbInst.rawQuery(sql.toString(), null);
		}catch(Throwable e){
			e.getMessage();
		}
		return cursor;
	}
	
	/**
	 * A null where deletes every row. The handle used is returned even when the statement failed.
	 */
	public SQLiteDatabase delete(String table, String where, SQLiteDatabase dbInst){
		try{
			if(dbInst == null){
				dbInst = getWritableDatabase();
			}
			StringBuilder sql = new StringBuilder();
			sql.append("delete from ");
			sql.append(table);
			sql.append(where != null?" where ":"");
			sql.append(where == null ? "" : where);
			dbInst.execSQL(sql.toString());
		}catch(Throwable e){
			e.getMessage();
		}	
		return dbInst;
	}
	
	/**
	 * SQLiteDatabase.insert returns -1 on failure, so a null result here means the row was not
	 * written.
	 */
	public SQLiteDatabase insert(String table, ContentValues cv, SQLiteDatabase dbInst){
		SQLiteDatabase ret = null;
		try{
			if(dbInst == null){
				dbInst = getWritableDatabase();
			}			
			long r = dbInst.insert(table, null, cv);
			
			if(r>=0){
				ret = dbInst;
			}
			
		}catch(Throwable e){
			e.getMessage();
		}
		return ret;
	}
	
	/**
	 * Writes a row keyed by column zjid: it looks up zjVal, updates the row if found, and
	 * otherwise inserts cv as given. String.valueOf turns a null zjVal into the text "null", which
	 * is then matched literally.
	 */
	public SQLiteDatabase insertAndUpdate(String table, ContentValues cv, 
			String zjid, String zjVal, SQLiteDatabase dbInst){
		SQLiteDatabase ret = null;
		Cursor cursor = null;
		try{
			if(dbInst == null){
				dbInst = getWritableDatabase();
			}
			StringBuilder where = new StringBuilder();
			where.append(zjid);
			where.append("=");
			// key value is bound as an argument, not spliced into the SQL
			where.append("? ");
			String[] whereArgs = new String[]{ String.valueOf(zjVal) };
			StringBuilder sql = new StringBuilder();
			sql.append("select ");
			sql.append(zjid);
			sql.append(" from ");
			sql.append(table);
			sql.append(" where ");
			sql.append(where);
			cursor = dbInst.rawQuery(sql.toString(), whereArgs);
			long r = -1;
			if(cursor.moveToFirst()){
				// Removes the key from the caller's ContentValues so the update does not rewrite
				// it; cv stays changed after the call.
				cv.remove(zjid);
				r = dbInst.update(table, cv, where.toString(), whereArgs);
			}else{
				r = dbInst.insert(table, null, cv);
			}
			if(r>=0){
				ret = dbInst;
			}
		}catch(Throwable e){
			e.getMessage();
		}finally{
			DbHelper.close(cursor);
		}
		return ret;
	}
	
	/**
	 * A missing column gives index -1, getString then throws, and null is returned.
	 */
	public static String getValueAsString(Cursor cursor, String columnName){
		String ret = null;
		try{
			int idx = cursor.getColumnIndex(columnName);
			ret = cursor.getString(idx);
		}catch(Throwable e){
			e.getMessage();
		}
		return ret;
	}
	
	/**
	 * Tolerates a null cursor and ignores errors on close.
	 */
	public static void close(Cursor cursor){
		if(cursor != null){
			try{
				cursor.close();
			}catch(Throwable e){
				
			}
		}
	}
}
