/*
 * Drives a libGDX live wallpaper that fills a canvas twice the screen width with hexagonally
 * packed ripple shapes and scrolls it horizontally. Preference changes set the s_ fields and raise
 * _initFlag, and the next render then calls init, which rebuilds the shared Ripple statics, the
 * polygon meshes and the layout, and applies a color theme. Each render first calls update, which
 * turns touch drags or launcher offsets into _offset and _offsetDelta, then draws every ripple
 * shifted by _xTranslation. resize recomputes the canvas bounds and camera and reruns init only
 * when the size changed.
 */
package com.pelbelix.nexusrippleslive;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class NexusRipplesLiveRenderer implements ApplicationListener, AndroidWallpaperListener, InputProcessor,
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = NexusRipplesLiveRenderer.class.getSimpleName();

	public static final float NEAR = 1.0f;
	private Context _context;
	private Resources _resources;
	private SharedPreferences _preferences;
	
	private FPSLogger	_fps;
	private OrthographicCamera	_camera;
	private ShapeRenderer _shapeRenderer;
	private ArrayList<Ripple>	_ripples;
	private SpriteBatch _batch;
	private Color4f _clearColor;
	
	private boolean zoom = false;
	/**
	 * Lets a preference change defer the rebuild to the start of the next render instead of doing
	 * it inside the listener.
	 */
	private boolean _initFlag = false;
	
	/**
	 * The canvas spans _minX to _maxX, e.g. width 1080 gives -540 to 1620.
	 */
	private float _canvasWidth;
	private float _width;
	private float _height;
	private float _minX;
	private float _maxX;
	private float _lastX;	
	private float _sizeBase;
	
	private boolean _isDown;	
	private float _xTranslation;
	/**
	 * An _offset of 0.5 centers the canvas, and _offsetDelta is the per-frame change, decayed by
	 * FRICTION.
	 */
	private float _offset;
	private float _offsetDelta;
	private final static float SPEED_FACTOR = .3f;
	private final static float FRICTION = .9f;
	/**
	 * Becomes true once offsetChange sees an offset that is not a multiple of 0.25; from then on
	 * xOffset drives scrolling and touches are ignored.
	 */
	private boolean _useOffsets;
	
	private final static float MIN_OFFSET_SPEED = 0.0001f;
	private final static float MAX_OFFSET_SPEED = 0.015f;
	
	private final static float RECOVERY_SPEED = 0.03f;
	
	private final static int SHAPE_SIZE = 35;

	private float s_size=1;
	private int s_rings=10;
	private boolean s_scrollAnim=true;
	private boolean s_rippleAnim=true;
	private boolean s_hexagon=false;
	private boolean s_reverseRipple = false;
	private int s_colorTheme;
	private String s_colorThemeName = "original";

	//stats for testing performance
	private long _frameTime = 0;
	private int _frameCount = 0;
	
	private ColorTheme _colorTheme;
	
	/**
	 * Reads every preference once right away, since the listener reads all keys regardless of the
	 * key passed.
	 */
	public NexusRipplesLiveRenderer(Context c, Resources res){
		_ripples = new ArrayList<Ripple>();
		
		_context = c;
		_resources = res;
		_preferences = PreferenceManager.getDefaultSharedPreferences(c);
		_preferences.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(_preferences, "");
	}
	
	@Override
	public void create() {
		_ripples = new ArrayList<Ripple>();
		_shapeRenderer = new ShapeRenderer();

		// Only a placeholder, because applyColors replaces it during init.
		_clearColor = new Color4f(1.0f, 1.0f, 1.0f, 0.0f);
		_batch = new SpriteBatch();
		_fps = new FPSLogger();
		_useOffsets = false;
		
		Gdx.input.setInputProcessor(this);

		// With the size still zero from construction this always triggers init.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

	}

	public void update(float delta) {
		if(!_useOffsets){
			// When the canvas is dragged past its left edge, a released touch turns the overshoot
			// into velocity that pulls the offset back, e.g. width 1000, _minX -500, translation
			// 600 gives 0.1, which the clamp below cuts to 0.015.
			if(_xTranslation > -_minX){
				if(!_isDown) 
					_offsetDelta =  (_xTranslation + _minX) / _width;
				else 
					_offsetDelta /=  (_xTranslation + _minX) / _width;
			}
			
			if(_xTranslation < -(_maxX - _width)){
				if(!_isDown)
					_offsetDelta =  (_xTranslation + (_maxX - _width)) / _width;	
				else
					_offsetDelta /=  (_xTranslation + (_maxX - _width)) / _width;

			}			
	
			// Keeps the speed within ±MAX_OFFSET_SPEED while keeping its sign.
			if(Math.abs(_offsetDelta) > MAX_OFFSET_SPEED) _offsetDelta = MAX_OFFSET_SPEED * ((_offsetDelta > 0) ? 1 : -1);
			if(!_isDown)
				_offset += _offsetDelta;
		}
		
		// An offset of 0.5 gives no translation, and 0 shifts the canvas right by half a width.
		if(s_scrollAnim) _xTranslation = -(_offset - .5f) * _width;
		float translateDelta=0;
		if(s_rippleAnim) translateDelta = -_offsetDelta * _width;
		
		if(_useOffsets){
			_offsetDelta = 0f;
		}else if(Math.abs(_offsetDelta) > MIN_OFFSET_SPEED)
		{
			// Velocity loses 10% per frame and snaps to zero below the minimum, so doIdle can
			// become true.
			_offsetDelta *= FRICTION;
			if(Math.abs(_offsetDelta) < MIN_OFFSET_SPEED)
				_offsetDelta = 0;
		}		
		
		// Alternates between the two rotated mesh sets on every frame.
		if(!s_hexagon) Ripple.meshIndex = (Ripple.meshIndex + 1) % Ripple.mesh.length;
		Ripple.rot += delta;
		
		Ripple.dPhase = s_reverseRipple?-translateDelta:translateDelta;
		// Idle animation runs only while nothing is touched and nothing scrolls.
		Ripple.doIdle = !_isDown && (translateDelta == 0);
		
		for (Ripple r : _ripples) {
			r.update(delta);
			// A ripple is hidden only when X±RADIUS, after translation, lies entirely left of 0 or
			// entirely right of the screen width.
			if (r.X + _xTranslation - Ripple.RADIUS < 0 && r.X + _xTranslation + Ripple.RADIUS < 0 || r.X  + _xTranslation - Ripple.RADIUS > _width
				&& r.X + _xTranslation + Ripple.RADIUS > _width)
				r.visible = false;
			else
				r.visible = true;
		}
	}

	@Override
	public void render() {
		long sTime = System.currentTimeMillis();
		// Rebuilding before update means the frame already uses the new layout.
		if(_initFlag){
			init();
			_initFlag=false;
		}
		update(Gdx.graphics.getDeltaTime());
		
		GL10 gl = Gdx.gl10;

		Gdx.gl.glClearColor(_clearColor.r, _clearColor.g, _clearColor.b, 1f);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glEnable(GL10.GL_BLEND);
		Gdx.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);		
		Gdx.gl.glDisable(GL10.GL_DITHER);
		
		_camera.update();
		_camera.apply(gl);
		
		// Applied after the camera so every ripple shifts together, while push and pop keep each
		// ripple's own transforms from leaking into the next one.
		gl.glTranslatef(_xTranslation, 0, 0);
		

		for (Ripple r : _ripples) {
			gl.glPushMatrix();
			r.render(gl);
			gl.glPopMatrix();
		}
		Gdx.gl.glDisable(GL10.GL_BLEND);

		_fps.log();
		
		//test performance
		_frameCount++;
		// Logs the accumulated milliseconds every 600 frames, then resets.
		int countTarget = 600;
		_frameTime += (System.currentTimeMillis()-sTime);
		if(_frameCount == countTarget) {
			Log.v(TAG,"FrameTime: "+_frameTime);
			_frameTime = 0;
			_frameCount = 0;
		}
		
	}
	
	public void init() {
		
		// E.g. a 1080x1920 screen at size 100% with 10 rings gives RADIUS 1080, ALPHA 0.2 and
		// SEPARATION 108.
		Ripple.RADIUS = (int) (_sizeBase * s_size);
		Ripple.RINGS = s_rings;
		Ripple.ALPHA = 2f / Ripple.RINGS;
		Ripple.SEPARATION = (float) Ripple.RADIUS / Ripple.RINGS ;
	
		
		//Pre-generated mesh, replacing the last layout's
		disposeMeshes();
		// Meshes are indexed by variant and then by side count, so slots 0 to 2 stay null; radius
		// 1080 gives sides 3 to 35.
		Ripple.mesh = new Mesh[2][segments(Ripple.RADIUS) + 1];
		ArrayList<Float> tmpVerts = new ArrayList<Float>();
		

		int maxSegments = segments(Ripple.RADIUS);

		for (int mi = 0; mi < Ripple.mesh.length; mi++)
		{
			for (int i = 3; i < maxSegments + 1; i++) {			
				double step = 2 * Math.PI / i;	
				tmpVerts.clear();
				for (double a = 0; a < Math.PI * 2; a += step) {
					// each mesh variant is rotated by a fraction of one step
					tmpVerts.add((float) Math.cos (a + step * mi / Ripple.mesh.length) );
					tmpVerts.add((float) Math.sin (a + step * mi / Ripple.mesh.length) );			
				}
				
				float [] sVerts = new float[tmpVerts.size()];
				for (int j=0; j<sVerts.length; j++) sVerts[j] = tmpVerts.get(j);	
				
				
				Mesh m = new Mesh(true, i * 2, 0, new VertexAttribute(Usage.Position, 2, "position"));		
				m.setVertices(sVerts);
				
				Ripple.mesh[mi][i] = m;
			}
		}
		
		// Maps every radius from 0 to RADIUS to a side count of at least 3, e.g. radius 8 gives 7
		// and radius 1 gives 3.
		Ripple.indices = new int[Ripple.RADIUS + 1];
		for (int i = 0; i < Ripple.RADIUS + 1; i++) 
				Ripple.indices[i] = (segments(i) < 3)?3:segments(i);
		

		_ripples.clear();
		
		//cook shape
		ArrayList<Ripple> rStack = new ArrayList<Ripple>();
		// The seed sits at the screen center with a horizontal jitter of up to ±RADIUS/2.
		rStack.add(new Ripple(_width / 2 + ((float) Math.random() * Ripple.RADIUS - Ripple.RADIUS / 2), _height / 2));
		_ripples.add(rStack.get(0));
		
		float randAngle = (float) Math.random() * 30;
		// Breadth-first fill where each popped ripple proposes six neighbours 1.25 RADIUS away at
		// 60° steps from a random angle of 0 to 30°. A neighbour is added unless another ripple
		// lies within 1 unit of it or it is too far above or below the screen, and only added ones
		// inside the canvas are expanded, which bounds the loop.
		while (rStack.size() > 0) {
			
			Ripple r = rStack.remove(0);
			
			for (int a = 0; a < 6; a++) {

				float rads = (float) Math.toRadians(a * 60 + randAngle);
				
				float x = r.X + (float) (Math.cos(rads) * (Ripple.RADIUS * 1.25f));
				float y = r.Y + (float) (Math.sin(rads) * (Ripple.RADIUS * 1.25f));
				Ripple newR = new Ripple(x, y);

				boolean canAdd = true;
				

				Ripple near = foundShapeNear(x, y);				
				if(near != null)
					canAdd = false;
				if (!rippleCloseVertically(y))
					canAdd = false;				
				
				if(canAdd)
					_ripples.add(newR);
				else 
					newR = near;
				
				if(onScreen(x, y) && canAdd)
					rStack.add(newR);
			} 
			
		}
		
		//randomize positions 
		int randDist = 3;
		for(Ripple r: _ripples){
			// Shifts each ripple by up to about RADIUS/6 either way, e.g. RADIUS 600 gives a range
			// of [-100, 100).
			r.X += Math.random()*Ripple.RADIUS/randDist - Ripple.RADIUS/6;
			r.Y += Math.random()*Ripple.RADIUS/randDist - Ripple.RADIUS/6;
		}	

		applyColors();
	}

	private void applyColors() {
		
		// A nonzero ID selects a built-in array. Zero means no such array exists, so the colors
		// come from a private preferences file of that name, stored as '#'-separated ints.
		if(s_colorTheme!=0)			
			_colorTheme = new ColorTheme(_resources, s_colorTheme);
		else {
			SharedPreferences themePref = _context.getSharedPreferences(s_colorThemeName, Context.MODE_PRIVATE);
			String[] colors = themePref.getString("colors", "").split("#");
			_colorTheme = new ColorTheme(colors);
		}
		
		for (Ripple r : _ripples) {
			r.color = _colorTheme.getNextColor();
		}
		
		// Called after the ripples, so the background takes the next color in sequence at half
		// brightness.
		_clearColor = _colorTheme.getRandomBackground();
	}

	private void disposeMeshes() {
		if(Ripple.mesh == null) return;
		for (Mesh[] meshes : Ripple.mesh)
			for (Mesh m : meshes)
				if(m != null) m.dispose();
		// Clearing the field makes a second call do nothing.
		Ripple.mesh = null;
	}

	/**
	 * Outside hexagon mode the side count grows with the cube root of the radius, e.g. radius 64
	 * gives 14.
	 */
	private int segments(float radius) {
		if(s_hexagon)
			return 6;
		else return (int) (3.5 * Math.cbrt(radius));
	}

	private Ripple foundShapeNear(float x, float y) {	
		float threshold = 1;
		for (Ripple r : _ripples)
			if (Math.sqrt((x - r.X) * (x - r.X) + (y - r.Y) * (y - r.Y)) <= threshold)
				return r;
		return null;
	}

	private float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
	
	private boolean onScreen(float x, float y){
		// Uses the canvas bounds horizontally but the screen bounds vertically, and returns false
		// before the first resize.
		return _width != 0 && _height != 0 && x >= _minX && x <= _maxX && y >= 0 && y <= _height;
	}
	
	private boolean rippleCloseVertically(float y){
		// Allows centers up to RADIUS/1.5 beyond the top or bottom, e.g. RADIUS 600 allows -400 to
		// height+400.
		return y < _height + Ripple.RADIUS / 1.5 && y > -Ripple.RADIUS / 1.5;
	}

	@Override
	public void dispose() {
		_preferences.unregisterOnSharedPreferenceChangeListener(this);
		_shapeRenderer.dispose();
		_batch.dispose();
		disposeMeshes();
	}

	@Override
	public void pause() {
		// Returns to touch scrolling until offsetChange sees another fractional offset.
		_useOffsets = false;
	}

	@Override
	public void resume() {
		_useOffsets = false;
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Set before the check so update's idle test still sees the touch in offset mode.
		_isDown = true;
		if(_useOffsets) return false;		
		_lastX = x;	
		_offsetDelta = 0;
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		
		if(_useOffsets) return false;
		
		// A drag to the right lowers the offset, e.g. 100 pixels on a 1000-wide screen gives
		// -0.03.
		_offsetDelta =  SPEED_FACTOR * -(x - _lastX) / _width;
		_offset += _offsetDelta;
		
		_lastX = x;
		
		return true;
	}

	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		if(!_useOffsets && xOffset % .25 != 0)
			_useOffsets = true;

		if(_useOffsets){
			// Adds the jump to the velocity so update can turn it into ripple phase before zeroing
			// it.
			_offsetDelta += xOffset - _offset;
			_offset = xOffset;				
		}
	}

	@Override
	public void previewStateChange(boolean isPreview) {
	}

	
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		_isDown = false;
		// Consumes the event only when touches drive scrolling.
		return !_useOffsets;
	}

	@Override
	public void resize(int w, int h) {

		GL10 gl = Gdx.gl10;
		
		if(h == 0) h = 1;		

		boolean regenerate = true;

		// same size as before: keep the current layout
		if(_width == w && _height == h) regenerate = false;
		
		_width = w;
		_height = h;
		// The shorter side sets the ripple radius.
		_sizeBase = Math.min(w, h);

		_canvasWidth = _width*2;
		_minX = -(_canvasWidth - _width) / 2;
		_maxX = _width + (_canvasWidth - _width) / 2;
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Centering the camera on half the size maps world units to pixels, with the origin at the
		// bottom left.
		_camera = new OrthographicCamera(w, h);
		_camera.translate(_width / 2f, _height / 2f);
		if (zoom)
			_camera.zoom = 2.5f;
		_camera.update();
		_camera.apply(gl);
	
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		// Preference changes rebuild through _initFlag instead.
		if(regenerate)
			init();
				
	}

	/**
	 * The unused input callbacks return false so they consume nothing.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		
		// E.g. size 100 gives 1.0, and speed 100 gives Ripple.SPEED 0.5, which is negated when
		// ripples are reversed.
		s_size = prefs.getInt("size", 100)/100f;
		s_rings = prefs.getInt("rings", 10);
		s_reverseRipple = prefs.getBoolean("reverseRipple", false);
		s_rippleAnim = prefs.getBoolean("rippleAnim", true);
		s_hexagon = prefs.getBoolean("hexagons", false);
		boolean idleAnim = prefs.getBoolean("idleAnim", true);
		if(!idleAnim) Ripple.SPEED=0f;
		else Ripple.SPEED = prefs.getInt("speed", 100)/200f;		
		
		if(s_reverseRipple) Ripple.SPEED *= -1;
		
		s_scrollAnim = prefs.getBoolean("scrollAnim", false);

		s_colorThemeName = prefs.getString("colorTheme", "original");
		// getIdentifier returns 0 when no array has that name, which leads applyColors to the
		// custom theme file.
		s_colorTheme = _resources.getIdentifier(s_colorThemeName, "array", _context.getPackageName());
		
		_initFlag = true;
	}

}
