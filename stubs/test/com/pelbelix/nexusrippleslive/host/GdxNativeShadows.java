/*
 * Each shadow does its native method's work in Java; only the handling of buffer memory differs
 * from libGDX.
 */
package com.pelbelix.nexusrippleslive.host;

import android.opengl.Matrix;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-ins for the libGDX natives that the wallpaper runs, which have no library for a JVM here:
 * the same work done in Java. Registered in robolectric.properties.
 */
public class GdxNativeShadows {

	@Implements(GdxNativesLoader.class)
	public static class ShadowGdxNativesLoader {
		// The natives below are Java, so there is no library to load.
		@Implementation
		protected static void load() {
		}
	}

	@Implements(BufferUtils.class)
	public static class ShadowBufferUtils {
		/**
		 * Returns a garbage-collected direct buffer, where libGDX allocates native memory that
		 * stays until freeMemory releases it; freeMemory here does nothing.
		 */
		@Implementation
		protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
			return ByteBuffer.allocateDirect(numBytes);
		}

		@Implementation
		protected static void freeMemory(ByteBuffer buffer) {
		}

		// Like the native copy, writes from the buffer's start whatever its position and limit.
		@Implementation
		protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
			ByteBuffer bytes = ((ByteBuffer) dst).duplicate().order(ByteOrder.nativeOrder());
			bytes.clear();
			bytes.asFloatBuffer().put(src, offset, numFloats);
		}
	}

	@Implements(Matrix4.class)
	public static class ShadowMatrix4 {
		@Implementation
		protected static void mul(float[] mata, float[] matb) {
			float[] result = new float[16];
			Matrix.multiplyMM(result, 0, mata, 0, matb, 0);
			System.arraycopy(result, 0, mata, 0, 16);
		}

		@Implementation
		protected static boolean inv(float[] values) {
			float[] result = new float[16];
			if (!Matrix.invertM(result, 0, values, 0))
				return false;
			System.arraycopy(result, 0, values, 0, 16);
			return true;
		}

		@Implementation
		protected static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
			float[] result = new float[4];
			for (int i = 0; i < numVecs; i++, offset += stride) {
				float[] vec = { vecs[offset], vecs[offset + 1], vecs[offset + 2], 1 };
				Matrix.multiplyMV(result, 0, mat, 0, vec, 0);
				for (int j = 0; j < 3; j++)
					vecs[offset + j] = result[j] / result[3];
			}
		}
	}
}
