package com.telmefen.fitcalc.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {
	
	final String LOG_TAG = "myLogs";
	
	final static String sDbName = "FoodDb";
	final static int DB_VERSION = 1;
	private Context mDbContext;

	static String sDbPath;

	/**
	 * Constructor Takes and keeps a reference of the passed Context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DBHelper(Context context) {
		// The version is 1 and onUpgrade is empty, so raising DB_VERSION will not migrate an
		// existing copied database.
		super(context, sDbName, null, DB_VERSION);
		mDbContext = context;
		// Static path shared by every helper; each new helper overwrites it with the same database
		// path.
		sDbPath = mDbContext.getDatabasePath(sDbName).getPath();
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * **/
	public void createDataBase() throws IOException {

		// The copy runs only if the file cannot be opened, so a database that already exists is
		// never replaced from assets.
		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// Opening once makes the system create the database folder and an empty file, which
			// the copy then overwrites.
			this.getWritableDatabase();

			try {
				copyDataBase();
			} catch (IOException e) {
				// A failed copy is logged and its file deleted, so the next checkDataBase call
				// finds no database and copies again.
				Log.e(LOG_TAG, "Error copying database");
				mDbContext.deleteDatabase(sDbName);
			}
		}
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed.
	 * **/
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = mDbContext.getAssets().open(sDbName);

		// Path to the just created empty db
		String outFileName = sDbPath;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream; a zero-length read would also stop the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		// The streams are closed only on success; an exception during the copy leaves both open.
		myOutput.close();
		myInput.close();
	}

	/**
	 * Opens Database <code>sDbName</code> from <code>sDbPath</code>
	 * */
	public SQLiteDatabase openDataBase() throws SQLException {

		// Opens read-write, so the copied asset database is changed in place and its schema must
		// match Tables.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(sDbPath, null,
				SQLiteDatabase.OPEN_READWRITE);

		return db;
	}

	/**
	 * Checks if database file already exists.
	 * 
	 * @return {@code true} if database exists, {@code false} otherwise
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			// Opening read-only is used only as an existence test; any SQLiteException is taken to
			// mean "no database yet".
			checkDB = SQLiteDatabase.openDatabase(sDbPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// database does't exist yet.
			Log.e(LOG_TAG, "Database does't exist yet");
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB == null ? false : true;
	}

	/**
	 * Empty on purpose: the schema comes from the asset file, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
