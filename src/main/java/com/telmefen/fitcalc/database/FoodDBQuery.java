/*
 * Builds the SQL for each food lookup from the table and column names in Tables. The upper methods
 * run their SQL on the given database and return the cursor, which the caller then owns and must
 * close; the four category methods only return the SQL text for the caller to run. Tables keeps
 * the name columns in static fields that FoodDBWorker rewrites for the device language, so each
 * string is built at call time and uses whichever language column was set last.
 */
package com.telmefen.fitcalc.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds no state: every method is static and builds a new string on each call, so nothing is
 * cached across a language change.
 */
public class FoodDBQuery {

	// Returns a cursor with the details of a food item by its id (from the Food table)
	public static Cursor getItemById(SQLiteDatabase db, long id) {
		// Ids are concatenated into the SQL; they are longs, so only digits and a sign can appear.
		// The subcategory and category ids are aliased with their table name in front, because all
		// tables call their key _id. The category join compares Food.Category_id with
		// Categories._id.
		Cursor c = db.rawQuery("SELECT " + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.ID + " AS " + Tables.Food.ID + ","
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.NAME + " AS "
				+ Tables.Food.NAME + "," + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.USER + " AS " + Tables.Food.USER + ","
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.PROTEINS
				+ " AS " + Tables.Nutrition.PROTEINS + ","
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.FATS
				+ " AS " + Tables.Nutrition.FATS + ","
				+ Tables.Nutrition.TABLE_NAME + "."
				+ Tables.Nutrition.CARBOHYDRATES + " AS "
				+ Tables.Nutrition.CARBOHYDRATES + ","
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.ENERGY
				+ " AS " + Tables.Nutrition.ENERGY + ","
				+ Tables.Structure.TABLE_NAME + "."
				+ Tables.Structure.STRUCTURE + " AS "
				+ Tables.Structure.STRUCTURE + ","
				+ Tables.SubCategories.TABLE_NAME + "."
				+ Tables.SubCategories.ID + " AS " + Tables.SubCategories.TABLE_NAME + Tables.SubCategories.ID + "," + Tables.Categories.TABLE_NAME + "."
				+ Tables.Categories.ID + " AS " + Tables.Categories.TABLE_NAME + Tables.Categories.ID + " FROM "
				+ Tables.Food.TABLE_NAME + " LEFT JOIN "
				+ Tables.Structure.TABLE_NAME + " ON " + Tables.Food.TABLE_NAME
				+ "." + Tables.Food.ID + "=" + Tables.Structure.TABLE_NAME
				+ "." + Tables.Structure.ID + " LEFT JOIN "
				+ Tables.Nutrition.TABLE_NAME + " ON " + Tables.Food.TABLE_NAME
				+ "." + Tables.Food.ID + "=" + Tables.Nutrition.TABLE_NAME
				+ "." + Tables.Nutrition.ID + " LEFT JOIN "
				+ Tables.SubCategories.TABLE_NAME + " ON "
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.SUBCATEGORY_ID
				+ "=" + Tables.SubCategories.TABLE_NAME + "."
				+ Tables.SubCategories.ID + " LEFT JOIN "
				+ Tables.Categories.TABLE_NAME + " ON "
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.CATEGORY_ID
				+ "=" + Tables.Categories.TABLE_NAME + "."
				+ Tables.Categories.ID + " WHERE " + Tables.Food.TABLE_NAME
				+ "." + Tables.Food.ID + "=" + id, null);
		// The two category keys come back as columns named SubCategories_id and Categories_id
		// ("SubCategories" + "_id"). Each LEFT JOIN keeps the food row when its Nutrition,
		// Structure or category row is missing, leaving nulls in those columns, and an id with no
		// Food row gives an empty cursor.
		return c;
	}

	// Returns a cursor with the details of a food item by its id in the List table
	public static Cursor getListItemById(SQLiteDatabase db, long id) {
		// Here the id is a List row id, matched against List._id, while the _id column returned is
		// the food's id from Food. Every join goes through List.Food_id, so a List row whose food
		// is gone still yields a row, with nulls beside it.
		Cursor c = db.rawQuery("SELECT " + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.ID + " AS " + Tables.Food.ID + ","
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.NAME + " AS "
				+ Tables.Food.NAME + ","
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.PROTEINS
				+ " AS " + Tables.Nutrition.PROTEINS + ","
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.FATS
				+ " AS " + Tables.Nutrition.FATS + ","
				+ Tables.Nutrition.TABLE_NAME + "."
				+ Tables.Nutrition.CARBOHYDRATES + " AS "
				+ Tables.Nutrition.CARBOHYDRATES + ","
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.ENERGY
				+ " AS " + Tables.Nutrition.ENERGY + ","
				+ Tables.Structure.TABLE_NAME + "."
				+ Tables.Structure.STRUCTURE + " AS "
				+ Tables.Structure.STRUCTURE + ","
				+ Tables.Food.TABLE_NAME + "."
				+ Tables.Food.USER + " AS "
				+ Tables.Food.USER + " FROM " 
				+ Tables.List.TABLE_NAME + " LEFT JOIN "
				+ Tables.Food.TABLE_NAME + " ON " + Tables.List.TABLE_NAME
				+ "." + Tables.List.FOOD_ID + "=" + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.ID + " LEFT JOIN " + Tables.Nutrition.TABLE_NAME
				+ " ON " + Tables.List.TABLE_NAME + "." + Tables.List.FOOD_ID
				+ "=" + Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.ID
				+ " LEFT JOIN " + Tables.Structure.TABLE_NAME
				+ " ON " + Tables.List.TABLE_NAME + "." + Tables.List.FOOD_ID
				+ "=" + Tables.Structure.TABLE_NAME + "." + Tables.Structure.ID 
				+ " WHERE " + Tables.List.TABLE_NAME + "." + Tables.List.ID
				+ "=" + id, null);
		// The cursor starts before its first row, so callers must move onto a row before reading
		// any column.
		return c;
	}

	// Returns a cursor for listing all food item names (from the List table)
	public static Cursor getListItems(SQLiteDatabase db) {
		// Grams and the four nutrient values come from the List row itself, not from Nutrition, so
		// they show what was stored with each entry. There is no WHERE or ORDER BY, so every List
		// row comes back in whatever order SQLite yields.
		Cursor c = db.rawQuery("SELECT " + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.ID + " AS " + Tables.Food.ID + ","
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.NAME + " AS "
				+ Tables.Food.NAME + "," + Tables.List.TABLE_NAME + "."
				+ Tables.List.ID + " AS " + Tables.List.ID + ","
				+ Tables.List.TABLE_NAME + "." + Tables.List.GRAMS + " AS "
				+ Tables.List.GRAMS + "," + Tables.List.TABLE_NAME + "."
				+ Tables.List.PROTEINS + " AS " + Tables.List.PROTEINS + ","
				+ Tables.List.TABLE_NAME + "." + Tables.List.FATS + " AS "
				+ Tables.List.FATS + "," + Tables.List.TABLE_NAME + "."
				+ Tables.List.CARBOHYDRATES + " AS "
				+ Tables.List.CARBOHYDRATES + "," + Tables.List.TABLE_NAME
				+ "." + Tables.List.ENERGY + " AS " + Tables.List.ENERGY
				+ " FROM " + Tables.List.TABLE_NAME + " LEFT JOIN "
				+ Tables.Food.TABLE_NAME + " ON " + Tables.List.TABLE_NAME
				+ "." + Tables.List.FOOD_ID + "=" + Tables.Food.TABLE_NAME
				+ "." + Tables.Food.ID, null);
		return c;
	}
	
	// Returns a cursor for listing user-added food item names and details (from the Food table)
	public static Cursor getUserListItems(SQLiteDatabase db) {
		// Only Food rows whose User equals 1 are listed. A food without a Nutrition row still
		// appears with null nutrient columns, and no Structure text is selected.
		Cursor c = db.rawQuery("SELECT " + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.ID + " AS " + Tables.Food.ID + ","
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.NAME + " AS "
				+ Tables.Food.NAME + "," + Tables.Nutrition.TABLE_NAME + "."
				+ Tables.Nutrition.PROTEINS + " AS " + Tables.Nutrition.PROTEINS + ","
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.FATS + " AS "
				+ Tables.Nutrition.FATS + "," + Tables.Nutrition.TABLE_NAME + "."
				+ Tables.Nutrition.CARBOHYDRATES + " AS "
				+ Tables.Nutrition.CARBOHYDRATES + "," + Tables.Nutrition.TABLE_NAME
				+ "." + Tables.Nutrition.ENERGY + " AS " + Tables.Nutrition.ENERGY + ","
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.USER + " AS " + Tables.Food.USER
				+ " FROM " + Tables.Food.TABLE_NAME + " LEFT JOIN "
				+ Tables.Nutrition.TABLE_NAME + " ON " + Tables.Food.TABLE_NAME
				+ "." + Tables.Food.ID + "=" + Tables.Nutrition.TABLE_NAME
				+ "." + Tables.Nutrition.ID + " WHERE " + Tables.Food.TABLE_NAME
				+ "." + Tables.Food.USER + "=1", null);
		return c;
	}

	// Returns a cursor for listing food name, weight, protein, fats,
	// carbohydrates, energy of the selected food item
	public static Cursor getSelectedItem(SQLiteDatabase db, long selectedItemId) {
		// Food LEFT JOIN List gives one row for each List entry that holds this food. If the food
		// is in no List entry, it gives a single row with null Grams and Food_id, so one id can
		// yield several rows or one row with nulls.
		Cursor c = db.rawQuery("SELECT " + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.ID + " AS " + Tables.Food.ID + ","
				+ Tables.List.TABLE_NAME + "." + Tables.List.GRAMS + " AS "
				+ Tables.List.GRAMS + "," + Tables.List.TABLE_NAME + "."
				+ Tables.List.FOOD_ID + " AS " + Tables.List.FOOD_ID + ","
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.NAME + " AS "
				+ Tables.Food.NAME + ","
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.PROTEINS
				+ " AS " + Tables.Nutrition.PROTEINS + ","
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.FATS
				+ " AS " + Tables.Nutrition.FATS + ","
				+ Tables.Nutrition.TABLE_NAME + "."
				+ Tables.Nutrition.CARBOHYDRATES + " AS "
				+ Tables.Nutrition.CARBOHYDRATES + ","
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.ENERGY
				+ " AS " + Tables.Nutrition.ENERGY + ","
				+ Tables.Structure.TABLE_NAME + "."
				+ Tables.Structure.STRUCTURE + " AS "
				+ Tables.Structure.STRUCTURE + ","
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.USER
				+ " AS " + Tables.Food.USER + " FROM "
				+ Tables.Food.TABLE_NAME
				+ " LEFT JOIN " + Tables.List.TABLE_NAME + " ON "
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.ID + "="
				+ Tables.List.TABLE_NAME + "." + Tables.List.FOOD_ID
				+ " LEFT JOIN " + Tables.Nutrition.TABLE_NAME + " ON "
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.ID + "="
				+ Tables.Nutrition.TABLE_NAME + "." + Tables.Nutrition.ID
				+ " LEFT JOIN " + Tables.Structure.TABLE_NAME + " ON "
				+ Tables.Food.TABLE_NAME + "." + Tables.Food.ID + "="
				+ Tables.Structure.TABLE_NAME + "." + Tables.Structure.ID
				+ " WHERE " + Tables.Food.TABLE_NAME + "." + Tables.Food.ID
				+ "=" + selectedItemId, null);
		return c;
	}

	// Returns a cursor for listing category items (from the Categories table)
	public static Cursor getCategoryLabels(SQLiteDatabase db) {
		// Both columns keep their own names, _id and the current NAME value such as Name_ENG, and
		// the sort runs on that language column, so the order follows the device language.
		Cursor c = db.rawQuery("SELECT " + Tables.Categories.TABLE_NAME + "."
				+ Tables.Categories.ID + ","
				+ Tables.Categories.TABLE_NAME + "."
				+ Tables.Categories.NAME + " FROM "
				+ Tables.Categories.TABLE_NAME + " ORDER BY "
				+ Tables.Categories.NAME, null);
		return c;
	}

	// Returns a cursor for listing subcategory items (from the SubCategories
	// table)
	public static Cursor getSubCategoryLabels(SQLiteDatabase db,
			long selectedCategoryId) {
		// Category_id is left unqualified because only SubCategories is read. For
		// selectedCategoryId 3 the filter reads Category_id=3, and a category without
		// subcategories gives an empty cursor.
		Cursor c = db.rawQuery("SELECT " + Tables.SubCategories.TABLE_NAME + "."
				+ Tables.SubCategories.ID + ","
				+ Tables.SubCategories.TABLE_NAME + "."
				+ Tables.SubCategories.NAME + " FROM "
				+ Tables.SubCategories.TABLE_NAME + " WHERE "
				+ Tables.SubCategories.CATEGORY_ID + "=" + selectedCategoryId
				+ " ORDER BY " + Tables.SubCategories.NAME, null);
		return c;
	}

	/**
	 * The name column is aliased to its own name, so a caller that looks it up by
	 * Tables.Categories.NAME must do so before the language fields change, or the lookup finds no
	 * such column.
	 */
	public static String getCategoryLevelOneFoods() {
		return "SELECT " + Tables.Categories.TABLE_NAME + "."
				+ Tables.Categories.ID + " AS _id,"
				+ Tables.Categories.TABLE_NAME + "."
				+ Tables.Categories.NAME + " AS "
				+ Tables.Categories.NAME
				+ " FROM " + Tables.Categories.TABLE_NAME
				+ " ORDER BY " + Tables.Categories.NAME;
	}

	/**
	 * For id 5 under the English default, the SQL ends WHERE SubCategories.Category_id = 5 ORDER
	 * BY Name_ENG. The first column is always named _id, whichever table it comes from.
	 */
	public static String getCategoryLevelTwoFoods(long id) {
		return "SELECT " + Tables.SubCategories.TABLE_NAME + "."
				+ Tables.SubCategories.ID + " AS _id,"
				+ Tables.SubCategories.TABLE_NAME + "."
				+ Tables.SubCategories.NAME + " AS "
				+ Tables.SubCategories.NAME
				+ " FROM " + Tables.SubCategories.TABLE_NAME
				+ " WHERE " + Tables.SubCategories.TABLE_NAME + "."
				+ Tables.SubCategories.CATEGORY_ID + " = " + id + " ORDER BY " + Tables.SubCategories.NAME;
	}

	/**
	 * Matches foods on Food.Category_id and ignores SubCategory_id, so every food of that category
	 * appears, whatever its subcategory.
	 */
	public static String getCategoryLevelTwoFoodsAsLast(long id) {
		return "SELECT " + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.ID + " AS _id,"
				+ Tables.Food.TABLE_NAME + "."
				+ Tables.Food.NAME + " AS "
				+ Tables.Food.NAME
				+ " FROM " + Tables.Food.TABLE_NAME
				+ " WHERE " + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.CATEGORY_ID + " = " + id + " ORDER BY " + Tables.Food.NAME;
	}

	/**
	 * Matches foods on Food.SubCategory_id, giving the foods of one subcategory sorted by the
	 * current name column.
	 */
	public static String getCategoryLevelThreeFoods(long id) {
		return "SELECT " + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.ID + " AS _id,"
				+ Tables.Food.TABLE_NAME + "."
				+ Tables.Food.NAME + " AS "
				+ Tables.Food.NAME
				+ " FROM " + Tables.Food.TABLE_NAME
				+ " WHERE " + Tables.Food.TABLE_NAME + "."
				+ Tables.Food.SUBCATEGORY_ID + " = " + id + " ORDER BY " + Tables.Food.NAME;
	}
}
