/*
 * Shows the foods the user added, read from the food database through a cursor adapter, and keeps
 * that list current. The database is opened once per fragment instance when the activity is
 * created, and it is closed in onDestroy along with the last cursor. The two buttons start the
 * editor and the search for a result. A result that reports an addition or an edit makes
 * changeList query the list again and swap the new cursor into the adapter.
 */
package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockListFragment;
import com.lannera.calculator.R;
import com.telmefen.fitcalc.database.FoodDBQuery;
import com.telmefen.fitcalc.database.FoodDBWorker;
import com.telmefen.fitcalc.database.Tables;

/**
 * Lists the foods the user added. From here the user adds a food, or browses and searches the
 * database to open and edit foods; both screens hand back whether anything changed.
 */
public class FoodListFragment extends SherlockListFragment implements View.OnClickListener {

	/**
	 * Stays open for the fragment's whole life so that every changeList can query it.
	 */
	private SQLiteDatabase mFoodDB;
	/**
	 * The cursor the adapter currently shows; each changeList replaces it.
	 */
	private Cursor mListCursor;
	private SimpleCursorAdapter mListAdapter;

	/**
	 * Both results are handled alike, because onActivityResult checks only the result code and
	 * extras, not which request it was.
	 */
	private final int REQUEST_CODE_NEW_ITEM = 1;
	private final int REQUEST_CODE_SEARCH = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.food_list_layout, container, false);
		((Button) fragmentView.findViewById(R.id.btnNewFood)).setOnClickListener(this);
		((Button) fragmentView.findViewById(R.id.btnSearchFood)).setOnClickListener(this);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tab host detaches and re-attaches this fragment, which runs this method again; the
		// null check keeps the database already open instead of opening another.
		if (mFoodDB == null) {
			FoodDBWorker dbWorker = new FoodDBWorker(getActivity());
			mFoodDB = dbWorker.openDatabase();
			dbWorker.close();
		}
		changeList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnNewFood) {
			Intent newItemIntent = new Intent(getActivity(), EditItemActivity.class);
			newItemIntent.setAction("com.lannera.calculator.intent.action.newitem");
			startActivityForResult(newItemIntent, REQUEST_CODE_NEW_ITEM);
		} else if (v.getId() == R.id.btnSearchFood) {
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			// With false, tapping a food in the search opens its details with an Edit button,
			// instead of handing the food back as the calculator's search does.
			searchIntent.putExtra("CalledFromCalculator", false);
			startActivityForResult(searchIntent, REQUEST_CODE_SEARCH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK
				&& (data.getBooleanExtra("Added", false) || data.getBooleanExtra("Edited", false))) {
			changeList();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFoodDB != null) {
			mFoodDB.close();
		}
		if (mListCursor != null) {
			mListCursor.close();
		}
	}

	/**
	 * Queries the user's foods afresh. The first call maps the five columns in from to the five
	 * views of list_view_item by position, so both arrays must stay in the same order.
	 */
	private void changeList() {
		mListCursor = FoodDBQuery.getUserListItems(mFoodDB);
		if (mListAdapter == null) {
			String[] from = new String[] {Tables.Food.NAME, Tables.Nutrition.PROTEINS, Tables.Nutrition.FATS, Tables.Nutrition.CARBOHYDRATES, Tables.Nutrition.ENERGY};
			mListAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_view_item, mListCursor, from,
					new int[] {R.id.tvListFoodName, R.id.tvListProteinSelected, R.id.tvListFatSelected,
							R.id.tvListCarbohydrateSelected, R.id.tvListCalSelected}, 0);
			setListAdapter(mListAdapter);
		} else {
			// changeCursor closes the previous cursor.
			mListAdapter.changeCursor(mListCursor);
		}
	}
}
