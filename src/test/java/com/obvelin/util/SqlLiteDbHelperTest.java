/*
 * Robolectric tests for SqlLiteDbHelper that install a copied three-row doha database, then check
 * whole-table reads, lookup by id, JSON export, reinstalling over edited rows, and closing. setUp
 * runs before each test, so every test starts from the same three rows.
 */
package com.obvelin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlLiteDbHelperTest {

	/**
	 * The expected export: ids are quoted strings here, even though readsEveryRow reads the same
	 * column with getInt.
	 */
	private static final String ALL = "[{\"shayri_id\":\"1\",\"doha\":\"Slow rain fills the well.\"},"
			+ "{\"shayri_id\":\"2\",\"doha\":\"A kind word costs nothing.\"},"
			+ "{\"shayri_id\":\"3\",\"doha\":\"The lamp shows the path, not the walker.\"}]";

	private Context context;
	private SqlLiteDbHelper helper;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// On a phone /data/data/<package> is the app's data folder; Robolectric keeps it in a temp dir.
		Path link = Paths.get("/data/data", context.getPackageName());
		Files.createDirectories(link.getParent());
		// Removing the old link first matters because createSymbolicLink throws when the path
		// already exists, and setUp runs once per test.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, context.getDataDir().toPath());
		helper = new SqlLiteDbHelper(context);
		helper.CopyDataBaseFromAsset();
	}

	@Test
	public void installReplacesChangedAndDeletedRows() throws Exception {
		assertTrue(context.getDatabasePath("kabirdoha.sqlite").isFile());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("UPDATE doha SET doha = ? WHERE shayri_id = ?", new Object[] {"changed", 1});
		db.delete("doha", "shayri_id = ?", new String[] {"3"});
		db.close();
		// A second install must overwrite the existing file, bringing back row 1's text and the
		// deleted row 3.
		helper.CopyDataBaseFromAsset();
		assertEquals(ALL, helper.getAllValurFromTable("doha"));
	}

	@Test
	public void readsEveryRow() {
		helper.openDataBase();
		Cursor cursor = helper.getAllData("doha");
		assertEquals(3, cursor.getCount());
		cursor.moveToLast();
		// The last row has id 3, so the rows come back in id order.
		assertEquals(3, cursor.getInt(0));
		assertEquals("The lamp shows the path, not the walker.", cursor.getString(1));
		cursor.close();
	}

	@Test
	public void looksUpARowByIdAndNoneForAnUnknownId() {
		helper.openDataBase();
		Cursor cursor = helper.getPosition("doha", "2");
		assertTrue(cursor.moveToFirst());
		assertEquals("A kind word costs nothing.", cursor.getString(1));
		// Id 2 matches exactly one row.
		assertFalse(cursor.moveToNext());
		cursor.close();
		// An unknown id gives an empty cursor rather than null or an exception.
		cursor = helper.getPosition("doha", "99");
		assertEquals(0, cursor.getCount());
		cursor.close();
	}

	@Test
	public void exportsTheTableAsJsonAndAnEmptyTableAsEmptyArray() {
		assertEquals(ALL, helper.getAllValurFromTable("doha"));
		// A null where clause deletes every row, leaving the table empty.
		helper.getWritableDatabase().delete("doha", null, null);
		assertEquals("[]", helper.getAllValurFromTable("doha"));
	}

	@Test
	public void closeClosesWhatOpenDataBaseOpenedAndIsHarmlessBefore() {
		// A helper that never opened a database can still be closed without throwing.
		new SqlLiteDbHelper(context).close();
		helper.openDataBase();
		helper.close();
		assertThrows(IllegalStateException.class, () -> helper.getAllData("doha"));
	}
}
