/*
 * Form for adding a user food or editing an existing one, backed by a SQLite database opened in
 * onCreate and closed in onDestroy. The launching Intent's action picks the mode. The edit action
 * loads the row named by the "Id" extra and locks the category spinners. The new-item action fills
 * the category spinner, whose selection drives the subcategory spinner through onItemSelected. On
 * confirm, the form passes allValuesSet and nameValueCorrect, is copied by getStringValues,
 * becomes ContentValues for the food, nutrition and structure tables and is written in one
 * transaction; saves and cancels end in returnToPreviousActivity.
 */
package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.calculator.R;
import com.telmefen.fitcalc.database.FoodDBQuery;
import com.telmefen.fitcalc.database.FoodDBWorker;
import com.telmefen.fitcalc.database.Tables;

public class EditItemActivity extends Activity implements OnClickListener,
		OnItemSelectedListener {

	/**
	 * Opened by openDB in onCreate before any query runs, and closed in onDestroy.
	 */
	private SQLiteDatabase mFoodDB;

	/**
	 * List types passed to loadSpinnerData to choose which labels to load.
	 */
	private final int CATEGORY = 0;
	private final int SUBCATEGORY = 1;

	/**
	 * Row ids taken from the spinners; they stay -1 until a selection arrives and are written to
	 * the food row only when adding.
	 */
	private long selectedCategoryId = -1;
	private long selectedSubCategoryId = -1;
	/**
	 * Form values copied by getStringValues just before the name check and the database writes.
	 */
	private String mName;
	private String mProts;
	private String mFats;
	private String mCarbs;
	private String mCals;
	private String mIngredients;
	/**
	 * Id of the row being edited, set by editItem from the "Id" extra, which reads as -1 when
	 * absent.
	 */
	private long mItemId;
	/**
	 * Set by setButtonAction to the launching action; onClick compares against it to choose
	 * between update and insert.
	 */
	private String intentAction;
	/**
	 * The edited row's user flag, read in editItem and written back unchanged by updateItem.
	 */
	private boolean userItem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the icon itself is set on the window afterwards.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_new_item);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_alert);
		// Sizes the window once the layout is in place.
		setWindowLayoutParams();
		((Button) findViewById(R.id.btnNewAdd)).setOnClickListener(this);
		((Button) findViewById(R.id.btnNewCancel)).setOnClickListener(this);
		// The database has to be open before setButtonAction, because both modes query it right
		// away.
		openDB();
		setButtonAction();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnNewAdd) {
			// Confirm either updates the loaded row or inserts a new one, depending on the
			// launching action.
			if (intentAction.equals("com.lannera.calculator.intent.action.editrow")) {
				updateItem(mItemId, userItem);
			} else if (intentAction.equals("com.lannera.calculator.intent.action.newitem")) {
				addNewItem();
			}
		} else if (v.getId() == R.id.btnNewCancel) {
			// Cancel still returns RESULT_OK, with the mode's extra set to false, the same key a
			// successful save sets to true.
			if (intentAction.equals("com.lannera.calculator.intent.action.editrow")) {
				returnToPreviousActivity(RESULT_OK, "Edited", false,
						SearchActivity.class);
			} else {
				returnToPreviousActivity(RESULT_OK, "Added", false,
						FoodListFragment.class);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFoodDB != null) {
			mFoodDB.close();
		}
	}

	private void setWindowLayoutParams() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = getResources().getDisplayMetrics().density;
		float dpWidth = outMetrics.widthPixels / density;
		// A width of 600 dp or more, e.g. 1200 px at density 2, gets a fixed 500 dp window;
		// narrower screens span the full width.
		if (dpWidth >= 600) {
			DisplayMetrics dMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
			// 500 dp in pixels, e.g. 240 dpi / 160 = 1.5, so the width is 750 px.
			getWindow().setLayout(
					(int) (dMetrics.densityDpi / 160f * 500),
					LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
	}

	private void setButtonAction() {
		Intent intent = getIntent();
		if (intent.getAction().equals("com.lannera.calculator.intent.action.editrow")) {
			intentAction = "com.lannera.calculator.intent.action.editrow";
			((Button) findViewById(R.id.btnNewAdd)).setText(getResources()
					.getString(R.string.btn_ok));
			// Loads the row named by the "Id" extra into the form.
			editItem(intent.getLongExtra("Id", -1));
		} else if (intent.getAction().equals("com.lannera.calculator.intent.action.newitem")) {
			intentAction = "com.lannera.calculator.intent.action.newitem";
			((Spinner) findViewById(R.id.spinnerCategory))
					.setOnItemSelectedListener(this);
			((Spinner) findViewById(R.id.spinnerSubCategory))
					.setOnItemSelectedListener(this);
			// Only categories are loaded here; the subcategory list follows once a category is
			// reported as selected.
			loadSpinnerData((Spinner) findViewById(R.id.spinnerCategory),
					CATEGORY);
		}
	}

	private void editItem(long id) {
		Spinner categorySpinner = (Spinner) findViewById(R.id.spinnerCategory);
		Spinner subCategorySpinner = (Spinner) findViewById(R.id.spinnerSubCategory);
		// Column indexes are looked up by name, so the cursor must carry the food, nutrition and
		// structure columns; only its first row is read.
		Cursor c = FoodDBQuery.getItemById(mFoodDB, id);
		mItemId = id;
		int nameColIndex = c.getColumnIndex(Tables.Food.NAME);
		int proteinColIndex = c
				.getColumnIndex(Tables.Nutrition.PROTEINS);
		int fatColIndex = c.getColumnIndex(Tables.Nutrition.FATS);
		int carboColIndex = c
				.getColumnIndex(Tables.Nutrition.CARBOHYDRATES);
		int energyColIndex = c.getColumnIndex(Tables.Nutrition.ENERGY);
		int structColIndex = c
				.getColumnIndex(Tables.Structure.STRUCTURE);
		int userColIndex = c.getColumnIndex(Tables.Food.USER);
		c.moveToFirst();
		// The stored flag is kept so that updateItem writes it back unchanged.
		userItem = getBoolean(c.getInt(userColIndex));
		setTitle(c.getString(nameColIndex));
		((EditText) findViewById(R.id.etFoodName)).setText(c
				.getString(nameColIndex));
		((EditText) findViewById(R.id.etProteins)).setText(c
				.getString(proteinColIndex));
		((EditText) findViewById(R.id.etFats)).setText(c
				.getString(fatColIndex));
		((EditText) findViewById(R.id.etCarbohydrates)).setText(c
				.getString(carboColIndex));
		((EditText) findViewById(R.id.etCal)).setText(c
				.getString(energyColIndex));
		((EditText) findViewById(R.id.etIngredients)).setText(c
				.getString(structColIndex));
		// Category and subcategory are not editable; updateItem also leaves those columns out of
		// the food ContentValues.
		categorySpinner.setEnabled(false);
		subCategorySpinner.setEnabled(false);
		// All values have been copied into the widgets, so the cursor is no longer needed.
		c.close();
	}

	private boolean getBoolean(int cursorIntVal) {
		// Only 1 maps to true; 0 or any other value gives false.
		return (cursorIntVal == 1) ? true : false;
	}

	private void updateItem(long itemId, boolean userItem) {
		int foodRowsUpdated;
		int nutritionRowsUpdated;
		int structureRowsUpdated;
		// An empty field or a name shorter than three characters stops here after a toast, and the
		// screen stays open.
		if (allValuesSet()) {
			getStringValues();
			if (nameValueCorrect()) {
				// userItem keeps the row's flag, and false omits the category columns, so those
				// stay as stored.
				ContentValues foodCv = setFoodContentValues(userItem, false);
				ContentValues nutritionCv = setNutritionContentValues();
				ContentValues structureCv = setStructureContentValues();

				// All three updates match the same _id, so one item's food, nutrition and
				// structure rows share that id; the transaction commits them together.
				mFoodDB.beginTransaction();
				try {
					foodRowsUpdated = mFoodDB.update(
							Tables.Food.TABLE_NAME,
							foodCv,
							"_id = ?",
							new String[] { String.valueOf(itemId) });
					nutritionRowsUpdated = mFoodDB.update(
							Tables.Nutrition.TABLE_NAME,
							nutritionCv,
							"_id = ?",
							new String[] { String.valueOf(itemId) });
					structureRowsUpdated = mFoodDB.update(
							Tables.Structure.TABLE_NAME,
							structureCv,
							"_id = ?",
							new String[] { String.valueOf(itemId) });
					// Commits whatever the row counts are; the counts are checked only after the
					// transaction ends.
					mFoodDB.setTransactionSuccessful();
				} finally {
					mFoodDB.endTransaction();
				}

				// Any table with no matching row counts as a failed edit, which returns
				// RESULT_CANCELED.
				if (foodRowsUpdated == 0 || nutritionRowsUpdated == 0
						|| structureRowsUpdated == 0) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_edit_error),
							Toast.LENGTH_SHORT).show();
					returnToPreviousActivity(RESULT_CANCELED, "", false,
							SearchActivity.class);
					return;
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_food_edited),
							Toast.LENGTH_SHORT).show();
				}
				// Success sets the "Edited" extra to true.
				returnToPreviousActivity(RESULT_OK, "Edited", true,
						SearchActivity.class);
			}
		}
	}

	private void addNewItem() {
		long foodRowID;
		long nutritionRowID;
		long structureRowID;
		if (allValuesSet()) {
			getStringValues();
			if (nameValueCorrect()) {
				// New rows are always marked as user items and carry the selected category and
				// subcategory ids, which are -1 when none was chosen.
				ContentValues foodCv = setFoodContentValues(true, true);
				ContentValues nutritionCv = setNutritionContentValues();
				ContentValues structureCv = setStructureContentValues();

				mFoodDB.beginTransaction();
				try {
					foodRowID = mFoodDB.insert(Tables.Food.TABLE_NAME, null,
							foodCv);
					nutritionRowID = mFoodDB.insert(
							Tables.Nutrition.TABLE_NAME, null, nutritionCv);
					structureRowID = mFoodDB.insert(
							Tables.Structure.TABLE_NAME, null, structureCv);
					// Commits only when all three inserts returned a row id.
					if (foodRowID != -1 && nutritionRowID != -1
							&& structureRowID != -1) {
						mFoodDB.setTransactionSuccessful();
					}
				} finally {
					mFoodDB.endTransaction();
				}

				// insert returns -1 on failure and does not throw; the transaction is then rolled
				// back, so no partial rows are kept.
				if (foodRowID == -1 || nutritionRowID == -1
						|| structureRowID == -1) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_food_added_error),
							Toast.LENGTH_SHORT).show();
					returnToPreviousActivity(RESULT_CANCELED, "", false,
							FoodListFragment.class);
					return;
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_food_added),
							Toast.LENGTH_SHORT).show();
				}
				// Success sets the "Added" extra to true.
				returnToPreviousActivity(RESULT_OK, "Added", true,
						FoodListFragment.class);
			}
		}
	}

	/**
	 * withCategory is true only for inserts, so updates never touch the category columns.
	 */
	private ContentValues setFoodContentValues(boolean userItem,
			boolean withCategory) {
		ContentValues foodCv = new ContentValues();
		foodCv.put(Tables.Food.NAME, mName);
		foodCv.put(Tables.Food.USER, userItem);
		if (withCategory) {
			foodCv.put(Tables.Food.CATEGORY_ID, selectedCategoryId);
			foodCv.put(Tables.Food.SUBCATEGORY_ID, selectedSubCategoryId);
		}
		return foodCv;
	}

	private ContentValues setNutritionContentValues() {
		ContentValues nutritionCv = new ContentValues();
		// Nutrition values are stored as the text typed in the form; no number parsing happens
		// here.
		nutritionCv.put(Tables.Nutrition.PROTEINS, mProts);
		nutritionCv.put(Tables.Nutrition.FATS, mFats);
		nutritionCv.put(Tables.Nutrition.CARBOHYDRATES, mCarbs);
		nutritionCv.put(Tables.Nutrition.ENERGY, mCals);
		return nutritionCv;
	}

	private ContentValues setStructureContentValues() {
		ContentValues structureCv = new ContentValues();
		// Ingredients may be empty, since allValuesSet does not check them.
		structureCv.put(Tables.Structure.STRUCTURE, mIngredients);
		return structureCv;
	}

	private boolean allValuesSet() {
		// Checks name, proteins, fats, carbohydrates and energy; any empty one shows a single long
		// toast instead of marking the field, and a field of spaces counts as filled.
		if (!((EditText) findViewById(R.id.etFoodName)).getText().toString()
				.equals("")
				&& !((EditText) findViewById(R.id.etProteins)).getText()
						.toString().equals("")
				&& !((EditText) findViewById(R.id.etFats)).getText().toString()
						.equals("")
				&& !((EditText) findViewById(R.id.etCarbohydrates)).getText()
						.toString().equals("")
				&& !((EditText) findViewById(R.id.etCal)).getText().toString()
						.equals("")) {
			return true;
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.toast_fields_data),
					Toast.LENGTH_LONG).show();
			return false;
		}
	}

	private void getStringValues() {
		// Read again from the widgets on each save, so the latest text is used.
		mName = ((EditText) findViewById(R.id.etFoodName)).getText()
				.toString();
		mProts = ((EditText) findViewById(R.id.etProteins)).getText()
				.toString();
		mFats = ((EditText) findViewById(R.id.etFats)).getText().toString();
		mCarbs = ((EditText) findViewById(R.id.etCarbohydrates)).getText()
				.toString();
		mCals = ((EditText) findViewById(R.id.etCal)).getText().toString();
		mIngredients = ((EditText) findViewById(R.id.etIngredients)).getText()
				.toString();
	}

	private void openDB() {
		// Only the returned database is kept; the helper is closed right after opening it, and
		// mFoodDB is closed in onDestroy.
		FoodDBWorker dbWorker = new FoodDBWorker(this);
		mFoodDB = dbWorker.openDatabase();
		dbWorker.close();
	}

	private void returnToPreviousActivity(int resultCode, String extra,
			boolean extraVal, Class<?> mClass) {
		// The boolean extra's key is the given name, e.g. "Added" set to true after a successful
		// insert.
		Intent intent = new Intent(this, mClass);
		intent.putExtra(extra, extraVal);
		setResult(resultCode, intent);
		finish();
	}

	private boolean nameValueCorrect() {
		// Length counts every character, spaces included, e.g. "Tea" passes and "Ox" fails.
		if (mName.length() < 3) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.toast_new_item_length_error),
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * CATEGORY loads the category list, SUBCATEGORY the subcategories of the chosen category.
	 */
	private void loadSpinnerData(Spinner spinner, int listType) {
		Cursor c = null;
		// Any other list type leaves the cursor null.
		if (listType == CATEGORY) {
			c = FoodDBQuery.getCategoryLabels(mFoodDB);
		}
		if (listType == SUBCATEGORY) {
			c = FoodDBQuery.getSubCategoryLabels(mFoodDB, selectedCategoryId);
			// moveToFirst tells whether any subcategory exists; the list and its label are shown
			// only then.
			if (c.moveToFirst()) {
				((Spinner) findViewById(R.id.spinnerSubCategory))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tvSubCategory))
						.setVisibility(View.VISIBLE);
			} else {
				((Spinner) findViewById(R.id.spinnerSubCategory))
						.setVisibility(View.GONE);
				((TextView) findViewById(R.id.tvSubCategory))
						.setVisibility(View.GONE);
				// No subcategory to file the food under, so the one of an earlier category is dropped.
				selectedSubCategoryId = -1;
			}
		}
		// Both spinners show the Tables.Categories.NAME column, and flag 0 registers no content
		// observer. The adapter keeps the cursor open, and as a CursorAdapter it needs an _id
		// column, which supplies the id passed to onItemSelected.
		SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, c,
				new String[] { Tables.Categories.NAME },
				new int[] { android.R.id.text1 }, 0);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A Spinner reports a selection once it has data, so loading categories also fires this
		// for the first category and fills the subcategory list; every later category change
		// reloads that list too.
		if (parent.getId() == R.id.spinnerCategory) { // categorySpinner
			selectedCategoryId = id;
			loadSpinnerData(
					(Spinner) findViewById(R.id.spinnerSubCategory),
					SUBCATEGORY);
		}
		if (parent.getId() == R.id.spinnerSubCategory) { // subCategory
			// Kept until the next subcategory selection, or until a category without subcategories
			// resets it to -1.
			selectedSubCategoryId = id;
		}
	}

	/**
	 * Nothing to do; the last selected ids stay as they are.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
