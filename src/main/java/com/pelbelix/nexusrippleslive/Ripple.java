/*
 * Animates and draws one ripple as concentric rings around X, Y with OpenGL ES 1.x. Spacing, ring
 * count, speed and meshes are static and shared by all ripples, while phase, colour and visibility
 * belong to each one. Callers run update, then render, once per frame.
 */
package com.pelbelix.nexusrippleslive;

import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;

public class Ripple {
	public float X;
	public float Y;
	
	public static float ALPHA = 0.15f;
	
	//Is the ripple on screen
	public boolean visible;
	
	//Current offset of the rings, wraps around at SEPARATION
	private float phase = 0f;
	
	//Number of rings in each ripple
	public static int RINGS = 0;
	
	//Current amount of separation between rings
	public static float SEPARATION = 0f;
	
	//Maximum range of all ripples
	public static int RADIUS = 0;
	
	//How fast to move each ripple mesh
	public static float SPEED = 0.05f;
	
	//Mesh of the ripple
	public static Mesh[][] mesh;
	
	//Mesh index to use for a given ring radius
	public static int[] indices;
	
	//Should we be idle-animating?
	public static boolean doIdle = true;
	
	//how much to phase the animation per idle frame cycle
	public static float dPhase = 0;
	public static int meshIndex = 0;
	public static float rot = 0;
	
	//Color of the ripple
	public Color4f color;
	
	public Ripple(float x, float y){
		X = x;
		Y = y;
		// Starts at a random point of the cycle; SEPARATION must be set first, or the phase is
		// always 0.
		phase = (float) Math.random()*SEPARATION;
	}
	
	public void update(float dt){
		if (doIdle)
			phase += SEPARATION*dt*SPEED;
		phase += dPhase/2;
		// The wrap resets phase to an end of the range instead of taking a remainder, so any
		// overshoot is dropped.
		while (phase>=SEPARATION){
			phase = 0f;
		}
		while (phase<0){
			phase = SEPARATION;
		}
	}
	
	public void render(GL10 gl){		
		if (!visible) return;
		
		// The translation is applied without a push, so the caller must restore the matrix after
		// each ripple.
		gl.glTranslatef(X, Y, 0);
		
		gl.glColor4f(color.r, color.g, color.b, ALPHA);
		
		//Draw alpha rings
		for (int i = 0; i<RINGS-1; i++){
			float r = SEPARATION*i+phase;
			gl.glPushMatrix();
			gl.glScalef(r, r, 0);
				// indices[(int) r] picks a mesh by truncated radius, so indices needs an entry for
				// every radius up to the outer ring.
				mesh[meshIndex][indices[(int) r]].render(GL10.GL_TRIANGLE_FAN);
			gl.glPopMatrix();
		}
		
		//Draw only one of the outer-most ring, but fade it out
		float r = SEPARATION*(RINGS-1)+phase;
		gl.glPushMatrix();
		// Alpha falls as phase nears SEPARATION: with SEPARATION 20 and phase 5 it is 0.15*0.75 =
		// 0.1125. When the phase wraps, the ring that grew into this radius carries on at full
		// alpha.
		gl.glColor4f(color.r, color.g, color.b, ALPHA*(1 - ((phase)/SEPARATION)) );
		gl.glScalef(r, r, 0);
			mesh[meshIndex][indices[(int) r]].render(GL10.GL_TRIANGLE_FAN);
		gl.glPopMatrix();
	}
	
	public String toString(){
		return this.getClass().getSimpleName()+"("+X+", "+Y+") ";
	}
}
