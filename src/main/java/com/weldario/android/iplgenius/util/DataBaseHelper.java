package com.weldario.android.iplgenius.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt SQLite file shipped in the assets as "ipl". The file is copied once into
 * DB_PATH and then opened read-only. onCreate is empty because the schema and rows arrive with the
 * copied file.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * createDataBase, checkDataBase, copyDataBase and openDataBase all build DB_PATH + DB_NAME, so
	 * changing either one changes where every one of them reads and writes. The constructor sets
	 * DB_PATH to the folder the context keeps its databases in.
	 */
	private static String DB_PATH = "/data/data/com.weldario.android.iplgenius.activity/databases/";
	private static String DB_NAME = "ipl";

	public static final String _ID = "_id";
	public static final String SCHEDULE_ID = "schedule_id";
	public static final String SCHEDULE_DATETIME = "schedule_datetime";
	public static final String TEAM1_ID = "team1_id";
	public static final String TEAM2_ID = "team2_id";
	public static final String TEAM1 = "team1";
	public static final String TEAM2 = "team2";
	public static final String VENUE = "venue";
	public static final String SCHEDULE_TABLE_NAME = "IPL_schedule";
	public static final String TEAM_NAME = "team_name";
	public static final String TEAM_ID = "team_id";
	public static final String PLAYER_NAME = "player_name";
	public static final String SQUAD_TABLE_NAME = "squads";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which deletes the local file and
	 * recopies it from the assets.
	 */
	private static final int DATABASE_VERSION = 2;

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		super(context, DB_NAME, null, DATABASE_VERSION);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// Any failure to open counts as "missing", so an unreadable file at that path is
		// overwritten by the asset copy.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase().close();

			try {

				copyDataBase();

			} catch (IOException e) {

				// Copy failures become an Error, so callers that catch IOException or Exception
				// never see them.
				throw new Error("Error copying database " + e);

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;
		boolean returnFlag = false;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		// A null handle means openDatabase threw.
		if (checkDB != null) {

			returnFlag = true;
			checkDB.close();

		}

		return returnFlag;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {

		InputStream myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;

		OutputStream myOutput = new FileOutputStream(outFileName);

		// Copies in 1 KB chunks. read returns -1 at end of stream, so the loop stops on any
		// non-positive count.
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {

			myOutput.write(buffer, 0, length);

		}

		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * The read-only handle is kept in myDataBase and released by close().
	 */
	public void openDataBase() throws SQLException {

		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);

	}

	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * The context argument is not used; deletion goes through the helper's own context.
	 */
	public void deleteAndUpdateDB(Context context) {
		myContext.deleteDatabase(DB_PATH + DB_NAME);

		try {
			this.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs when DATABASE_VERSION is above the stored version. Local changes to the file are
		// discarded and replaced by the asset copy. The copy is made here, as createDataBase would
		// open the database again while the helper is still opening it.
		myContext.deleteDatabase(DB_PATH + DB_NAME);

		try {
			copyDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns at most 10 rows, ordered by player name. The activity is not used and the cursor is
	 * not managed, so the caller closes it.
	 */
	public Cursor allSquads(Activity activity) {
		String[] result_columns = new String[] { _ID, PLAYER_NAME, TEAM_ID };
		String orderBy = PLAYER_NAME;

		myDataBase = getReadableDatabase();
		Cursor allRows = myDataBase.query(SQUAD_TABLE_NAME, result_columns,
				null, null, null, null, orderBy, "10");

		return allRows;
	}

	/**
	 * Returns whole Schedule table
	 * 
	 * @param activity
	 */
	public Cursor allSchedule(Activity activity) {
		String[] result_columns = new String[] { _ID, SCHEDULE_ID,
				SCHEDULE_DATETIME, TEAM1_ID, TEAM2_ID, TEAM1, TEAM2, VENUE };
		String orderBy = SCHEDULE_ID;

		myDataBase = getReadableDatabase();
		Cursor allRows = myDataBase.query(SCHEDULE_TABLE_NAME, result_columns,
				null, null, null, null, orderBy, null);
		return allRows;
	}

	/**
	 * count total rows in squad table
	 */
	public long count() {

		myDataBase = getReadableDatabase();
		return DatabaseUtils.queryNumEntries(myDataBase, SQUAD_TABLE_NAME);
	}

	/**
	 * criteria for select only playing players
	 * 
	 * @param activity
	 * @param team1
	 * @param team2
	 */
	public Cursor squadCriteria(Activity activity, String team1, String team2) {

		String[] result_columns = new String[] { _ID, PLAYER_NAME, TEAM_ID };
		String orderBy = PLAYER_NAME;
		// Matches players of either team, so swapping team1 and team2 gives the same rows.
		String where = TEAM_ID + "=? OR " + TEAM_ID + "=?";
		String whereArgs[] = { team2, team1 };
		myDataBase = getReadableDatabase();
		Cursor allRows = myDataBase.query(SQUAD_TABLE_NAME, result_columns,
				where, whereArgs, null, null, orderBy, null);

		// The activity now deactivates and closes this cursor along with its own lifecycle.
		activity.startManagingCursor(allRows);
		return allRows;
	}

}
