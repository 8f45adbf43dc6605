/*
 * Drives SearchActivity, opened from the calculator tab's search button. Its list steps from
 * categories to subcategories to foods, and Up walks back one level, finishing with Edited false
 * at the top. A submitted query lists matching food names or a not-found message, and a picked
 * suggestion is returned to the calculator. One test reads a food row straight from the database
 * through FoodDBQuery.
 */
package com.telmefen.fitcalc.ui;

import static com.telmefen.fitcalc.ui.App.clickRow;
import static com.telmefen.fitcalc.ui.App.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.lannera.calculator.R;
import com.telmefen.fitcalc.database.FoodDBQuery;
import com.telmefen.fitcalc.database.FoodDBWorker;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Builds the activity's options menu into a RoboMenu and takes the SearchView from the first
	 * item's action view. That is either the view itself or its first child when the view is a
	 * layout.
	 */
	static SearchView searchView(SearchActivity search) {
		RoboMenu menu = new RoboMenu(search);
		search.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		View action = menu.getItem(0).getActionView();
		return (SearchView) (action instanceof SearchView ? action : ((ViewGroup) action).getChildAt(0));
	}

	/**
	 * The idle call lets the list refresh before the next check reads it.
	 */
	private static void up(SearchActivity search) {
		shadowOf(search).clickMenuItem(android.R.id.home);
		App.idle();
	}

	private static SearchActivity open(MainMenuFragmentActivity menu) throws Exception {
		return App.search(menu, App.tab(menu, CalculatorFragment.class).getView(), R.id.btnSearch);
	}

	@Test
	public void categoryLevelsAndUpGoBackThenClose() throws Exception {
		SearchActivity search = open(App.start().get());
		ListView list = search.getListView();
		List<String> categories = Arrays.asList("Dairy", "Fruits", "Meat", "Sweets");
		assertEquals(categories, rows(list));
		clickRow(list, "Dairy");
		assertEquals(Arrays.asList("Cheese", "Milk"), rows(list));
		clickRow(list, "Milk");
		assertEquals(Arrays.asList("Kefir 2.5%", "Milk 3.2%", "Strawberry yogurt"), rows(list));
		up(search);
		assertEquals(Arrays.asList("Cheese", "Milk"), rows(list));
		up(search);
		assertEquals(categories, rows(list));

		clickRow(list, "Fruits");
		assertEquals(Arrays.asList("Apple", "Banana", "Orange"), rows(list));
		up(search);
		assertEquals(categories, rows(list));
		up(search);
		// The extra's default is true, so the check fails when Edited is missing, not only when it
		// is true.
		assertTrue(search.isFinishing());
		assertFalse(shadowOf(search).getResultIntent().getBooleanExtra("Edited", true));
	}

	@Test
	public void foodLookedUpByIdCarriesItsOwnCategory() throws Exception {
		// Food 11's category and subcategory ids differ (3 and 4), so each column is checked on
		// its own.
		SQLiteDatabase db = new FoodDBWorker(App.start().get()).openDatabase();
		Cursor beefSteak = FoodDBQuery.getItemById(db, 11);
		beefSteak.moveToFirst();
		assertEquals(4, beefSteak.getInt(beefSteak.getColumnIndex("SubCategories_id")));
		assertEquals(3, beefSteak.getInt(beefSteak.getColumnIndex("Categories_id")));
		beefSteak.close();
		db.close();
	}

	@Test
	public void submittedNameListsMatchesOrNotFound() throws Exception {
		SearchActivity search = open(App.start().get());
		SearchView searchView = searchView(search);
		// A lowercase query still finds Milk 3.2% and Milk chocolate, so the match ignores case.
		searchView.setQuery("milk", true);
		App.idle();
		assertEquals(Arrays.asList("Milk 3.2%", "Milk chocolate"), rows(search.getListView()));

		searchView.setQuery("xyz", true);
		App.idle();
		assertEquals(0, search.getListView().getAdapter().getCount());
		// With no match the list is empty and its empty view quotes the query. Up then shows the
		// four top categories again.
		assertEquals(App.string(R.string.search_not_found) + " 'xyz'",
				((TextView) search.getListView().getEmptyView()).getText().toString());
		up(search);
		assertEquals(4, search.getListView().getAdapter().getCount());
	}

	@Test
	public void pickedSuggestionSelectsTheFood() throws Exception {
		MainMenuFragmentActivity menu = App.start().get();
		SearchActivity search = open(menu);
		SearchView searchView = searchView(search);
		AutoCompleteTextView query = (AutoCompleteTextView) searchView.findViewById(
				com.actionbarsherlock.R.id.abs__search_src_text);
		query.setText("ban");
		// Suggestions are not ready at once, so the test waits until "ban" yields exactly one. It
		// then picks row 0 through the listener, as a tap would.
		App.waitFor(() -> searchView.getSuggestionsAdapter().getCount() == 1);
		query.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// The search result is handed back to the menu, after which the calculator tab shows the
		// picked food.
		App.returnResult(menu, search);
		assertEquals("Banana", App.text(App.tab(menu, CalculatorFragment.class).getView(), R.id.tvFood));
	}
}
