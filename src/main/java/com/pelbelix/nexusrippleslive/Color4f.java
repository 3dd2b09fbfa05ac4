/*
 * Holds a color as four float components, set directly or unpacked from a packed ARGB int.
 */
package com.pelbelix.nexusrippleslive;

public class Color4f {

	public float r,g,b,a;
	
	public Color4f(float r,float g,float b,float a){
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
	
	/**
	 * Takes one byte per channel, e.g. 0x80FF0000 gives r=1, g=0, b=0, a≈0.5.
	 */
	public Color4f(int color){		
		this.r = ((color >> 16) & 0xFF) / 255f;
		this.g = ((color >> 8) & 0xFF) / 255f;
		this.b = (color & 0xFF) / 255f;
		this.a = ((color >> 24) & 0xFF) / 255f;
	}
	
}
