/*
 * Stateless helpers that turn weight, height, age, sex and an activity rating into energy, BMI,
 * heart-rate and water figures. calcDailyCalories scales a base value, such as calcBMC's result,
 * by a factor chosen from the rating, which is read both in whole steps and in half steps.
 */
package com.telmefen.fitcalc.utils;

public class ProportionsCalculator {
	
	public int calcBMC(int weight, int height, int age, boolean male) {
		double resultBMC = 0;

		// Example: weight 70, height 175, age 30, male gives 699.3 + 1093.75 - 147.6 + 5 =
		// 1650.45, returned as 1650.
		if(male) resultBMC = 9.99 * weight + 6.25 * height - 4.92 * age + 5;

		if(!male) resultBMC = 9.99 * weight + 6.25 * height - 4.92 * age - 161;

	    // Male selects the +5 constant and female the -161 constant. A negative result is returned
	    // as positive, and the fraction is truncated.
	    return Math.abs((int) resultBMC);
	}
	
	public int calcDailyCalories(double resultBMC, float rating) {
		double resultDaily = 0;
	    // Whole ratings 0 to 5 each pick a factor, and any other truncated value uses the default
	    // of 1.55. The checks below override this only for exactly 0.5 to 4.5, so a rating of 2.7
	    // acts as 2. Example: base 1650 at rating 1.5 first gets 1.2, then 1.2875, giving
	    // 2124.375, which returns 2124.
	    switch((int) rating){
	        case (0):
	            resultDaily = resultBMC;
	            break;
	        case (1):
	            resultDaily = resultBMC * 1.2;
	            break;
	        case (2):
	            resultDaily = resultBMC * 1.375;
	            break;
	        case (3):
	            resultDaily = resultBMC * 1.55;
	            break;
	        case (4):
	            resultDaily = resultBMC * 1.725;
	        	break;
	        case (5):
	            resultDaily = resultBMC * 1.9;
	            break;
	    	default:
	    		resultDaily = resultBMC * 1.55;
	    }
	    if(rating == 0.5) resultDaily = resultBMC * 1.125;
	    if(rating == 1.5) resultDaily = resultBMC * 1.2875;
	    if(rating == 2.5) resultDaily = resultBMC * 1.4625;
	    if(rating == 3.5) resultDaily = resultBMC * 1.6375;
	    if(rating == 4.5) resultDaily = resultBMC * 1.8125;
		
		return Math.abs((int) resultDaily);
	}
	
	public double calcBMI(int height, int weight) {
		// Example: height 175 and weight 70 give 70 / (1.75 * 1.75) = 22.857, which rounds to
		// 22.86.
		double bmi = weight / ((height/100.0) * (height/100.0));
		return Math.round(bmi * 100.0)/100.0;
	}
	
	public int calcMaxHeartRate(int age) {
		// Example: age 40 gives 163 + 46.4 - 28.8 = 180.6, which returns 180.
		double hrMax = 163 + 1.16 * age - 0.018 * age * age;
		return Math.abs((int) hrMax);
	}
	
	public String calcTargetHeartRate(int age) {
	    double thr1 = Math.abs((220.0 - age) * 0.65);
		double thr2 = Math.abs((220.0 - age) * 0.85);
		// Example: age 30 gives 190 * 0.65 and 190 * 0.85, returned as "123.5-161.5".
		return "" + Math.round(thr1 * 100.0) / 100.0 + "-" + Math.round(thr2 * 100.0) / 100.0;
	}
	
	public double calcWaterIntake(int weight, float rating) {
		double res = 0, weightPound = weight / 0.45;
	    
	    // There is no default case here, so a rating outside 0 to 5 leaves res at 0 and the result
	    // is just 5 * 28.3495 / 1000. Example: weight 72 at rating 3 gives 160 * 0.625 = 100, then
	    // (100 + 5) * 28.3495 / 1000 = 2.9767.
	    switch((int) rating){
        
        case (0):
            res = weightPound * 0.5;
            break;
        case (1):
            res = weightPound * 0.5;
            break;
        case (2):
            res = weightPound * 0.5625;
            break;
        case (3):
            res = weightPound * 0.625;
            break;
        case (4):
        	res = weightPound * 0.6775;
        	break;
        case (5):
            res = weightPound * 0.75;
            break;
	    }
	    if(rating == 0.5) res = weightPound * 0.5;
	    if(rating == 1.5) res = weightPound * 0.53125;
	    if(rating == 2.5) res = weightPound * 0.59375;
	    if(rating == 3.5) res = weightPound * 0.65125;
	    if(rating == 4.5) res = weightPound * 0.71375;
	    
		return ((res + 5) * 28.3495)/1000.0;
	}
}
