/*
 * Lets the user pick a food, enter a weight in grams and see its nutrient values scaled from the
 * stored figures by grams/100, then add that entry as a row of a SQLite list table whose totals
 * are shown under the list. A background task opens the database, and after it finishes the list
 * adapter is built and the totals are computed from every row. Adding and deleting then adjust the
 * totals incrementally, so the sum fields must stay in step with the table. The pending row is
 * built in mListCv when a food and a weight are set, and addItem inserts it. Saved state restores
 * the labels and the selection, and any path that reads the database first waits on the loading
 * task.
 */
package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.lannera.calculator.R;
import com.telmefen.fitcalc.constants.CalculatorAction;
import com.telmefen.fitcalc.constants.CalculatorKey;
import com.telmefen.fitcalc.database.FoodDBQuery;
import com.telmefen.fitcalc.database.FoodDBWorker;
import com.telmefen.fitcalc.database.Tables;
import com.telmefen.fitcalc.ui.views.DialogYesNo;
import com.telmefen.fitcalc.ui.views.TransparentProgressDialog;

import java.util.concurrent.ExecutionException;

/**
 * Acts as its own TextWatcher for the grams field and its own click listener for the four buttons,
 * so onTextChanged and onClick below serve those views.
 */
public class CalculatorFragment extends SherlockListFragment implements TextWatcher, View.OnClickListener {

	/**
	 * Opened on the loading task's background thread and used from the UI thread afterwards;
	 * closed in onDestroy.
	 */
	private SQLiteDatabase mFoodDB;
	/**
	 * Current cursor over the list rows; replaced by changeList, and read by calcTotal for the
	 * totals.
	 */
	private Cursor mListCursor;
	private SimpleCursorAdapter mListAdapter;
	/**
	 * Pending list row built by setSelectedItemValues when grams are entered; addItem inserts it
	 * and then clears it.
	 */
	private ContentValues mListCv;
	/**
	 * -1 means no food is selected; setFoodValues and the saved-state restore test for this value.
	 */
	private long mSelectedItemId = -1;
	/**
	 * Running totals shown in the Total row; rebuilt from all rows on load, then raised or lowered
	 * by one row at a time on add and delete.
	 */
	private double mGramsSum = 0;
	private double mProteinsSum = 0;
	private double mFatsSum = 0;
	private double mCarbohydratesSum = 0;
	private double mCaloriesSum = 0;
	private View fragmentView;
	/**
	 * Set from the food row's user column only when the food has a structure; passed on to the
	 * recipe screen.
	 */
	private boolean mUserItem = false;
	/**
	 * Structure text of the selected food; an empty value means no recipe, and it is sent to the
	 * ingredients screen by showRecipe.
	 */
	private String mFoodStructure = "";
	private String mSelectedFoodName = "";
	
	private LoadingTask loadingTask;
	private TransparentProgressDialog mLoaderDialog;
	
	private final int REQUEST_CODE_SELECTED_FOOD = 1;
	private final int REQUEST_CODE_SEARCH = 2;
	/**
	 * Sentinel passed as grams to setSelectedItemValues meaning the weight field is empty, so only
	 * the recipe button state is updated.
	 */
	private final int GRAM_NOT_ENTERED = -1;
	
	
	public CalculatorFragment() {}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The view exists only after onCreateView, so nothing is saved before the layout has been
		// inflated.
		if (fragmentView != null) {
			outState.putString(CalculatorKey.KEY_PROT.name(), ((TextView) fragmentView.findViewById(R.id.tvProteinSelected)).getText().toString());
			outState.putString(CalculatorKey.KEY_FATS.name(), ((TextView) fragmentView.findViewById(R.id.tvFatSelected)).getText().toString());
			outState.putString(CalculatorKey.KEY_CARB.name(), ((TextView) fragmentView.findViewById(R.id.tvCarbohydrateSelected)).getText().toString());
			outState.putString(CalculatorKey.KEY_CAL.name(), ((TextView) fragmentView.findViewById(R.id.tvCalSelected)).getText().toString());
			outState.putString(CalculatorKey.KEY_FOOD_STRUCT.name(), mFoodStructure);
			outState.putString(CalculatorKey.KEY_FOOD_NAME_TV.name(), ((TextView) fragmentView.findViewById(R.id.tvFood)).getText().toString());
			outState.putString(CalculatorKey.KEY_FOOD_NAME.name(), mSelectedFoodName);
			outState.putBoolean(CalculatorKey.KEY_BTN_ENABLED.name(), ((Button) fragmentView.findViewById(R.id.btnRecipe)).isEnabled());
			outState.putBoolean(CalculatorKey.KEY_USER.name(), mUserItem);
			outState.putLong(CalculatorKey.KEY_SELECTED_ID.name(), mSelectedItemId);
		}
		
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// execute runs onPreExecute synchronously on this thread, so the loader dialog is up, the
		// listeners are attached and the recipe button is disabled before the saved state is
		// restored below.
		loadingTask = new LoadingTask();
		loadingTask.execute();
		
		loadSavedInstanceState(savedInstanceState);
		
	}


	private void loadSavedInstanceState(Bundle savedInstanceState) {
		// Null on a first start, so the restore runs only when the fragment is being recreated.
		if (savedInstanceState != null && fragmentView != null) {
			((TextView) fragmentView.findViewById(R.id.tvProteinSelected)).setText(savedInstanceState.getString(CalculatorKey.KEY_PROT.name())); 
			((TextView) fragmentView.findViewById(R.id.tvFood)).setText(savedInstanceState.getString(CalculatorKey.KEY_FOOD_NAME_TV.name())); 
			((TextView) fragmentView.findViewById(R.id.tvFatSelected)).setText(savedInstanceState.getString(CalculatorKey.KEY_FATS.name())); 
			((TextView) fragmentView.findViewById(R.id.tvCarbohydrateSelected)).setText(savedInstanceState.getString(CalculatorKey.KEY_CARB.name())); 
			((TextView) fragmentView.findViewById(R.id.tvCalSelected)).setText(savedInstanceState.getString(CalculatorKey.KEY_CAL.name()));
			mSelectedItemId = savedInstanceState.getLong(CalculatorKey.KEY_SELECTED_ID.name());
			mFoodStructure = savedInstanceState.getString(CalculatorKey.KEY_FOOD_STRUCT.name());
			mSelectedFoodName = savedInstanceState.getString(CalculatorKey.KEY_FOOD_NAME.name());
			mUserItem = savedInstanceState.getBoolean(CalculatorKey.KEY_USER.name());
			
			// Only a restored selection needs the database; get blocks until doInBackground has
			// returned, so mFoodDB is open, though onPostExecute may not have built the list yet.
			if (mSelectedItemId != -1) {
				try {
					loadingTask.get();
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				} catch (ExecutionException e) {
					
					e.printStackTrace();
				}
				// Recomputes the selected-value labels and the pending row from the restored id
				// and the current grams field.
				setFoodValues();
			}
			
			// Goes through setButtonEnabled so the text colour follows the restored enabled state.
			if (savedInstanceState.getBoolean(CalculatorKey.KEY_BTN_ENABLED.name())){
				setButtonEnabled((Button) fragmentView.findViewById(R.id.btnRecipe));
			}
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
    	fragmentView = inflater.inflate(R.layout.calculator_layout, container, false);
    	return fragmentView;		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		clearErrors();
	}
	
	
	private class LoadingTask extends AsyncTask<Void, Void, Void> {

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed in onPostExecute, or earlier in onPause, which also nulls the field so
			// onPostExecute skips it.
			mLoaderDialog = TransparentProgressDialog.show(getActivity(), "", "");
			initializeUI();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs off the UI thread; the open database is left in mFoodDB for the callbacks that
			// follow.
			openDB();
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread after the database is open, since the adapter needs a cursor
			// from it.
			initializeListAdapter();
			// Starts the totals from every stored row, zeroing the sums first.
			calcTotal(mListCursor, CalculatorAction.ACTION_RECALC, -1);
			
			if (mLoaderDialog != null) {
				mLoaderDialog.dismiss();
			}
		}
		
	}
	

	@Override
	public void afterTextChanged(Editable s) {}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		try {
			// Each keystroke in the grams field waits until the database is open before
			// recomputing the selected values.
			loadingTask.get();
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		} catch (ExecutionException e) {
			
			e.printStackTrace();
		}
		setFoodValues();
	}
		
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// The id is the list row id from the adapter; the returned row carries the food name,
		// nutrition, structure and user flag read below.
		Cursor c = FoodDBQuery.getListItemById(mFoodDB, id);
		
		int nameColIndex = c.getColumnIndex(Tables.Food.NAME); 
		int protColIndex = c.getColumnIndex(Tables.Nutrition.PROTEINS); 
		int fatColIndex = c.getColumnIndex(Tables.Nutrition.FATS);
		int carboColIndex = c.getColumnIndex(Tables.Nutrition.CARBOHYDRATES);
		int calColIndex = c.getColumnIndex(Tables.Nutrition.ENERGY);
		int structColIndex = c.getColumnIndex(Tables.Structure.STRUCTURE);
		int userColIndex = c.getColumnIndex(Tables.Food.USER);
		
		// Assumes the query returned a row; the values are copied into extras as strings before
		// the cursor is closed.
		c.moveToFirst();				
		Intent selectedFoodIntent = new Intent(getActivity(), SelectedFoodActivity.class);
		selectedFoodIntent.putExtra("Structure", c.getString(structColIndex));
		selectedFoodIntent.putExtra("FoodName", c.getString(nameColIndex));
		selectedFoodIntent.putExtra("Proteins", c.getString(protColIndex));
		selectedFoodIntent.putExtra("Fats", c.getString(fatColIndex));
		selectedFoodIntent.putExtra("Carbo", c.getString(carboColIndex));
		selectedFoodIntent.putExtra("Cal", c.getString(calColIndex));
		// The id and position come back in a deleterow result, where deleteRow uses the position
		// to reduce the totals and the id to delete the row.
		selectedFoodIntent.putExtra("Id", id);
		selectedFoodIntent.putExtra("User", getBoolean(c.getInt(userColIndex)));
		selectedFoodIntent.putExtra("Position", position);
		
		startActivityForResult(selectedFoodIntent, REQUEST_CODE_SELECTED_FOOD);
		c.close();
		
		super.onListItemClick(l, v, position, id);
	}


	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btnRecipe) {
			showRecipe();
		}else if (v.getId() == R.id.btnAdd) {
			addItem();
		}else if (v.getId() == R.id.btnClear) {
			clearList();
		}else if (v.getId() == R.id.btnSearch) {
			searchForItem();
		}
	
	}
	
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		
		// The request code is not checked, so results from either launched screen are routed only
		// by their action string.
		if (resultCode == Activity.RESULT_OK) {
			String action = data.getAction();
			if ( action != null) {
				if(action.equals("com.lannera.calculator.intent.action.deleterow")) {
					
					deleteRow(data.getIntExtra("Position", -1), data.getLongExtra("Id", -1));
				}
				
				// This result uses the lowercase extras "id" and "foodName", unlike the deleterow
				// result; the sender must use the same keys.
				if(action.equals("com.lannera.calculator.intent.action.selected")) {
					
					mSelectedItemId = data.getLongExtra("id", -1);					
					mSelectedFoodName = data.getStringExtra("foodName");
					((TextView) fragmentView.findViewById(R.id.tvFood)).setText(mSelectedFoodName);
					// With grams already entered this fills the labels and the pending row at
					// once; with an empty field it only updates the recipe button.
					setFoodValues();
				}
			}

		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		if (mLoaderDialog != null) {
			mLoaderDialog.dismiss();
			// Nulling the dialog keeps onPostExecute from dismissing it a second time if the task
			// finishes after a pause.
			mLoaderDialog=null;
		}
	}
	
	
	@Override
	public void onDestroy() {

		super.onDestroy();
		
		// The list cursor is closed too, because the adapter was created without a flag to manage
		// it.
		if (mFoodDB != null) {
			mFoodDB.close();
		}
		if (mListCursor != null) { mListCursor.close();
		}
	}
	
	
	private void openDB(){		
		FoodDBWorker dbWorker = new FoodDBWorker(getActivity());
		mFoodDB = dbWorker.openDatabase();

		// The opened database stays in mFoodDB and is closed in onDestroy.
		dbWorker.close();
	}
	
	
	void initializeUI() {
		
		// Starts disabled; setSelectedItemValues enables it once a food with a structure is
		// chosen.
		setButtonDisabled((Button) fragmentView.findViewById(R.id.btnRecipe));
		((EditText) fragmentView.findViewById(R.id.editGrams)).addTextChangedListener(this);
		((Button) fragmentView.findViewById(R.id.btnRecipe)).setOnClickListener(this);
		((Button) fragmentView.findViewById(R.id.btnAdd)).setOnClickListener(this);
		((Button) fragmentView.findViewById(R.id.btnClear)).setOnClickListener(this);
		((Button) fragmentView.findViewById(R.id.btnSearch)).setOnClickListener(this);
		
	}
	

	
	void initializeListAdapter() {

        // Columns map to the view ids below pair by pair, so both arrays must keep the same order.
        String[] from = new String[] {Tables.Food.NAME,			
        								Tables.List.GRAMS,			
        								Tables.List.PROTEINS,
        								Tables.List.FATS,				
        								Tables.List.CARBOHYDRATES,
        								Tables.List.ENERGY};
        
        mListCursor = FoodDBQuery.getListItems(mFoodDB);
        // Flags 0 means no automatic requery; changeList supplies a fresh cursor after every
        // write.
        mListAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_view_item, mListCursor, from, 
        		new int[] {R.id.tvListFoodName, R.id.tvListGrammsSelected, R.id.tvListProteinSelected,
        					R.id.tvListFatSelected, R.id.tvListCarbohydrateSelected, R.id.tvListCalSelected}, 0);
                
        ((ListView)fragmentView.findViewById(android.R.id.list)).setAdapter(mListAdapter);
        
        setListEmptyText();
	}
	
	
	private void setListEmptyText() {
		// Sets the message on the list's empty view, which is shown while the cursor has no rows.
		TextView emptyText = (TextView) ((ListView)fragmentView.findViewById(android.R.id.list)).getEmptyView();
		emptyText.setText(R.string.calc_empty_list);
	}
	
	
	/**
	 * Returns false only when no food is selected and grams are entered; in that case nothing
	 * changes.
	 */
	private boolean setFoodValues() {
		// Example: a selected id of 5 and "150" in the field compute values for 150 g.
		if (mSelectedItemId != -1 && !((EditText) fragmentView.findViewById(R.id.editGrams)).getText().toString().equals("")) {
			// The grams field holds digits only; digits too long for an int are cast to
			// Integer.MAX_VALUE.
			setSelectedItemValues(mSelectedItemId, (int) Double.parseDouble( ((EditText) fragmentView.findViewById(R.id.editGrams)).getText().toString() ) );
		}else if( (mSelectedItemId != -1 && !((EditText) fragmentView.findViewById(R.id.editGrams)).getText().toString().equals("") ) 
				|| ((EditText) fragmentView.findViewById(R.id.editGrams)).getText().toString().equals("") ) {
			// Reached whenever the grams field is empty, selected or not; the recipe button state
			// is updated and the four value labels are blanked.
			setSelectedItemValues(mSelectedItemId, GRAM_NOT_ENTERED);
			((TextView) fragmentView.findViewById(R.id.tvProteinSelected)).setText("");
			((TextView) fragmentView.findViewById(R.id.tvFatSelected)).setText("");
			((TextView) fragmentView.findViewById(R.id.tvCarbohydrateSelected)).setText("");
			((TextView) fragmentView.findViewById(R.id.tvCalSelected)).setText("");
		}else {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Reads the food row by id, sets the recipe button from its structure, and, when grams are
	 * given, scales the nutrient values and stores them both in the labels and in mListCv.
	 */
	private void setSelectedItemValues(long selectedItemId, int grams) {
		
		Cursor c = FoodDBQuery.getSelectedItem(mFoodDB, selectedItemId);
		
		int nameColIndex = c.getColumnIndex(Tables.Food.NAME); 
		int idColIndex = c.getColumnIndex(Tables.Food.ID);
		int protColIndex = c.getColumnIndex(Tables.Nutrition.PROTEINS); 
		int fatColIndex = c.getColumnIndex(Tables.Nutrition.FATS);
		int carboColIndex = c.getColumnIndex(Tables.Nutrition.CARBOHYDRATES);
		int calColIndex = c.getColumnIndex(Tables.Nutrition.ENERGY);
		int structColIndex = c.getColumnIndex(Tables.Structure.STRUCTURE);
		int userColIndex = c.getColumnIndex(Tables.Food.USER);

		// An id with no row leaves the labels, button and pending row untouched.
		if (c.moveToFirst()) {
			double grammsToCalc = 0;
			double foodProtein = 0;
			double foodFats = 0;
			double foodCarbohydrates = 0;
			double foodCal = 0;
			
			//checking if recipe exists
			if (c.getString(structColIndex) != null && !c.getString(structColIndex).equals("")) {
				setButtonEnabled((Button) fragmentView.findViewById(R.id.btnRecipe));
				mFoodStructure = c.getString(structColIndex);
				// When there is no structure, only the button is disabled and mFoodStructure and
				// mUserItem keep their earlier values.
				mUserItem = getBoolean(c.getInt(userColIndex));
				
			} else {
				setButtonDisabled((Button) fragmentView.findViewById(R.id.btnRecipe));
			}
			
			if (grams != GRAM_NOT_ENTERED) {
				
				// Stored values are scaled by grams/100; example: 150 g gives 1.5, and a protein
				// value of "12.3" becomes 18.45.
				grammsToCalc = (double)grams/100; //recalculate values to grams selected
				foodProtein = grammsToCalc*Double.parseDouble(c.getString(protColIndex)); 
				foodFats = grammsToCalc*Double.parseDouble(c.getString(fatColIndex)); 
				foodCarbohydrates = grammsToCalc*Double.parseDouble(c.getString(carboColIndex)); 
				foodCal = grammsToCalc*Double.parseDouble(c.getString(calColIndex)); 
				
				mListCv = new ContentValues();
				mListCv.put(Tables.Food.NAME,  c.getString(nameColIndex));
				mListCv.put(Tables.List.FOOD_ID,  c.getString(idColIndex));
				// Rounds to one decimal: 18.45 times 10 is 184.5, Math.round gives 185, and
				// dividing by 10 gives 18.5; 150 grams is stored as "150.0".
				mListCv.put(Tables.List.GRAMS, String.valueOf((double)Math.round(grams*10)/10));
				mListCv.put(Tables.List.PROTEINS, String.valueOf((double)Math.round(foodProtein*10)/10));
				mListCv.put(Tables.List.FATS, String.valueOf((double)Math.round(foodFats*10)/10));
				mListCv.put(Tables.List.CARBOHYDRATES, String.valueOf((double)Math.round(foodCarbohydrates*10)/10));
				mListCv.put(Tables.List.ENERGY, String.valueOf((double)Math.round(foodCal*10)/10));


				((TextView) fragmentView.findViewById(R.id.tvProteinSelected)).setText(String.valueOf((double)Math.round(foodProtein*10)/10));
				((TextView) fragmentView.findViewById(R.id.tvFatSelected)).setText(String.valueOf((double)Math.round(foodFats*10)/10));
				((TextView) fragmentView.findViewById(R.id.tvCarbohydrateSelected)).setText(String.valueOf((double)Math.round(foodCarbohydrates*10)/10));
				((TextView) fragmentView.findViewById(R.id.tvCalSelected)).setText(String.valueOf((double)Math.round(foodCal*10)/10));

			}
		}
		// Closed on every path, including when moveToFirst finds no row.
		c.close();
	}

	
	private boolean getBoolean(int cursorIntVal) {
		// Only the value 1 maps to true; 0, 2 or any other value gives false.
		return (cursorIntVal == 1) ? true : false;
			
	}
	
	
	private void setButtonEnabled(Button btn) {
		btn.setEnabled(true);
		// The colour changes with the enabled flag, so only these two helpers should toggle this
		// button.
		btn.setTextColor(getResources().getColor(R.color.black));
	}
	
	
	private void setButtonDisabled(Button btn) {
		btn.setEnabled(false);
		btn.setTextColor(getResources().getColor(R.color.grey));
	}
		
	
	//called when the selected food screen returns a delete request for a list row
	private void deleteRow(int position, long id) {
		
		// The position defaults to -1 when the result carries no Position extra, and then nothing
		// is deleted.
		if (position == -1) {
			Log.d("LOG_TAG", "Selected item has -1 position");
		}else {
			//do recalculation of totals in result
			calcTotal(mListCursor, CalculatorAction.ACTION_DELETE, position);
			// The totals were reduced above while the row was still in the cursor; deleting first
			// would leave no row to read the values from.
			mFoodDB.delete(Tables.List.TABLE_NAME, "_id=" + id, null);
			Toast.makeText(getActivity(), getResources().getString(R.string.toast_row_deleted), Toast.LENGTH_SHORT).show();
			changeList();
		}
	}
	
	
	private void clearErrors() {
		((EditText) fragmentView.findViewById(R.id.editGrams)).setError(null);
		((Button) fragmentView.findViewById(R.id.btnSearch)).setError(null);
	}
	
	
	private void  changeList() {
		/*
		 * After the changes requery the list
		 */
		mListCursor = FoodDBQuery.getListItems(mFoodDB);
		// changeCursor swaps the adapter's cursor and closes the old one, so mListCursor must be
		// replaced at the same time.
		mListAdapter.changeCursor(mListCursor);

	}
	
	
	/**
	 * Updates the sums by action and then shows each total rounded to a whole number, as
	 * Math.round on a double; 18.5 shows as 19.
	 */
	void calcTotal(Cursor c, CalculatorAction action, int position) {
		
		if (c == null) {
			((TextView) fragmentView.findViewById(R.id.tvGrammsSum)).setText("");
			((TextView) fragmentView.findViewById(R.id.tvProteinsSum)).setText("");
			((TextView) fragmentView.findViewById(R.id.tvFatsSum)).setText("");
			((TextView) fragmentView.findViewById(R.id.tvCarbohydratesSum)).setText("");
			((TextView) fragmentView.findViewById(R.id.tvCaloriesSum)).setText("");
		}else {
		
			int gramsColIndex = c.getColumnIndex(Tables.List.GRAMS); 
			int proteinColIndex = c.getColumnIndex(Tables.List.PROTEINS);
			int fatColIndex = c.getColumnIndex(Tables.List.FATS);
			int carboColIndex = c.getColumnIndex(Tables.List.CARBOHYDRATES);
			int energyColIndex = c.getColumnIndex(Tables.List.ENERGY);
	
			switch(action) {
			
			// Zeroes the sums and adds every row; an empty cursor leaves all totals at 0.
			case ACTION_RECALC:  
				mGramsSum = 0;
				mProteinsSum = 0;
				mFatsSum = 0;
				mCarbohydratesSum = 0;
				mCaloriesSum = 0;
				
				if (c.moveToFirst()) {
					do {              
						mGramsSum += Double.parseDouble(c.getString(gramsColIndex));  
						mProteinsSum += Double.parseDouble(c.getString(proteinColIndex));
						mFatsSum += Double.parseDouble(c.getString(fatColIndex));
						mCarbohydratesSum += Double.parseDouble(c.getString(carboColIndex));	        			
						mCaloriesSum += Double.parseDouble(c.getString(energyColIndex));	        				        			
					} while (c.moveToNext());
				}
				break; 
			case ACTION_ADD: 	//adding new row
				// Reads the last row of the requeried cursor, so it relies on a new row being last
				// in the order getListItems returns.
				c.moveToLast();
				mGramsSum += Double.parseDouble(c.getString(gramsColIndex));  
				mProteinsSum += Double.parseDouble(c.getString(proteinColIndex));
				mFatsSum += Double.parseDouble(c.getString(fatColIndex));
				mCarbohydratesSum += Double.parseDouble(c.getString(carboColIndex));	        			
				mCaloriesSum += Double.parseDouble(c.getString(energyColIndex));	        
				break;
			case ACTION_DELETE:	//deleting old row
				// The position must be a valid row of the cursor taken before the delete.
				if (!c.moveToPosition(position)) {
					Toast.makeText(getActivity(), getResources().getString(R.string.toast_error_item_not_found), Toast.LENGTH_LONG).show();
				}
				mGramsSum -= Double.parseDouble(c.getString(gramsColIndex));
				mProteinsSum -= Double.parseDouble(c.getString(proteinColIndex));
				mFatsSum -= Double.parseDouble(c.getString(fatColIndex));
				mCarbohydratesSum -= Double.parseDouble(c.getString(carboColIndex));
				mCaloriesSum -= Double.parseDouble(c.getString(energyColIndex));
				break;
			// Only zeroes the sums; the rows themselves are removed by the caller.
			case ACTION_CLEAR:
				mGramsSum = 0;
				mProteinsSum = 0;
				mFatsSum = 0;
				mCarbohydratesSum = 0;
				mCaloriesSum = 0;
				break;
			}
		}
	        	
		//sets all the values in "Total" row
		((TextView) fragmentView.findViewById(R.id.tvGrammsSum)).setText(String.valueOf(Math.round(mGramsSum)));
		((TextView) fragmentView.findViewById(R.id.tvProteinsSum)).setText(String.valueOf(Math.round(mProteinsSum)));
		((TextView) fragmentView.findViewById(R.id.tvFatsSum)).setText(String.valueOf(Math.round(mFatsSum)));
		((TextView) fragmentView.findViewById(R.id.tvCarbohydratesSum)).setText(String.valueOf(Math.round(mCarbohydratesSum)));
		((TextView) fragmentView.findViewById(R.id.tvCaloriesSum)).setText(String.valueOf(Math.round(mCaloriesSum)));
	}

	
	private void showClearDialog() {
		
		// Yes empties the list table, resets the totals and the entry fields; No only closes the
		// dialog.
		final DialogYesNo dialog = new DialogYesNo(getActivity(), android.R.style.Theme_Dialog);
		dialog.setYesButtonText(getActivity().getResources().getString(R.string.alert_yes));
		dialog.setNoButtonText(getActivity().getResources().getString(R.string.alert_no));
		dialog.setTextMessage(getActivity().getResources().getString(R.string.alert_message));

		
		dialog.getYesButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mFoodDB.execSQL("DELETE FROM List");
				changeList();
				// Requery happens first so the adapter shows the empty table; ACTION_CLEAR does
				// not read the cursor.
				calcTotal(mListCursor, CalculatorAction.ACTION_CLEAR, -1);

				((TextView) fragmentView.findViewById(R.id.tvFood)).setText("");
				((EditText) fragmentView.findViewById(R.id.editGrams)).setText("");
				// Comes after clearing the grams field, whose text watcher may re-enable the
				// button for a food that has a structure.
				setButtonDisabled((Button) fragmentView.findViewById(R.id.btnRecipe));
				dialog.dismiss();
			}
		});

		dialog.getNoButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	
	private boolean hasFilledData() {
		// Both checks always run, so both error markers can appear together.
		boolean noError = true;
		EditText etGrams = (EditText) fragmentView.findViewById(R.id.editGrams);
		Button btnSearch = (Button) fragmentView.findViewById(R.id.btnSearch);
		
		
		if (etGrams.getText().toString().equals("")) {
			etGrams.setError( getResources().getString(R.string.toast_item_not_entered));
			etGrams.requestFocus();
			noError= false;
		}
		// Tests the food label rather than mSelectedItemId, so a food counts as chosen while its
		// name is shown.
		if (((TextView) fragmentView.findViewById(R.id.tvFood)).getText().toString().equals("")) {
			btnSearch.setError(getResources().getString(R.string.toast_item_not_entered));
			// When both fields are missing, focus ends on the search button because it is
			// requested last.
			btnSearch.requestFocus();
			noError= false;
		}
		
		return noError;
	}
	
	
	private void searchForItem() {
		Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
		searchIntent.putExtra("CalledFromCalculator", true);
		// Any result is handled in onActivityResult by its action string, not by this request
		// code.
		startActivityForResult(searchIntent,  REQUEST_CODE_SEARCH);
	}
	
	
	private void showRecipe() {
		
		// Uses the structure, name and user flag last set by setSelectedItemValues or the
		// saved-state restore.
		Intent intentIngridients = new Intent(getActivity(), IngredientsActivity.class);
		intentIngridients.putExtra("Structure", mFoodStructure);
		intentIngridients.putExtra("FoodName", mSelectedFoodName);
		intentIngridients.putExtra("User", mUserItem);
		startActivity(intentIngridients);
		
	}
	
	
	private void clearList() {
			
		// This cursor is used only to test for an empty table.
		Cursor listRows = mFoodDB.rawQuery("SELECT * FROM List", null);
		// moveToFirst fails only when the table has no rows, which shows a toast instead of the
		// dialog.
		boolean listEmpty = !listRows.moveToFirst();
		listRows.close();
		if (listEmpty) {
			Toast.makeText(getActivity(), getResources().getString(R.string.toast_list_empty), Toast.LENGTH_SHORT).show();
		}else {
			showClearDialog();
		}
	}
	
	
	private void addItem() {
		
		if (hasFilledData()){
			// Drops the food name, so the inserted row carries the food id, grams and the four
			// scaled values.
			mListCv.remove(Tables.Food.NAME);
			mFoodDB.insert(Tables.List.TABLE_NAME, null, mListCv);
			mListCv.clear();
			changeList();
			// The requery must come before ACTION_ADD so the new row is in the cursor that
			// calcTotal reads.
			calcTotal(mListCursor, CalculatorAction.ACTION_ADD, -1);
			((TextView) fragmentView.findViewById(R.id.tvFood)).setText("");
			// Reset before the grams field is cleared, so the text watcher fired by that clear
			// sees no selected food and blanks the labels.
			mSelectedItemId = -1;
			mSelectedFoodName = "";
			((EditText) fragmentView.findViewById(R.id.editGrams)).setText("");
			// Comes after the grams field is cleared, so no text-watcher call can leave the button
			// enabled.
			setButtonDisabled((Button) fragmentView.findViewById(R.id.btnRecipe));
			clearErrors();
		}
	}
	
}
