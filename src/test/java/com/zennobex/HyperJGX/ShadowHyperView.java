package com.zennobex.HyperJGX;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Test shadow: records what HyperView hands on to the engine, one line an event, as the engine
 * stand-in prints it.
 */
@Implements(HyperView.class)
public class ShadowHyperView extends ShadowGLSurfaceView {

	static final List<String> aEvents = new ArrayList<String>();

	@Implementation
	protected void nativeKeyEvent(int action, int key) {
		aEvents.add("key " + action + " " + key);
	}

	@Implementation
	protected void nativePenEvent(int action, int x, int y, int size) {
		aEvents.add("pen " + action + " " + x + " " + y + " " + size);
	}

	@Implementation
	protected void nativeAccEvent(float x, float y, float z) {
		aEvents.add("acc " + x + " " + y + " " + z);
	}

}
