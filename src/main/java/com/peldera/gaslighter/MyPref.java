/*
 * Wraps one private SharedPreferences file holding the app's settings: vibration, flash, skin,
 * transparent background, background colour, a policy-read flag and a lighter counter. Each getter
 * reads the file directly with its own default, and each setter opens a new editor and commits
 * synchronously, so a value can be read back as soon as its setter returns. The getters keep no
 * copy of the values, so several MyPref objects built from the same context see the same data.
 */
package com.peldera.gaslighter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class MyPref {
	
	SharedPreferences sp;
	/**
	 * Name of the preferences file; changing it would make all saved settings read as their
	 * defaults.
	 */
	private final String DATABASE="My database";
	
	// for vibration
	private final String VIBRATOR = "vibration";
	boolean vibration;
	
	// for flash on/off
	private final String FLASH_ON = "flashOn";
	boolean flashOn;
	
	// for skin
	private final String SKINS = "skin";
	int skin;
	
	//for transparent background

	private final String TRANSPARENT_BACKGROUND = "transparent_background";
	boolean transparent_background;
	
	//for colour
	private final String COLOR = "color";
	int color;
	/**
	 * Shared by all setters and replaced on each call, so no editor stays open between writes.
	 */
	SharedPreferences.Editor spEdit;
	
	private final String POLICY_READ = "policyRead";
	boolean policyRead;
	private final String COUNTER_LIGHTER="counter_lighter";
	int counter_lighter;

	public MyPref(Context context) {
		sp = context.getSharedPreferences(DATABASE, Context.MODE_PRIVATE);

	}

	public boolean isVibration() {
		// Defaults to true, so vibration is on until the user turns it off.
		return sp.getBoolean(VIBRATOR, true);
	}

	public void setVibration(boolean vibration) {
		spEdit = sp.edit();
		spEdit.putBoolean(VIBRATOR, vibration);
		spEdit.commit();
	}

	public boolean isFlashOn() {
		return sp.getBoolean(FLASH_ON, true);
	}

	public void setFlashOn(boolean flashOn) {
		spEdit = sp.edit();
		spEdit.putBoolean(FLASH_ON, flashOn);
		spEdit.commit();
	}

	public int getSkin() {
		return sp.getInt(SKINS, 0);
	}

	public void setSkin(int skin) {
		spEdit = sp.edit();
		spEdit.putInt(SKINS, skin);
		spEdit.commit();
	}

	public boolean isTransparent_background() {
		return sp.getBoolean(TRANSPARENT_BACKGROUND, true);
	}

	public void setTransparent_background(boolean transparent_background) {
		spEdit = sp.edit();
		spEdit.putBoolean(TRANSPARENT_BACKGROUND, transparent_background);
		spEdit.commit();
	}

	public int getColor() {
		// Blue when no colour has been saved, which matches the colour picker's starting colour.
		return sp.getInt(COLOR, Color.BLUE);
	}

	public void setColor(int color) {
		spEdit = sp.edit();
		spEdit.putInt(COLOR, color);
		spEdit.commit();
	}

	public boolean isPolicyRead() {
		return sp.getBoolean(POLICY_READ, false);
	}

	public void setPolicyRead(boolean policyRead) {
		spEdit = sp.edit();
		spEdit.putBoolean(POLICY_READ, policyRead);
		spEdit.commit();
	}

	public int getCounter_lighter() {
		return sp.getInt(COUNTER_LIGHTER, 0);
	}

	public void setCounter_lighter(int counter_lighter) {
		spEdit = sp.edit();
		spEdit.putInt(COUNTER_LIGHTER, counter_lighter);
		spEdit.commit();
	}
	

}
