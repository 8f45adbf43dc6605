/*
 * Writes a string to a private file in the app's internal storage and reads it back, using the
 * Context given at construction. I/O errors are printed and swallowed, so neither method throws to
 * its caller.
 */
package com.telmefen.fitcalc.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileWorker {
	
	private Context context;
	public FileWorker(Context context) {
		this.context = context;
	}
	
	public void saveToFile(String data, String fileName) {  
	    try {  
	        // MODE_PRIVATE replaces any existing file of the same name instead of appending to it.
	        FileOutputStream fileOutputStream = 
	        		context.openFileOutput(fileName, Context.MODE_PRIVATE); 
	        fileOutputStream.write(data.getBytes());  
	        fileOutputStream.close();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	}  
	
	public String readFromFile(String fileName) {
	    StringBuffer stringBuffer = new StringBuffer();  
	    InputStream inputStream;  
	    try {  
	        inputStream = context.openFileInput(fileName);  
	        BufferedReader bufReader = new BufferedReader
	        		(new InputStreamReader(inputStream));  
	        String inputString;  
	        // readLine strips line endings, so each line gets "\n" added back; a file that can't
	        // be opened gives an empty string.
	        while ((inputString = bufReader.readLine()) != null) {  
	            stringBuffer.append(inputString + "\n");  
	        }  
	        bufReader.close();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	    return stringBuffer.toString();  
	}  
}
