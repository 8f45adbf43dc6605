package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.calculator.R;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Activity that is used to print prediction that depends on users weight, calories and goal weight
 * <br>Prediction has text data and graphical representation
 */
public class PredictionActivity extends Activity implements View.OnClickListener {
    /**
     * Reads "DailyCal", "GoalWeight" and "Weight" from the intent. Each missing extra defaults to
     * 0, and when both weights are 0 setPrediction finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_prediction);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_alert);

        setWindowLayoutParams();

        Button btnOk = (Button) findViewById(R.id.btnPredictionOk);
        btnOk.setOnClickListener(this);

        Intent intent = getIntent();
        int daily = intent.getIntExtra("DailyCal", 0);
        int goal = intent.getIntExtra("GoalWeight", 0);
        int weight = intent.getIntExtra("Weight", 0);

        // Must run before setCalorieCycle because it also adds the graph. When goal equals weight
        // it returns "" and calls finish(), but onCreate still fills in the cycle text.
        String tvText = setPrediction(weight, goal, daily);
        TextView tvPrediction = (TextView) findViewById(R.id.tvPredictionCal);
        tvPrediction.setText(tvText);

        TextView tvCalorieCycle = (TextView) findViewById(R.id.tvCalorieCycle);
        tvCalorieCycle.setText(setCalorieCycle(weight, goal, daily));

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Method that customizes popup window size depending on the size of the screen
     */
    private void setWindowLayoutParams() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;

        // 600dp is the width threshold for a fixed-size popup; narrower screens use the full
        // width.
        if (dpWidth >= 600) {
            DisplayMetrics dMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
            // 500dp in pixels. For example, 240dpi gives 1.5 and a width of 750px, while 480dpi
            // gives 3 and 1500px.
            int width = (int) (500 * (dMetrics.densityDpi / 160f));
            getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Method that sets weekly calorie consumption depending on the weight and goal weight
     *
     * @param weight weight of the user
     * @param goal   goal weight
     * @param daily  total daily calories
     * @return calorie consumption for a week <br> (varies in percent between days so user can handle diet).
     */
    private String setCalorieCycle(int weight, int goal, int daily) {
        StringBuilder textResult = new StringBuilder();
        int weightChange;

        // Losing weight uses daily minus 20% as the base; gaining, or an equal goal, uses daily
        // plus 20%. For example, daily 2000 with a loss gives a base of 1600, then Tue 1280, Wed
        // 1920, Fri 1440, Sat 1760, and Mon, Thu and Sun 1600.
        if (goal - weight < 0) {
            weightChange = (int) (daily - daily * 0.2);
        } else
            weightChange = (int) (daily + daily * 0.2);

        textResult.append(getResources().getString(R.string.prediction_7_day_cycle));
        textResult.append(getResources().getString(R.string.prediction_7_day_cycle_mon) + " " + weightChange + "\n");
        textResult.append(getResources().getString(R.string.prediction_7_day_cycle_tue) + " " + (int) (weightChange - weightChange * 0.2) + "\n");
        textResult.append(getResources().getString(R.string.prediction_7_day_cycle_wed) + " " + (int) (weightChange + weightChange * 0.2) + "\n");
        textResult.append(getResources().getString(R.string.prediction_7_day_cycle_thu) + " " + weightChange + "\n");
        textResult.append(getResources().getString(R.string.prediction_7_day_cycle_fri) + " " + (int) (weightChange - weightChange * 0.1) + "\n");
        textResult.append(getResources().getString(R.string.prediction_7_day_cycle_sat) + " " + (int) (weightChange + weightChange * 0.1) + "\n");
        textResult.append(getResources().getString(R.string.prediction_7_day_cycle_sun) + " " + weightChange);

        return textResult.toString();
    }

    /**
     * Method that output weight goal prediction depending on current weight, calories and goal weight
     *
     * @param weight current weight of the user
     * @param goal   goal weight
     * @param daily  total daily calories
     * @return <br>daily_calories (daily);
     * <br>daily_calories-20% (daily lose);
     * <br>daily_calories-40% (extreme daily lose);
     * <br>Date of goal weight achievement;
     */
    private String setPrediction(int weight, int goal, int daily) {
        StringBuilder prediction = new StringBuilder();
        if (goal - weight < 0) {
            int dailyLoss = (int) (daily - daily * 0.2);
            int dailyLossExtreme = (int) (daily - daily * 0.4);
            // Assumes 0.065 kg of change per day, truncated to whole days. For example, weight 80
            // and goal 70 give 10 / 0.065 = 153.8, so 153 days.
            int lossDays = (int) ((weight - goal) / 0.065);

            prediction.append(getResources().getString(R.string.prediction_tv_daily) + " " + daily + " "
                    + getResources().getString(R.string.prediction_tv_kcal) + "\n");

            prediction.append(getResources().getString(R.string.prediction_tv_daily_loss) + " " + dailyLoss + " "
                    + getResources().getString(R.string.prediction_tv_kcal) + "\n");

            prediction.append(getResources().getString(R.string.prediction_tv_extreme_daily_loss) + " "
                    + dailyLossExtreme + " " + getResources().getString(R.string.prediction_tv_kcal) + "\n");

            // The same day count is formatted twice: in full for the text and as "dd.MM" for the
            // graph's end label.
            String goalDate = getWeightChangeDate(lossDays, true, "dd MMMM yyyy");
            prediction.append(getResources().getString(R.string.prediction_tv_goal_date) + " " + dailyLoss + " " +
                    getResources().getString(R.string.prediction_tv_goal_date2) + " " + goalDate + ".");
            goalDate = getWeightChangeDate(lossDays, true, "dd.MM");
            printGraph(getResources().getString(R.string.prediction_tv_daily_graph) + " " + dailyLoss + " " +
                    getResources().getString(R.string.prediction_tv_daily_graph2), todayDate("dd.MM"), goalDate, lossDays, weight, goal, R.id.LinearLayoutGraph);
        }
        // The loss, gain and equal branches are exclusive, so at most one graph is added to
        // LinearLayoutGraph.
        if (goal - weight > 0) {
            int dailyGain = (int) (daily + daily * 0.2);
            int gainDays = (int) ((goal - weight) / 0.065);

            prediction.append(getResources().getString(R.string.prediction_tv_daily) + " " + daily + " "
                    + getResources().getString(R.string.prediction_tv_kcal) + "\n");

            prediction.append(getResources().getString(R.string.prediction_tv_daily_gain) + " " + dailyGain + " "
                    + getResources().getString(R.string.prediction_tv_kcal) + "\n");

            String goalDate = getWeightChangeDate(gainDays, true, "dd MMMM yyyy");
            prediction.append(getResources().getString(R.string.prediction_tv_goal_date) + " " + dailyGain + " " +
                    getResources().getString(R.string.prediction_tv_goal_date2) + " " + goalDate + ".");
            goalDate = getWeightChangeDate(gainDays, true, "dd.MM");
            printGraph(getResources().getString(R.string.prediction_tv_daily_graph) + " " + dailyGain + " " +
                    getResources().getString(R.string.prediction_tv_daily_graph2), todayDate("dd.MM"), goalDate, gainDays, weight, goal, R.id.LinearLayoutGraph);
        }
        if (goal - weight == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.prediction_toast_goal_maintaine), Toast.LENGTH_LONG).show();
            finish();
            return "";
        }

        return prediction.toString();
    }

    /**
     * Method that counts the date of goal weight achievement depending on intensity of weight loss or weight gain
     *
     * @param weightChangeDays days that are required to achieve goal weight
     * @param weightLoss       not used
     * @param format           needed date format
     * @return Date when the goal weight will be achieved
     */
    private String getWeightChangeDate(int weightChangeDays, boolean weightLoss, String
            format) {                                    // Distance - numbers of days to loose/gain weight
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Today is formatted and then parsed back with its year, so the time of day is dropped
        // and the days are added in the current year, whatever the output pattern shows.
        SimpleDateFormat daySdf = new SimpleDateFormat("dd.MM.yyyy");
        String currentDateandTime = daySdf.format(new java.sql.Date(System.currentTimeMillis()));

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(daySdf.parse(currentDateandTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Adds whole days, letting Calendar roll over months and years.
        calendar.add(Calendar.DATE, weightChangeDays);
        String weightLossDateandTime = sdf.format(calendar.getTime());
        return weightLossDateandTime;
    }

    /**
     * Method that makes date by specified date format
     *
     * @param format date format
     * @return current date in specified format
     */
    private String todayDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String currentDateandTime = sdf.format(new java.sql.Date(System.currentTimeMillis()));

        return currentDateandTime;
    }

    /**
     * Method that prints graphical representation of the goal calculation
     *
     * @param graphViewSeriesDescription title of the graph
     * @param todayDate                  current date
     * @param lastDate                   date of the goal weight achievement
     * @param weightChangeDays           numbers of days till weight achievement
     * @param weight                     current weight
     * @param goal                       goal weight
     * @param layoutID                   ID of the layout where the graph will be printed
     */
    private void printGraph(String graphViewSeriesDescription, String todayDate, String lastDate, int weightChangeDays, int weight, int goal, int layoutID) {
        GraphViewSeries.GraphViewSeriesStyle graphViewSeriesStyle = new GraphViewSeries.GraphViewSeriesStyle(getResources().getColor(R.color.theme_green), 4);
        GraphViewStyle graphViewStyle = new GraphViewStyle(getResources().getColor(R.color.black), getResources().getColor(R.color.black), getResources().getColor(R.color.black));
        GraphViewSeries weightSeries = new GraphViewSeries(graphViewSeriesDescription, graphViewSeriesStyle, makeGraphViewData(0, weight, weightChangeDays, goal));
        GraphView graphView = new LineGraphView(this // context
                , graphViewSeriesDescription // heading
        );
        // The three labels are today, the midpoint and the goal date. The midpoint is computed
        // separately in findMiddleDate using weightChangeDays / 2.
        graphView.setHorizontalLabels(new String[]{todayDate, findMiddleDate(weightChangeDays), lastDate});
        graphView.setGraphViewStyle(graphViewStyle);
        graphView.setPadding(5, 0, 10, 0);

        graphView.addSeries(weightSeries); // data

        LinearLayout layout = (LinearLayout) findViewById(layoutID);
        // Each call adds another view to the layout; nothing is removed first.
        layout.addView(graphView);
    }

    /**
     * Method that generates data for graph
     *
     * @param begin            first element of the graph
     * @param weight           input weight
     * @param weightChangeDays input weight change period
     * @param goal             goal weight to achieve
     * @return objects that are used to make graphical presentation
     */
    private GraphViewData[] makeGraphViewData(int begin, int weight, int weightChangeDays, int goal) {
        double i = weight;
        double period = goal - weight;

        // The array always has 11 points: index 0 is the current weight, indices 1 to 9 are
        // intermediate, and index 10 is exactly the goal at weightChangeDays.
        GraphViewData[] values = new GraphViewData[11];

        // Both steps divide by 11, but only 9 intermediate points are filled, so the last
        // intermediate sits at 9/11 of the way before the jump to the goal. Integer division of
        // the days gives, for 153 days, a step of 13: x values 13 to 117, then 153.
        final int iteratorStaticDate = weightChangeDays / 11;
        final double iteratorStaticWeight = period / 11;
        int order = 0;

        values[0] = new GraphViewData(begin, weight);

        for (int j = 1; j < 10; j++) {
            i += iteratorStaticWeight;
            // The intermediate weights cycle through +0.1%, -0.1% and exact, giving the line a
            // slight wobble instead of a straight slope.
            if (order == 0) {
                values[j] = new GraphViewData(iteratorStaticDate * j, i + 0.001 * i);
                order++;
            } else if (order == 1) {
                values[j] = new GraphViewData(iteratorStaticDate * j, i - 0.001 * i);
                order++;
            } else if (order == 2) {
                values[j] = new GraphViewData(iteratorStaticDate * j, i);
                order = 0;
            }
        }

        values[10] = new GraphViewData(weightChangeDays, goal);

        return values;
    }

    /**
     * Method that finds middle period of weigh change
     *
     * @param weightChangeDays period of change for a goal weight
     * @return date of middle period
     */
    private String findMiddleDate(int weightChangeDays) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM");
        SimpleDateFormat daySdf = new SimpleDateFormat("dd.MM.yyyy");
        String currentDateandTime = daySdf.format(new java.sql.Date(System.currentTimeMillis()));
        // Integer division, so odd day counts round down. For example, 153 gives 76.
        int middleDays = weightChangeDays / 2;
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(daySdf.parse(currentDateandTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.add(Calendar.DATE, middleDays);
        String weightLossDateandTime = sdf.format(calendar.getTime());
        return weightLossDateandTime;
    }

}
