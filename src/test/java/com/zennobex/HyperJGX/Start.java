package com.zennobex.HyperJGX;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts HyperJGX under Robolectric as the device's launcher would, with the engine stand-in,
 * prints what is on the screen, then pauses the activity, which ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<HyperJGX> controller = Robolectric.buildActivity(HyperJGX.class, intent).setup();
		HyperJGX activity = controller.get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		print(content.getChildAt(0), "");
		HyperView glView = (HyperView) activity.findViewById(R.id.glview);
		System.out.println("GL view offsets: x " + glView.offsetX + ", y " + glView.offsetY);
		controller.pause();
		System.out.println("paused; finishing: " + activity.isFinishing());
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
		String visibility = view.getVisibility() == View.VISIBLE ? "visible"
				: view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
		System.out.println(indent + view.getClass().getName() + " id=" + id + " " + visibility + " at "
				+ view.getLeft() + "," + view.getTop() + " size " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

}
