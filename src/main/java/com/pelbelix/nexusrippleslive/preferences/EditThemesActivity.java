/*
 * Edits custom colour themes. Theme names are kept in the default preferences under "themes" as
 * one '#'-joined string and fill a spinner. Each theme's colours are kept in a separate
 * SharedPreferences file named after the theme, under "colors", as '#'-joined decimal ints, and
 * fill a list of swatches. Picking a theme reloads its colours through themeChanged and
 * loadColors. Every colour edit rewrites the whole list through colorsChanged, and adding or
 * deleting a theme rewrites the name list through saveThemes.
 */
package com.pelbelix.nexusrippleslive.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import colorpicker.ColorPickerDialog;

import com.pelbelix.nexusrippleslive.R;

import java.util.ArrayList;

public class EditThemesActivity extends Activity {
		
	private static final String TAG = EditThemesActivity.class.getSimpleName();

	private SharedPreferences prefs;
	private Button addThemeButton;
	private Button deleteThemeButton;
	private Button addColorButton;
	private Spinner themeSpinner;
	/**
	 * Name of the selected theme and also of its colour preferences file; null or empty when
	 * nothing is selected.
	 */
	private String currentTheme;
	private ListView colorList;
	private ArrayAdapter<ColorWrapper> adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_themes);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		addThemeButton = (Button) findViewById(R.id.add_theme);
		deleteThemeButton = (Button) findViewById(R.id.delete_theme);
		addColorButton = (Button) findViewById(R.id.add_color);
		themeSpinner = (Spinner) findViewById(R.id.theme_spinner);
		
		colorList = (ListView) findViewById(R.id.colorList);
		
		addThemeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createThemeDialog();
			}
		});
		
		deleteThemeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTheme != null && !currentTheme.equals("")) {
					ArrayAdapter<String> themeAdapter = (ArrayAdapter<String>) themeSpinner.getAdapter();
					themeAdapter.remove(currentTheme);
				}
				// themeChanged reads whichever item the spinner now reports as selected, and
				// clears the colour list if there is none.
				saveThemes();
				themeChanged();
			}
		});
		
		addColorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Colours can only be added while a theme is selected, because colorsChanged
				// writes into that theme's file.
				if (currentTheme != null && !currentTheme.equals("")) {
					// New entries start as opaque black, and the full list is saved at once.
					adapter.add(new ColorWrapper(0xFF000000));
					colorsChanged();
				}
			}
		});
		
		colorList.setAdapter(adapter = new ArrayAdapter<ColorWrapper>(this, android.R.id.text1) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Rows are reused, so the swatch colour and both listeners are set again on every
				// call for the current position.
				View row = convertView;
				
				if (row == null) {
					LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					row = inflater.inflate(R.layout.color_list_item, null);
				}
				SurfaceView color = (SurfaceView) row.findViewById(R.id.color_view);
				color.setBackgroundColor(getItem(position).color);
				color.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showColorDialog(getItem(position));
					}
				});
				
				Button delete = (Button) row.findViewById(R.id.delete_color);
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ColorWrapper color = getItem(position);
						// Removes that exact wrapper, so the list shown and the saved string stay
						// in step.
						remove(color);
						notifyDataSetChanged();
						colorsChanged();
					}
				});
				
				return row;
			}
		});
		
		themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> view, View clickView, int pos, long id) {
				themeChanged();
			}
			@Override public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		loadThemes();
	}
	
	private void loadThemes() {
		// Splitting "" yields one empty piece, which the filter drops, so no stored themes gives
		// an empty spinner.
		String[] themes = prefs.getString("themes", "").split("#");
		ArrayList<String> themeList = new ArrayList<String>();
		for(String theme: themes)
			if(!theme.equals("")) themeList.add(theme);
		// Once the spinner selects an item, its selection listener calls themeChanged to load that
		// theme's colours.
		themeSpinner.setAdapter(
				new ArrayAdapter<String>(
						this, 
						android.R.layout.simple_spinner_item, 
						themeList));
	}
	
	private void saveThemes() {
		int count = themeSpinner.getCount();
		String save = "";
		// Joins names with '#': Blue and Red give "Blue#Red", and zero themes give "". Names must
		// not contain '#', or they are read back as separate themes.
		for (int i = 0; i < count; i++) {
			save += themeSpinner.getItemAtPosition(i);
			if (i != count-1) save += "#";
		}
		Log.d(TAG, save);
		prefs.edit().putString("themes", save).commit();
	}
	
	private void loadColors() {
		adapter.clear();
		if (currentTheme == null || currentTheme.equals("")) return;
		SharedPreferences curPref = getSharedPreferences(currentTheme, MODE_PRIVATE);
		String colors = curPref.getString("colors", "");
		// Stored ints are signed, so opaque black is "-16777216". Pieces that fail to parse,
		// including the lone empty piece of an empty string, are skipped by the catch.
		for (String color : colors.split("#")) {
			
			Log.d(TAG, "load " + color);
			try {
				adapter.add(new ColorWrapper(Integer.parseInt(color)));
			} catch (Exception ex) {}
		}
		
		// Writes the parsed list back, so the stored string matches what is shown.
		colorsChanged();
	}
	
	private void themeChanged() {
		currentTheme = (String)themeSpinner.getSelectedItem();
		loadColors();
	}
	
	private void colorsChanged() {
		// Relies on currentTheme being set; every caller runs only while a theme is selected.
		SharedPreferences curPref = getSharedPreferences(currentTheme, MODE_PRIVATE);
		int count = adapter.getCount();
		String save = "";
		for (int i = 0; i < count; i++) {
			ColorWrapper item = adapter.getItem(i);
			save += item.color;
			if (i != count-1) save += "#";
		}
		
		Log.d(TAG, "save color " + save);
		
		curPref.edit().putString("colors", save).commit();
		// Stores a fresh random value on each save, so the main preferences change even though the
		// colours live in another file.
		prefs.edit().putInt("dummy", (int)(Math.random() * Integer.MAX_VALUE)).commit();
	}
	
	private void showColorDialog(final ColorWrapper color) {
		ColorPickerDialog dialog = new ColorPickerDialog(this, color.color);
		dialog.setAlphaSliderVisible(false);
		dialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
			@Override
			public void onColorChanged(int c) {
				// Changes the wrapper the adapter already holds, then redraws the rows and saves.
				color.color = c;
				adapter.notifyDataSetChanged();
				colorsChanged();
			}
		});
		
		dialog.show();
	}
	
	private void createThemeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New Theme");
        
        final EditText themeName = new EditText(this);
        themeName.setHint("Theme name");
        builder.setView(themeName);
         
        builder.setNegativeButton("cancel", null);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	String name = themeName.getText().toString();
            	// Empty names are ignored. A name already present is added again, and getPosition
            	// selects its first occurrence.
            	if (!name.equals("")) {
	            	ArrayAdapter<String> themeAdapter = (ArrayAdapter<String>) themeSpinner.getAdapter();
	            	themeAdapter.add(name);
	            	themeAdapter.notifyDataSetChanged();
	            	int pos = themeAdapter.getPosition(name);
	            	themeSpinner.setSelection(pos);
	            	// themeChanged runs before saveThemes and loads the new theme's colours, which
	            	// is an empty list unless a file with that name already holds some.
	            	themeChanged();
	            	saveThemes();
            	}
            }
        });
        builder.create().show();
	}
	
	/**
	 * Mutable holder, so the colour dialog can change an entry in place without replacing it in
	 * the adapter.
	 */
	class ColorWrapper {
		public int color;
		public ColorWrapper(int c) {
			color = c;
		}
	}
}
