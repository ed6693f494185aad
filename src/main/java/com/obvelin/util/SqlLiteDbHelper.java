/*
 * Manages a prebuilt SQLite database that ships as an app asset. The copy method overwrites the
 * app's database file with the asset. openDataBase then opens that file read-write into the
 * database field, which the two Cursor queries use, so they must be called after it or database is
 * null. The JSON export instead uses the helper's getReadableDatabase. close releases both
 * handles.
 */
package com.obvelin.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqlLiteDbHelper extends SQLiteOpenHelper {

	private static String databasePath = "";
	private SQLiteDatabase database;
	Context context;

	public SqlLiteDbHelper(Context context) {
		super(context, "kabirdoha.sqlite", null, 1);
		// databasePath is static, so each new instance overwrites it with the databases directory
		// under the app's package data folder.
		databasePath = "/data/data/" + context.getPackageName() + "/databases/";
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private boolean databaseExists() {
		File file = new File(databasePath + "kabirdoha.sqlite");
		return file.exists();
	}

	// Replaces any existing database with the copy bundled in the assets.
	public void CopyDataBaseFromAsset() throws IOException {
		// Deleting first normally makes databaseExists return false, so the asset is copied on
		// each call rather than only on first run.
		context.deleteDatabase("kabirdoha.sqlite");
		if (!databaseExists()) {
			InputStream myInput = context.getAssets().open("kabirdoha.sqlite");
			try {
				String outputFileName = databasePath + "kabirdoha.sqlite";
				File databaseFiledirectory = new File(databasePath);
				if (!databaseFiledirectory.exists()) {
					// mkdir creates only the last directory level, so the package data folder must
					// already exist.
					databaseFiledirectory.mkdir();
				}
				OutputStream myOutput = new FileOutputStream(outputFileName);
				try {
					byte[] buffer = new byte[1024];
					int length;
					// read returns -1 at end of stream, which ends the loop; each chunk is at most
					// 1024 bytes.
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}
					myOutput.flush();
				} finally {
					myOutput.close();
				}
			} finally {
				myInput.close();
			}
		}
	}

	public void openDataBase() {
		database = SQLiteDatabase.openDatabase(databasePath + "kabirdoha.sqlite", null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY
						| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	@Override
	public synchronized void close() {
		// super.close runs only when openDataBase has set the field.
		if (database != null) {
			database.close();
			super.close();
		}
	}  

	public Cursor getAllData(String tablename) {

		String Query = "SELECT * FROM " + tablename;

		return database.rawQuery(Query, null);
	}

	public Cursor getPosition(String tablename, String id) {

		String Query = "SELECT * FROM " + tablename + " where shayri_id=" + id;

		return database.rawQuery(Query, null);
	}

	// Returns every row of the table as a JSON array of column-name/value objects.
	public String getAllValurFromTable(String tablename) {
		SQLiteDatabase db = getReadableDatabase();
		String Query = "SELECT * from " + tablename + ";";
		Cursor mCursor = db.rawQuery(Query, null);
		JSONArray jsonArray = new JSONArray();
		if (mCursor.moveToFirst()) {

			do {
				JSONObject object = new JSONObject();
				for (int j = 0; j < mCursor.getColumnCount(); j++) {
					try {
						// getString returns every value as text, so a column holding 5 becomes
						// "5". A null column has its key dropped, since JSONObject.put with null
						// removes the name.
						object.put(mCursor.getColumnName(j), mCursor.getString(j));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				jsonArray.put(object);

			} while (mCursor.moveToNext());
			db.close();

		}
		mCursor.close();
		db.close();
		return jsonArray.toString();
	}

}
