/*
 * Opens "IPL.db" and reads or adds player rows in its squads table. onCreate and onUpgrade do
 * nothing, so the table must already exist in the file. Each method reopens the database into one
 * static handle that all instances share, and closeDb closes whatever handle was stored last.
 */
package com.weldario.android.iplgenius.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SquadEntity extends SQLiteOpenHelper {
	  public static final String _ID = "_id"; 
	  public static final String TABLE_NAME = "squads";
	  public static final String TEAM_ID = "team_id";
	  public static final String PLAYER_NAME = "player_name";
	  public static final String TEAM_NAME = "team_name";
	  
	  private static final String DATABASE_NAME = "IPL.db";
	   
	  private static final int DATABASE_VERSION = 1;
	  
	  /**
	   * Static, so every instance overwrites the same handle on each call.
	   */
	  private static SQLiteDatabase db;

	  public SquadEntity(Context context) {        
		  super(context, DATABASE_NAME, null, DATABASE_VERSION);        
	  }        
	    
	  public SquadEntity(Context context, String name,
			  SQLiteDatabase.CursorFactory factory, int version) {            
		  super(context, name, factory, version);        
		  }  

	  /**
	   * Does nothing if no method has run yet and db is still null.
	   */
	  public static void closeDb() {
		  if (db != null) {
			  db.close();
			  }
	  }
  
  
    @Override
	public void onCreate(SQLiteDatabase db) {
	}
    
    @Override
 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * insertOrThrow throws SQLException when the row cannot be added, rather than returning -1.
     */
    public void insert(String team_id,String team_name, String player_name) {
    	 db = this.getWritableDatabase();
    	 
    	 ContentValues values = new ContentValues();

    	 values.put(TEAM_ID, team_id);
    	 values.put(PLAYER_NAME, player_name); 
    	 values.put(TEAM_NAME, team_name); 
    	    
    	 db.insertOrThrow(TABLE_NAME, null, values);
    	  }
    
    /**
     * The "10" limit keeps only the first ten players by name; the activity then manages the
     * cursor's lifecycle.
     */
    public Cursor all(Activity activity) {
    	 
    	 String[] result_columns = new String[] {
    	   _ID, PLAYER_NAME, TEAM_NAME,TEAM_ID };
    	 String orderBy = PLAYER_NAME;
    	 
    	 db = this.getReadableDatabase(); 
    	 Cursor allRows = db.query(TABLE_NAME, result_columns, 
    	                     null, null, null, null, orderBy,"10");
    	 
    	 activity.startManagingCursor(allRows);
    	 return allRows;
    	}
    
    
    /**
     * Counts every row of the table, with no filter.
     */
    public long count() {
    	
    	 db = this.getReadableDatabase(); 
    	return DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }
    
    public Cursor criteria(Activity activity,String team1,String team2) {
   	 
   	 String[] 	result_columns = new String[] {_ID, PLAYER_NAME, TEAM_NAME,TEAM_ID };
   	 String 	orderBy 	   = PLAYER_NAME;
   	 // The IN list matches players of either team; passing the same id twice returns that one
   	 // team.
   	 String		where		   = TEAM_ID+" IN (?,?)";
   	 String 	whereArgs[]    = {team1,team2};
   	 
   	 db = this.getReadableDatabase(); 
   	 Cursor allRows = db.query(TABLE_NAME, result_columns, where, 
   	       whereArgs, null, null, orderBy,null);
   	 
   	 // The activity deactivates and closes this cursor with its own lifecycle.
   	 activity.startManagingCursor(allRows);
   	 return allRows;
   	}

	
}
