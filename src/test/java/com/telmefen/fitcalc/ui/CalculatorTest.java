/*
 * Tests the calculator tab. A food is chosen by browsing the search by category names and
 * returning its result to the main activity; grams are typed, and Add puts the food into the list
 * and its totals. The tests also cover what persists after a restart, the details screen that
 * deletes a row and the confirmation before clearing. They also cover the recipe button, which is
 * enabled for a food with ingredients and not for one without.
 */
package com.telmefen.fitcalc.ui;

import static com.telmefen.fitcalc.ui.App.click;
import static com.telmefen.fitcalc.ui.App.clickRow;
import static com.telmefen.fitcalc.ui.App.error;
import static com.telmefen.fitcalc.ui.App.rows;
import static com.telmefen.fitcalc.ui.App.string;
import static com.telmefen.fitcalc.ui.App.text;
import static com.telmefen.fitcalc.ui.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lannera.calculator.R;
import com.telmefen.fitcalc.ui.views.DialogYesNo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	/**
	 * The database's comma list as IngredientsActivity lays it out, one ingredient per line
	 * without the final period; the English locale adds no leading space.
	 */
	static final String CHOCOLATE_INGREDIENTS = "Sugar\ncocoa butter\nwhole milk powder\ncocoa mass\nsoy lecithin\nvanilla";

	private MainMenuFragmentActivity menu;
	private View screen;

	private void open() throws Exception {
		menu = App.start().get();
		screen = App.tab(menu, CalculatorFragment.class).getView();
	}

	/** Browses the search along the path of names, and hands the food back to the calculator. */
	private void pick(String... path) throws Exception {
		SearchActivity search = App.search(menu, screen, R.id.btnSearch);
		for (String name : path) {
			clickRow(search.getListView(), name);
		}
		// The search finishes on picking a food, and its result goes to the activity that started
		// it.
		App.returnResult(menu, search);
	}

	private void add(String grams, String... path) throws Exception {
		pick(path);
		type(screen, R.id.editGrams, grams);
		click(screen, R.id.btnAdd);
	}

	private ListView list() {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	/**
	 * Expected values in the order grams, proteins, fats, carbohydrates, calories.
	 */
	private void assertTotals(String... totals) {
		int[] ids = {R.id.tvGrammsSum, R.id.tvProteinsSum, R.id.tvFatsSum, R.id.tvCarbohydratesSum, R.id.tvCaloriesSum};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(totals[i], text(screen, ids[i]));
		}
	}

	@Test
	public void searchedFoodIsAddedWithTotalsKeptAfterRestart() throws Exception {
		open();
		pick("Dairy", "Milk", "Milk 3.2%");
		assertEquals("Milk 3.2%", text(screen, R.id.tvFood));
		type(screen, R.id.editGrams, "200");
		assertEquals(Arrays.asList("6.0", "6.4", "9.4", "120.0"), Arrays.asList(text(screen, R.id.tvProteinSelected),
				text(screen, R.id.tvFatSelected), text(screen, R.id.tvCarbohydrateSelected), text(screen, R.id.tvCalSelected)));
		click(screen, R.id.btnAdd);
		assertEquals("", text(screen, R.id.tvFood));
		assertEquals("", text(screen, R.id.tvProteinSelected));
		// The selected row shows one decimal, while the totals are whole numbers, so 6.4 and 9.4
		// appear as 6 and 9.
		assertTotals("200", "6", "6", "9", "120");

		add("100", "Sweets", "Milk chocolate");
		assertEquals(Arrays.asList("Milk 3.2%", "Milk chocolate"), rows(list()));
		// Adding chocolate's 7.6, 29.7 and 59.4 gives 13.6, 36.1 and 68.8, shown as 14, 36 and 69;
		// rounding each row first would give 68 carbohydrates, so the totals are rounded after
		// summing.
		assertTotals("300", "14", "36", "69", "655");

		// A fresh start reads the list and totals back from storage.
		open();
		assertEquals(Arrays.asList("Milk 3.2%", "Milk chocolate"), rows(list()));
		assertTotals("300", "14", "36", "69", "655");
	}

	@Test
	public void addWithoutGramsOrFoodMarksTheFields() throws Exception {
		open();
		type(screen, R.id.editGrams, "100");
		click(screen, R.id.btnAdd);
		// Without a chosen food, the error goes on the search button and the grams field stays
		// clear.
		assertEquals(string(R.string.toast_item_not_entered), error(screen, R.id.btnSearch).toString());
		assertNull(error(screen, R.id.editGrams));

		pick("Fruits", "Apple");
		// An over-long number is typed and then cleared, so the empty field decides the outcome
		// and nothing is added.
		type(screen, R.id.editGrams, "12345678901");
		type(screen, R.id.editGrams, "");
		click(screen, R.id.btnAdd);
		assertEquals(string(R.string.toast_item_not_entered), error(screen, R.id.editGrams).toString());
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void tappedRowShowsDetailsAndDeleteDropsItFromTotals() throws Exception {
		open();
		add("200", "Dairy", "Milk", "Milk 3.2%");
		add("100", "Sweets", "Milk chocolate");
		// Row 1 is the chocolate; its details show the amounts for the 100 g that were added.
		list().performItemClick(null, 1, list().getAdapter().getItemId(1));
		SelectedFoodActivity details = App.next(menu, SelectedFoodActivity.class);
		View shown = details.getWindow().getDecorView();
		assertEquals("Milk chocolate", details.getTitle().toString());
		assertEquals(Arrays.asList("100", "7.6", "29.7", "59.4", "535.0"), Arrays.asList(
				text(shown, R.id.tvGrammsSelectedItem), text(shown, R.id.tvProteinsSelectedItem),
				text(shown, R.id.tvFatsSelectedItem), text(shown, R.id.tvCarbohydratesSelectedItem),
				text(shown, R.id.tvCaloriesSelectedItem)));
		// The details screen shows the same lines with a space after them.
		assertEquals(CHOCOLATE_INGREDIENTS + " ", text(shown, R.id.tvFoodIngredientsSelectedItem));
		assertEquals(string(R.string.btn_delete), text(shown, R.id.btnAction));

		click(shown, R.id.btnAction);
		App.returnResult(menu, details);
		assertEquals(string(R.string.toast_row_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Milk 3.2%"), rows(list()));
		assertTotals("200", "6", "6", "9", "120");
	}

	@Test
	public void clearAsksBeforeEmptyingListAndTotals() throws Exception {
		open();
		click(screen, R.id.btnClear);
		// An empty list gets a toast instead of the confirmation dialog.
		assertEquals(string(R.string.toast_list_empty), ShadowToast.getTextOfLatestToast());

		add("100", "Fruits", "Banana");
		// An apple that is chosen but not added lets the test check that Yes also clears the
		// chosen food.
		pick("Fruits", "Apple");
		click(screen, R.id.btnClear);
		DialogYesNo dialog = (DialogYesNo) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.alert_message), text(dialog.getWindow().getDecorView(), R.id.tvAlert));
		dialog.getNoButton().performClick();
		assertEquals(1, list().getAdapter().getCount());

		click(screen, R.id.btnClear);
		((DialogYesNo) ShadowDialog.getLatestDialog()).getYesButton().performClick();
		assertEquals(0, list().getAdapter().getCount());
		assertTotals("0", "0", "0", "0", "0");
		assertEquals("", text(screen, R.id.tvFood));
	}

	@Test
	public void recipeOfFoodWithIngredientsOpensThem() throws Exception {
		open();
		// Disabled until a food with ingredients is chosen, and disabled again for the apple,
		// which has none.
		assertFalse(screen.findViewById(R.id.btnRecipe).isEnabled());
		pick("Sweets", "Milk chocolate");
		assertTrue(screen.findViewById(R.id.btnRecipe).isEnabled());
		click(screen, R.id.btnRecipe);
		IngredientsActivity ingredients = App.next(menu, IngredientsActivity.class);
		assertEquals("Milk chocolate", ingredients.getTitle().toString());
		View shown = ingredients.getWindow().getDecorView();
		assertEquals(CHOCOLATE_INGREDIENTS, text(shown, R.id.tvIngredients));
		click(shown, R.id.btnIngredientsOk);
		assertTrue(ingredients.isFinishing());

		pick("Fruits", "Apple");
		assertFalse(screen.findViewById(R.id.btnRecipe).isEnabled());
	}
}
