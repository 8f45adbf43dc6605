/*
 * Tests the food list tab against the real database. The editor started from New adds a food
 * through category spinners, the list and the search show it, and a food opened from the search
 * can be edited and renamed. Results are passed back by hand along the chain of activities. The
 * stored helper reads the saved row straight from the tables to check what was written.
 */
package com.telmefen.fitcalc.ui;

import static com.telmefen.fitcalc.ui.App.click;
import static com.telmefen.fitcalc.ui.App.clickRow;
import static com.telmefen.fitcalc.ui.App.rows;
import static com.telmefen.fitcalc.ui.App.string;
import static com.telmefen.fitcalc.ui.App.text;
import static com.telmefen.fitcalc.ui.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.lannera.calculator.R;
import com.telmefen.fitcalc.database.FoodDBWorker;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoodListTest {

	private MainMenuFragmentActivity menu;
	private View screen;

	private ListView open() throws Exception {
		menu = App.start().get();
		screen = App.tab(menu, FoodListFragment.class).getView();
		return (ListView) screen.findViewById(android.R.id.list);
	}

	/**
	 * Spinner items are cursor rows whose column 1 holds the name; a missing name fails the test.
	 */
	private static void select(Spinner spinner, String name) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (name.equals(((Cursor) spinner.getItemAtPosition(i)).getString(1))) {
				spinner.setSelection(i);
				App.idle();
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	private static void fill(View form, String name, String proteins, String fats, String carbohydrates,
			String cal, String ingredients) {
		type(form, R.id.etFoodName, name);
		type(form, R.id.etProteins, proteins);
		type(form, R.id.etFats, fats);
		type(form, R.id.etCarbohydrates, carbohydrates);
		type(form, R.id.etCal, cal);
		type(form, R.id.etIngredients, ingredients);
	}

	/** The row of each table that holds a food, as text, looked up by the food's name. */
	private String stored(String name) {
		// Opens its own handle on the database and closes it afterwards, apart from the one the
		// screens hold.
		SQLiteDatabase db = new FoodDBWorker(menu).openDatabase();
		// Joins the three tables on the food's _id and filters on the English name, so it suits
		// the default locale. The result reads
		// category|subcategory|user|proteins|fats|carbohydrates|energy|ingredients, or null when
		// no food has that name.
		Cursor c = db.rawQuery("SELECT Food.Category_id, Food.SubCategory_id, Food.User, Proteins, Fats,"
				+ " Carbohydrates, Energy, Structure_ENG FROM Food JOIN Nutrition ON Food._id = Nutrition._id"
				+ " JOIN Structure ON Food._id = Structure._id WHERE Name_ENG = ?", new String[] {name});
		String row = c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|"
				+ c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5) + "|" + c.getString(6) + "|"
				+ c.getString(7) : null;
		c.close();
		db.close();
		return row;
	}

	private void addProteinBar() {
		click(screen, R.id.btnNewFood);
		EditItemActivity add = App.next(menu, EditItemActivity.class);
		View form = add.getWindow().getDecorView();
		// Only a category is chosen; Sweets has no subcategory, which the stored row shows as -1.
		select((Spinner) form.findViewById(R.id.spinnerCategory), "Sweets");
		fill(form, "Protein bar", "20", "10", "40", "330", "Whey,oats,honey.");
		click(form, R.id.btnNewAdd);
		App.returnResult(menu, add);
	}

	@Test
	public void addedFoodShowsInListAndSearch() throws Exception {
		ListView list = open();
		// The list starts with no foods of the user's own.
		assertEquals(0, list.getAdapter().getCount());
		click(screen, R.id.btnNewFood);
		EditItemActivity add = App.next(menu, EditItemActivity.class);
		View form = add.getWindow().getDecorView();
		Spinner category = (Spinner) form.findViewById(R.id.spinnerCategory);
		// Four categories; Dairy has subcategories, so its spinner is shown.
		assertEquals(4, category.getCount());
		select(category, "Dairy");
		Spinner subCategory = (Spinner) form.findViewById(R.id.spinnerSubCategory);
		assertEquals(View.VISIBLE, subCategory.getVisibility());
		select(subCategory, "Milk");

		// Each invalid attempt shows its own toast: empty fields first, then a two-letter name.
		click(form, R.id.btnNewAdd);
		assertEquals(string(R.string.toast_fields_data), ShadowToast.getTextOfLatestToast());
		fill(form, "Ay", "3", "1", "4", "40", "");
		click(form, R.id.btnNewAdd);
		assertEquals(string(R.string.toast_new_item_length_error), ShadowToast.getTextOfLatestToast());
		type(form, R.id.etFoodName, "Ayran");
		click(form, R.id.btnNewAdd);
		assertEquals(string(R.string.toast_food_added), ShadowToast.getTextOfLatestToast());
		App.returnResult(menu, add);
		assertEquals(Arrays.asList("Ayran"), rows(list));
		// Dairy and Milk are stored as 1 and 1, the user flag as 1, and the empty ingredients as
		// an empty string, which ends the row with a bar.
		assertEquals("1|1|1|3|1|4|40|", stored("Ayran"));

		SearchActivity search = App.search(menu, screen, R.id.btnSearchFood);
		clickRow(search.getListView(), "Dairy");
		clickRow(search.getListView(), "Milk");
		// The new food appears in the search under the category and subcategory it was saved with.
		assertTrue(rows(search.getListView()).contains("Ayran"));
	}

	@Test
	public void categoryWithoutSubcategoriesHidesThatSpinner() throws Exception {
		open();
		addProteinBar();
		// Ingredients are stored exactly as typed, commas and period included.
		assertEquals("4|-1|1|20|10|40|330|Whey,oats,honey.", stored("Protein bar"));
		click(screen, R.id.btnNewFood);
		View form = App.next(menu, EditItemActivity.class).getWindow().getDecorView();
		select((Spinner) form.findViewById(R.id.spinnerCategory), "Fruits");
		assertEquals(View.GONE, form.findViewById(R.id.spinnerSubCategory).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.tvSubCategory).getVisibility());
	}

	@Test
	public void foodEditedFromSearchIsSavedAndShownNextTime() throws Exception {
		ListView list = open();
		addProteinBar();
		SearchActivity search = App.search(menu, screen, R.id.btnSearchFood);
		clickRow(search.getListView(), "Sweets");
		clickRow(search.getListView(), "Protein bar");
		// The details were started by the search, so the search is the activity that holds the
		// started intent.
		SelectedFoodActivity details = App.next(search, SelectedFoodActivity.class);
		// From this search the details offer Edit, not the Delete that the calculator's list
		// shows.
		assertEquals(string(R.string.btn_edit), text(details.getWindow().getDecorView(), R.id.btnAction));
		click(details.getWindow().getDecorView(), R.id.btnAction);
		EditItemActivity edit = App.next(details, EditItemActivity.class);
		View form = edit.getWindow().getDecorView();
		assertEquals("Protein bar", text(form, R.id.etFoodName));
		assertEquals("330", text(form, R.id.etCal));
		fill(form, "Protein cookie", "22", "12", "45", "350", "Whey,oats.");
		click(form, R.id.btnNewAdd);
		assertEquals(string(R.string.toast_food_edited), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// The editor finishes itself after saving; the details result is then handed back to the
		// search.
		App.returnResult(search, details);
		assertEquals("4|-1|1|22|12|45|350|Whey,oats.", stored("Protein cookie"));

		// Home steps the search up one level, from the foods of Sweets back to the categories.
		shadowOf(search).clickMenuItem(android.R.id.home);
		App.idle();
		clickRow(search.getListView(), "Sweets");
		clickRow(search.getListView(), "Protein cookie");
		View shown = App.next(search, SelectedFoodActivity.class).getWindow().getDecorView();
		assertEquals("350.0", text(shown, R.id.tvCaloriesSelectedItem));
		assertEquals("Whey,oats.", text(shown, R.id.tvFoodIngredientsSelectedItem));

		// Two more steps up leave the categories and finish the search, whose result makes the
		// list show the new name.
		shadowOf(search).clickMenuItem(android.R.id.home);
		shadowOf(search).clickMenuItem(android.R.id.home);
		App.returnResult(menu, search);
		assertEquals(Arrays.asList("Protein cookie"), rows(list));
	}
}
