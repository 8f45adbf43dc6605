/*
 * Lets the user find a food by browsing a category tree up to three levels deep, or by searching
 * in the action bar with name suggestions. It then either returns the food's id and name to the
 * caller or opens its nutrition details. onCreate opens the database on a background thread, and
 * that thread's handler shows the first level and dismisses the progress dialog.
 * onCreateOptionsMenu waits for that thread before building suggestions over the same database.
 * changeListAdapter swaps the list cursor and records the current and previous level, which the
 * home button uses to step back.
 */
package com.telmefen.fitcalc.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.lannera.calculator.R;
import com.telmefen.fitcalc.database.FoodDBQuery;
import com.telmefen.fitcalc.database.FoodDBWorker;
import com.telmefen.fitcalc.database.Tables;
import com.telmefen.fitcalc.ui.views.TransparentProgressDialog;

public class SearchActivity extends SherlockListActivity implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener
{
	/**
	 * Opened by the initializing thread, shared by every query here, and closed in onDestroy.
	 */
	private SQLiteDatabase mFoodDB;
	private Cursor mListCursor;
	private Cursor mSuggestionCursor;
	private SimpleCursorAdapter mListAdapter;
	private SimpleCursorAdapter mSuggestionAdapter;
	private SearchView mSearchView;
	
	/**Flag is set to true, if user edit any food*/
	private boolean isFoodEdited = false;
	
	/**List level*/
	private int mCategoryLevel;
	/**
	 * Level shown before the last list change. The home button uses it to decide where a
	 * level-three list returns to.
	 */
	private int mPrevCategoryLevel;
	/**
	 * Category id passed for the last level-two list, kept so that the home button can rebuild
	 * that list.
	 */
	private long mLastLevelTwoId;
	
	/**Progress dialog and handler for initializing thread*/
	private TransparentProgressDialog mLoaderDialog;
	private Thread mInitializingThread;
	private Handler mInitializerHandler;
	private final int STATUS_LOADED = 1;
	
	private final int CATEGORY_LEVEL_ONE = 1;
	private final int CATEGORY_LEVEL_TWO = 2;
	private final int CATEGORY_LEVEL_THREE = 3;
	/**
	 * Read from the launching intent. True makes a picked food return to the caller; false opens
	 * its details screen.
	 */
	private boolean isCalledFromCalculator;
	
	private final int REQUEST_CODE_EDIT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

		// getExtras is used without a null check, so the launching intent must carry extras.
		isCalledFromCalculator = getIntent().getExtras().getBoolean("CalledFromCalculator");
		
		/**Open DB*/
		mInitializingThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs off the main thread. The handler it messages is assigned before the thread
				// is started, so it is set by the time this line runs.
				openDB();
				mInitializerHandler.sendEmptyMessage(STATUS_LOADED);
			}
		});

			
		/**Message from initializing thread*/
		mInitializerHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The handler is created in onCreate on the main thread, so this code runs there
				// and may touch the list. mLoaderDialog is assigned before the thread starts, so
				// it is set by the time this runs.
				if(msg.what == STATUS_LOADED)
				{
					changeListAdapter(CATEGORY_LEVEL_ONE, 0);
					mLoaderDialog.dismiss();
				}
			}
		};
		
		mCategoryLevel = CATEGORY_LEVEL_ONE;

		mLoaderDialog = TransparentProgressDialog.show(this, "", "");
		mInitializingThread.start();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Zero resources turn off the enter and exit animations for this transition.
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(mFoodDB != null)
		{
			mFoodDB.close();
		}
				
		if(mListCursor != null)
		{
			mListCursor.close();
		}
		
		if(mSuggestionCursor != null)
		{
			mSuggestionCursor.close();
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		mSearchView = new SearchView(getSupportActionBar().getThemedContext());
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnSuggestionListener(this);
		
		try
		{
			// The suggestion adapter queries mFoodDB at once, so this blocks until openDB has
			// finished.
			mInitializingThread.join();
		} 
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		initializeSuggestionAdapter();
		mSearchView.setSuggestionsAdapter(mSuggestionAdapter);

		// The collapse flag shows only the icon until it is tapped, then expands the search view.
		menu.add("Search")
			.setIcon(R.drawable.ic_search_dark)
			.setActionView(mSearchView)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		return true;
	}
	
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// At the top level, home leaves the screen and returns isFoodEdited under
				// "Edited", so the caller can tell whether any food changed.
				if(mCategoryLevel == CATEGORY_LEVEL_ONE)
				{
					Intent foodIntent = new Intent(this, FoodListFragment.class);
					foodIntent.putExtra("Edited", isFoodEdited);
					setResult(RESULT_OK, foodIntent);
					finish();
				}
				else if(mCategoryLevel == CATEGORY_LEVEL_TWO)
				{
					changeListAdapter(CATEGORY_LEVEL_ONE, 0);
				}
				else if(mCategoryLevel == CATEGORY_LEVEL_THREE)
				{
					// A level-three list reached from level two returns to that level-two list.
					// One reached from level one, or from another level-three list such as a
					// search run over results, returns to level one. A childless category shown as
					// level three has level one as its previous level, so it also returns to level
					// one.
					if(mPrevCategoryLevel == CATEGORY_LEVEL_TWO)
					{
						changeListAdapter(CATEGORY_LEVEL_TWO, mLastLevelTwoId);
						break;
					}
					if(mPrevCategoryLevel == CATEGORY_LEVEL_ONE || mPrevCategoryLevel == CATEGORY_LEVEL_THREE)
					{
						changeListAdapter(CATEGORY_LEVEL_ONE, 0);
						break;
					}	
				}
			break;
		}
		
		return true;
	}

	@Override
	public boolean onSuggestionSelect(int position)
	{
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position)
	{
		// Suggestion rows carry Food._id aliased as _id, so this is the food's id.
		long id = mSuggestionAdapter.getItemId(position);
		String foodName = "";

		if(isCalledFromCalculator)
		{
			// Only the id comes from the suggestion position, so the name is read again. If no row
			// matches, foodName stays empty.
			Cursor c = mFoodDB.rawQuery("SELECT Food._id, Food." + Tables.Food.NAME + " FROM Food WHERE Food._id = " + id, null);
			if(c.moveToFirst())
			{
				int nameColIndex = c.getColumnIndex(Tables.Food.NAME);
				foodName = c.getString(nameColIndex);
				c.close();
			}
			startActivityWithId(id, foodName);
		}
		else // Called from list
		{
			startNutritionActivity(id);
		}

		return true;
	}

	private void startNutritionActivity(long id)
	{
		// Reads one row holding name, nutrition, structure and user columns. The cursor is closed
		// only after every value has been copied into the intent.
		Cursor c = FoodDBQuery.getItemById(mFoodDB, id);
		c.moveToFirst();

		int nameColIndex = c.getColumnIndex(Tables.Food.NAME);
		int proteinColIndex = c.getColumnIndex(Tables.Nutrition.PROTEINS);
		int fatColIndex = c.getColumnIndex(Tables.Nutrition.FATS);
		int carboColIndex = c.getColumnIndex(Tables.Nutrition.CARBOHYDRATES);
		int energyColIndex = c.getColumnIndex(Tables.Nutrition.ENERGY);
		int structColIndex = c.getColumnIndex(Tables.Structure.STRUCTURE);
		int userColIndex = c.getColumnIndex(Tables.Food.USER);

		Intent selectedFoodIntent = new Intent(this, SelectedFoodActivity.class);
		selectedFoodIntent.putExtra("Structure", c.getString(structColIndex));
		selectedFoodIntent.putExtra("FoodName", c.getString(nameColIndex));
		selectedFoodIntent.putExtra("Proteins", c.getString(proteinColIndex));
		selectedFoodIntent.putExtra("Fats", c.getString(fatColIndex));
		selectedFoodIntent.putExtra("Carbo", c.getString(carboColIndex));
		selectedFoodIntent.putExtra("Cal", c.getString(energyColIndex));
		selectedFoodIntent.putExtra("Id", id);
		selectedFoodIntent.putExtra("User", getBoolean(c.getInt(userColIndex)));
		selectedFoodIntent.putExtra("CalledFromListSearch", true);

		// The answer comes back in onActivityResult under REQUEST_CODE_EDIT.
		startActivityForResult(selectedFoodIntent, REQUEST_CODE_EDIT);
		c.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK)
		{
			// A missing "Edited" extra defaults to true, so an OK result without it counts as an
			// edit. Nothing here sets the flag back to false.
			if(data.getBooleanExtra("Edited", true))
			{
				isFoodEdited = true;
			}
		}
	}

	private boolean getBoolean(int cursorIntVal)
	{
		// Only 1 maps to true; 0 or any other value gives false.
		return (cursorIntVal == 1) ? true : false;
	}
	
	public boolean onQueryTextSubmit(String query)
	{
		// Search results replace the list and count as level three, so tapping one picks or opens
		// that food.
		changeListAdapter(query);
		hideSoftKeyboard();
		mSearchView.clearFocus();
		return true;
	}

	public boolean onQueryTextChange(String newText)
	{
		return true;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// id is the row id the cursor adapter reports for the tapped row. Levels one and two pass
		// it on as the category to open next.
		switch(mCategoryLevel)
		{
			case CATEGORY_LEVEL_ONE:
				changeListAdapter(CATEGORY_LEVEL_TWO, id);
			break;

			case CATEGORY_LEVEL_TWO:
				changeListAdapter(CATEGORY_LEVEL_THREE, id);
			break;

			case CATEGORY_LEVEL_THREE:
				if(isCalledFromCalculator)
				{
					// The adapter moves the cursor while binding rows, so point it at the clicked row
					mListCursor.moveToPosition(position);
					startActivityWithId(id, mListCursor.getString(mListCursor.getColumnIndex(Tables.Food.NAME)));
				}
				else // Called from list
				{
					startNutritionActivity(id);
				}
			break;
		}
	}

	private void startActivityWithId(long id, String foodName)
	{
		// Nothing is started here. The intent only carries the result back to the caller, which
		// reads "id" and "foodName".
		Intent calcIntent = new Intent(this, CalculatorFragment.class);

		calcIntent.setAction("com.lannera.calculator.intent.action.selected");
		calcIntent.putExtra("id", id);
		calcIntent.putExtra("foodName", foodName);
		setResult(RESULT_OK, calcIntent);
		finish();
	}
	
	private void initializeSuggestionAdapter()
	{
		int[] to = new int[]{android.R.id.text1};
		String[] from = new String[]{Tables.Food.NAME};
		// The columns are aliased because SimpleCursorAdapter needs an _id column and binds by the
		// bare name given in from.
		String[] columns = new String[]{"Food._id AS _id", "Food." + Tables.Food.NAME + " AS " + Tables.Food.NAME};
		
		mSuggestionCursor = mFoodDB.query(Tables.Food.TABLE_NAME, columns, null, null, null, null, null);
		mSuggestionAdapter = new SimpleCursorAdapter(this, R.layout.dropdown_list, mSuggestionCursor, from, to, 0);
		
		mSuggestionAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter()
		{
			@Override
			public CharSequence convertToString(Cursor cursor)
			{
				// Supplies the text put into the search box when a suggestion is chosen.
				int colIndex = cursor.getColumnIndexOrThrow(Tables.Food.NAME);
				return cursor.getString(colIndex);
			}
		});
		
		mSuggestionAdapter.setFilterQueryProvider(new FilterQueryProvider()
		{
			@Override
			public Cursor runQuery(CharSequence description)
			{
				// Matches the typed text anywhere in the name. For example, typing egg gives the
				// pattern %egg%, which is bound as a parameter, with results ordered by name.
				String s = "%" + description.toString() + "%";
				String[] columns = new String[]{Tables.Food.ID, Tables.Food.NAME};
				Cursor c = mFoodDB.query(Tables.Food.TABLE_NAME, columns, Tables.Food.NAME + " LIKE ? ", new String[] { s }, null, null, Tables.Food.NAME);
				return c;
			}
		});
	}

	/**Opens the food database*/
	private void openDB()
	{
		// Runs on the initializing thread, and the returned handle serves every later query.
		FoodDBWorker dbWorker = new FoodDBWorker(this);
		mFoodDB = dbWorker.openDatabase();
		dbWorker.close();
	}

	/**Change a list adapter in the listView when user clicks item*/
	private void changeListAdapter(int categoryLevel, long itemId)
	{
		String query = new String();

		switch(categoryLevel)
		{
			case CATEGORY_LEVEL_ONE:
				query = FoodDBQuery.getCategoryLevelOneFoods();
				// mCategoryLevel is the current level and categoryLevel the target.
				mPrevCategoryLevel = this.mCategoryLevel;
				this.mCategoryLevel = CATEGORY_LEVEL_ONE;
			break;

			case CATEGORY_LEVEL_TWO:
				query = FoodDBQuery.getCategoryLevelTwoFoods(itemId);
				mPrevCategoryLevel = this.mCategoryLevel;
				this.mCategoryLevel = CATEGORY_LEVEL_TWO;

				/**Check for last level in tree, that does not have third level
				 * If 'true' this is last level in tree.*/
				Cursor children = mFoodDB.rawQuery(query.toString(), null);
				// With zero rows, the category's foods are listed directly and the level is set to
				// three, so the next tap picks a food instead of opening another level.
				int childCount = children.getCount();
				children.close();
				if(childCount == 0)
				{
					query = FoodDBQuery.getCategoryLevelTwoFoodsAsLast(itemId);
					this.mCategoryLevel = CATEGORY_LEVEL_THREE;
				}

				// Saved even when the list is shown as level three, because the home button
				// rebuilds this list from it.
				mLastLevelTwoId = itemId;
			break;

			case CATEGORY_LEVEL_THREE:
				query = FoodDBQuery.getCategoryLevelThreeFoods(itemId);
				mPrevCategoryLevel = this.mCategoryLevel;
				this.mCategoryLevel = CATEGORY_LEVEL_THREE;
			break;
		}
		
		// The old list cursor is closed before it is replaced; onDestroy closes the latest.
		if(mListCursor != null)
		{
			mListCursor.close();
		}
		mListCursor = mFoodDB.rawQuery(query.toString(), null);
		// Every list binds the column named Tables.Categories.NAME. Each query used here, the
		// search query over Food columns included, must therefore yield a column under that name.
		mListAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, mListCursor, new String[] {Tables.Categories.NAME}, new int[] {android.R.id.text1}, 0);
		((ListView) findViewById(android.R.id.list)).setAdapter(mListAdapter);
		setListEmptyText(getResources().getString(R.string.list_empty_food_list));
	}
	
	private void changeListAdapter(String query)
	{
		String s = "%" + query + "%";
		String[] columns = new String[]{Tables.Food.ID, Tables.Food.NAME};
		if(mListCursor != null)
		{
			mListCursor.close();
		}
		mListCursor = mFoodDB.query(Tables.Food.TABLE_NAME, columns, Tables.Food.NAME + " LIKE ? ", new String[] { s }, null, null, Tables.Food.NAME);
		mListAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, mListCursor, new String[] {Tables.Categories.NAME}, new int[] {android.R.id.text1}, 0);
		((ListView) findViewById(android.R.id.list)).setAdapter(mListAdapter);
		// Shown only when the search matches nothing, with the query quoted.
		setListEmptyText(getResources().getString(R.string.search_not_found) + " '" + query + "'");
		// The level before the search is kept so that the home button knows where to return.
		mPrevCategoryLevel = mCategoryLevel;
		mCategoryLevel = CATEGORY_LEVEL_THREE;
	}
	
	/**Sets empty text when no foundings*/
	private void setListEmptyText(String emptyText)
	{
		// The layout's empty view must be a TextView for this cast.
		TextView empty = (TextView) getListView().getEmptyView();
		empty.setText(emptyText);
	}
	
	private void hideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// mSearchView is assigned in onCreateOptionsMenu, and this runs only from its submit
		// callback, so it is already set.
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
	}
}
