/*
 * Supplies opaque colors for ripples, either by cycling through a fixed list or by drawing random
 * components when the theme is the random array. getNextColor advances one shared cursor, so every
 * call moves to the next list entry, including the one made inside getRandomBackground.
 */
package com.pelbelix.nexusrippleslive;

import android.content.res.Resources;

import java.util.ArrayList;

public class ColorTheme {

	int start = 0;
	public int themeID;
	
	private ArrayList<Color4f> colors;
	
	public static final float MIN_ALPHA = .3f;
	public static final float MAX_ALPHA = .8f;
	
	public static final float RAND_MIN = .3f;
	public static final float RAND_MAX = 1f;
	
	public ColorTheme(Resources r, int resid) {
		themeID = resid;
		colors = new ArrayList<Color4f>();
		String[] theme = r.getStringArray(resid);
		for (String s : theme) {
			String[] comp = s.split(",");
			// Each resource entry holds comma-separated float components such as "0.2,0.5,1", and
			// alpha is forced to 1.
			Color4f c = new Color4f(Float.parseFloat(comp[0]), Float.parseFloat(comp[1]), Float.parseFloat(comp[2]), 1f);
			colors.add(c);
		}
	}

	public ColorTheme(String[] theme) {	
		colors = new ArrayList<Color4f>();
		for(String s : theme){
			// Entries are decimal packed ints and empty strings are skipped, so a list with no
			// valid entries falls back to random colors.
			if(!s.equals("")){
				int c = Integer.parseInt(s);
				colors.add(new Color4f(((c >> 16) & 0xFF) / 255f,((c >> 8) & 0xFF) / 255f,(c & 0xFF) / 255f, 1f));
			}
		}
		if(colors.size()==0)
			themeID = R.array.random;
	}

	public Color4f getNextColor() {
		Color4f color;
		if (themeID == R.array.random) {
			color = new Color4f(randomComponent(), randomComponent(), randomComponent(), 1f);
		} else {
			// The modulo wraps the cursor, e.g. with 3 colors the fourth call returns the first
			// again.
			Color4f base = colors.get(start % colors.size());
			start++;
			color = new Color4f(base.r, base.g, base.b, 1f);
		}

		return color;
	}
	
	public Color4f getRandomBackground(){
		Color4f c = getNextColor();
		c.r /= 2;
		c.g /= 2;
		c.b /= 2;
		return c;
	}

	private float randomComponent() {
		// Maps Math.random() in [0,1) to [0.3,1).
		return (float) ((RAND_MAX - RAND_MIN) * Math.random()) + RAND_MIN;
	}
}
