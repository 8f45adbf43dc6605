/*
 * Runs the app under Russian and Ukrainian resource qualifiers. It checks that the search, the
 * calculator and the details screen read names and ingredients in that language.
 */
package com.telmefen.fitcalc.ui;

import static com.telmefen.fitcalc.ui.App.click;
import static com.telmefen.fitcalc.ui.App.clickRow;
import static com.telmefen.fitcalc.ui.App.rows;
import static com.telmefen.fitcalc.ui.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lannera.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocaleTest {

	@Test
	@Config(qualifiers = "ru")
	public void russianCalculatorReadsRussianNamesAndIngredients() throws Exception {
		MainMenuFragmentActivity menu = App.start().get();
		View screen = App.tab(menu, CalculatorFragment.class).getView();
		SearchActivity search = App.search(menu, screen, R.id.btnSearch);
		// Category names come in Russian too, not only food names.
		assertTrue(rows(search.getListView()).contains("Молочные продукты"));
		clickRow(search.getListView(), "Сладости");
		clickRow(search.getListView(), "Молочный шоколад");
		App.returnResult(menu, search);
		assertEquals("Молочный шоколад", text(screen, R.id.tvFood));
		click(screen, R.id.btnRecipe);
		View shown = App.next(menu, IngredientsActivity.class).getWindow().getDecorView();
		// For Russian and Ukrainian, IngredientsActivity puts a space before the first ingredient,
		// after splitting at commas and dropping the final period.
		assertEquals(" Сахар\nкакао-масло\nсухое цельное молоко\nкакао тертое\nсоевый лецитин\nваниль",
				text(shown, R.id.tvIngredients));
	}

	@Test
	@Config(qualifiers = "uk")
	public void ukrainianSearchReadsUkrainianNamesAndIngredients() throws Exception {
		MainMenuFragmentActivity menu = App.start().get();
		View screen = App.tab(menu, FoodListFragment.class).getView();
		// Because the search is opened from the food list, tapping a food shows its details
		// instead of returning it.
		SearchActivity search = App.search(menu, screen, R.id.btnSearchFood);
		clickRow(search.getListView(), "Солодощі");
		clickRow(search.getListView(), "Молочний шоколад");
		SelectedFoodActivity details = App.next(search, SelectedFoodActivity.class);
		assertEquals("Молочний шоколад", details.getTitle().toString());
		// The details screen shows the same space before the list and another after it.
		assertEquals(" Цукор\nкакао-масло\nсухе незбиране молоко\nкакао терте\nсоєвий лецитин\nваніль ",
				text(details.getWindow().getDecorView(), R.id.tvFoodIngredientsSelectedItem));
	}
}
