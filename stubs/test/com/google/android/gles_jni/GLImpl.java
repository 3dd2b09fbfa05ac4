package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for Android's native GL binding, which each EGL context creates and a plain JVM can't
 * load; nothing draws through it here (ShadowGLSurfaceView hands the renderer its GL).
 */
public class GLImpl implements GL {
}
