/*
 * Sets the name columns in Tables for the device language, then opens databases through DBHelper,
 * which copies the bundled database when none exists yet.
 */
package com.telmefen.fitcalc.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

public class FoodDBWorker {
	private DBHelper mDbHelper;
	private Context activityContext;

	/**
	 * Constructor Takes reference to an outside activity
	 */
	public FoodDBWorker(Context activityContext) {
		// Runs before DBHelper is created. It rewrites static fields that every query in the
		// process shares, so the last worker created decides the language for all of them.
		setCorrectLocale();
		this.activityContext = activityContext;
		mDbHelper = new DBHelper(this.activityContext);
	}

	private void setCorrectLocale() {
		// Any language other than ru or uk falls back to the ENG columns.
		if (Locale.getDefault().getLanguage().equals("ru")) {
			Tables.Food.NAME = "Name_RU";
			Tables.Categories.NAME = "Name_RU";
			Tables.Structure.STRUCTURE = "Structure_RU";
			Tables.SubCategories.NAME = "Name_RU";
		} else if (Locale.getDefault().getLanguage().equals("uk")) {
			Tables.Food.NAME = "Name_UA";
			Tables.Categories.NAME = "Name_UA";
			Tables.Structure.STRUCTURE = "Structure_UA";
			Tables.SubCategories.NAME = "Name_UA";
		} else {
			Tables.Food.NAME = "Name_ENG";
			Tables.Categories.NAME = "Name_ENG";
			Tables.Structure.STRUCTURE = "Structure_ENG";
			Tables.SubCategories.NAME = "Name_ENG";
		}
	}

	public SQLiteDatabase openDatabase() {
		try {
			mDbHelper.createDataBase();
		} catch (IOException e) {
			Log.e("LOG_TAG", "Unable to create database");
		}

		// A copy failure above is only logged; when no database file exists, opening then fails
		// with a SQLException that is rethrown unchanged. Each call opens a new database by path,
		// which the caller must close, since close() here closes only the helper.
		try {
			SQLiteDatabase db = mDbHelper.openDataBase();
			return db;
		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}
}
