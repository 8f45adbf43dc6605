/*
 * Names the database's tables and columns for the query builders. Every table keys on a column
 * called _id, so queries qualify it with the table name and alias it. Fields are final except the
 * language columns NAME, STRUCTURE, MEAL_TIME and MEAL, and FoodDBWorker rewrites NAME and
 * STRUCTURE for the device language.
 */
package com.telmefen.fitcalc.database;

public class Tables {

	/**
	 * Inside Tables this List hides java.util.List, so code here that needs the collection type
	 * must write out its package.
	 */
	public static class List {
		public static final String TABLE_NAME = "List";
		public static final String ID = "_id";
		/**
		 * Joins match this against Food._id, Nutrition._id and Structure._id, so those three
		 * tables share one id for each food.
		 */
		public static final String FOOD_ID = "Food_id";
		public static final String GRAMS = "Grams";
		public static final String PROTEINS = "Proteins";
		public static final String FATS = "Fats";
		public static final String CARBOHYDRATES = "Carbohydrates";
		public static final String ENERGY = "Energy";

	}

	public static class Categories {
		public static final String TABLE_NAME = "Categories";
		public static final String ID = "_id";
		public static String NAME = "Name_ENG";
	}

	public static class SubCategories {
		public static final String TABLE_NAME = "SubCategories";
		public static final String ID = "_id";
		public static final String CATEGORY_ID = "Category_id";
		public static String NAME = "Name_ENG";
	}

	public static class Food {
		public static final String TABLE_NAME = "Food";
		public static final String ID = "_id";
		public static final String CATEGORY_ID = "Category_id";
		public static final String SUBCATEGORY_ID = "SubCategory_id";
		/**
		 * Queries compare this column with 1 to pick the foods the user added.
		 */
		public static final String USER = "User";
		public static String NAME = "Name_ENG";
	}

	public static class Nutrition {
		public static final String TABLE_NAME = "Nutrition";
		public static final String ID = "_id";
		public static final String PROTEINS = "Proteins";
		public static final String FATS = "Fats";
		public static final String CARBOHYDRATES = "Carbohydrates";
		public static final String ENERGY = "Energy";
	}

	public static class Structure {
		public static final String TABLE_NAME = "Structure";
		public static final String ID = "_id";
		public static String STRUCTURE = "Structure_ENG";
	}

	public static class Diets {
		public static final String TABLE_NAME = "Diets";
		public static final String ID = "_id";
		public static final String CALORIES = "Calories";
	}

	public static class DietTime {
		public static final String TABLE_NAME = "DietTime";
		public static final String ID = "_id";
		public static String MEAL_TIME = "Meal_time_ENG";
	}

	public static class SuggestionDiet {
		public static final String TABLE_NAME = "SuggestionDiets";
		public static final String ID = "_id";
		public static final String DIET_ID = "Diet_id";
		public static final String MEAL_TIME_ID = "Meal_time_id";
		public static String MEAL = "Meal_ENG";
	}
}
