package com.zennobex.HyperJGX;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL view of the layouts. It hands the activity's input on to the engine and lets the engine
 * draw each frame.
 */
public class HyperView extends GLSurfaceView {

	// Set by HyperJGX.onCreate: the corner of the centred 480-pixel area.
	public int offsetX = 0;
	public int offsetY = 0;

	public HyperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
			}

			public void onDrawFrame(GL10 gl) {
				nativeRender();
			}
		});
	}

	public void AddKeyEvent(int action, int key) {
		nativeKeyEvent(action, key);
	}

	public void AddPenEvent(int action, int x, int y, int size) {
		// The engine's coordinates are relative to the centred 480-pixel area.
		nativePenEvent(action, x - offsetX, y - offsetY, size);
	}

	public void OnAccEvent(float x, float y, float z) {
		nativeAccEvent(x, y, z);
	}

	private native void nativeKeyEvent(int action, int key);

	private native void nativePenEvent(int action, int x, int y, int size);

	private native void nativeAccEvent(float x, float y, float z);

	private native void nativeRender();

}
