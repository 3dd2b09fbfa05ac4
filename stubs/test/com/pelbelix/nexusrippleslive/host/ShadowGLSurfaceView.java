/*
 * Calls the renderer synchronously on the caller's thread, unlike GLSurfaceView, which runs it on
 * its own GL thread.
 */
package com.pelbelix.nexusrippleslive.host;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU: GLSurfaceView's GL thread needs EGL, which a JVM doesn't have. This
 * keeps the renderer, calls it from the surface callbacks and draws a frame when the host asks,
 * with a GL10 that records each call instead of drawing.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

	public record Call(String name, Object[] args) {}

	/** The GL calls of the last frame, or since the surface came if no frame was drawn yet. */
	public static final List<Call> calls = new ArrayList<Call>();

	static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				calls.add(new Call(method.getName(), args));
				Class<?> type = method.getReturnType();
				return type == int.class ? 0 : type == boolean.class ? false : null;
			});

	private GLSurfaceView.Renderer renderer;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
		// The EGLConfig passed is null, as no config exists without EGL.
		renderer.onSurfaceCreated(gl, null);
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		renderer.onSurfaceChanged(gl, width, height);
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	/**
	 * Ignored: frames come only from drawFrame.
	 */
	@Implementation
	protected void requestRender() {
	}

	public void drawFrame() {
		calls.clear();
		renderer.onDrawFrame(gl);
	}
}
