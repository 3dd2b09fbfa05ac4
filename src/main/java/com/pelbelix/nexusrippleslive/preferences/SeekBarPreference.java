/*
 * Maps an int setting onto a seek bar that counts only from zero, so the bar's progress is always
 * the value minus min. onSetInitialValue reads or seeds the value, onBindView shows it and wires
 * the bar, and each move is persisted once the change listener agrees.
 */
package com.pelbelix.nexusrippleslive.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbelix.nexusrippleslive.R;

/**
 * Stores an int, set with a seek bar that runs from android:min to android:max.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	/**
	 * min and max are read from the android: attributes of the preference XML through this
	 * namespace URI; without them the range is 0 to 100.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final int min;
	private final int max;
	private int value;
	private TextView valueText;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		min = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
		max = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
		setWidgetLayoutResource(R.layout.seek_bar_preference);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, min);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// A restored value falls back to min when nothing is stored; otherwise the XML default is
		// taken and written at once, so later reads find it.
		value = restoreValue ? getPersistedInt(min) : (Integer) defaultValue;
		if (!restoreValue)
			persistInt(value);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		valueText = (TextView) view.findViewById(R.id.seekBarPrefValue);
		valueText.setText(String.valueOf(value));
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		// Example: min 1 and max 20 give a bar from 0 to 19, and a value of 5 sits at progress 4.
		seekBar.setMax(max - min);
		seekBar.setProgress(value - min);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int newValue = progress + min;
		// An unchanged value skips a redundant write, and a false from the change listener vetoes
		// the move, leaving value and text as they were.
		if (newValue == value || !callChangeListener(newValue))
			return;
		value = newValue;
		persistInt(value);
		valueText.setText(String.valueOf(value));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
