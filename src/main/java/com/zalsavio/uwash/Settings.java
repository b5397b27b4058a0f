/*
 * Process-wide static display sizes and the directories that UpdateTask downloads into.
 */
package com.zalsavio.uwash;

public class Settings {
	
	public static int DISPLAY_WIDTH;
	public static int DISPLAY_HEIGHT;
	
	public static String TEMP_PATH = "";
	public static String APK_SAVE = "";
}
