/*
 * Hosts a native engine, loading library "hyperjgx" when the class loads, inside a fullscreen
 * activity, and feeds it input through the HyperView found in the layout. Key, touch and
 * accelerometer events are turned into numeric codes and queued on that view. A set of static
 * methods lets other threads show blocking dialogs, toggle the ad view, start or stop the
 * accelerometer, send an SMS and read position fields. The static state (oMe, the handlers,
 * sTitle, sText, iDialogCode, the system managers) is filled in onCreate, so no static method may
 * run before the activity has been created.
 */
package com.zennobex.HyperJGX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Acts as its own sensor and location listener, so registering and unregistering always pass the
 * activity itself, reached through oMe from static code.
 */
public class HyperJGX extends Activity implements SensorEventListener, LocationListener {

	/**
	 * The one live instance, set in onCreate; the handlers and static bridge methods reach
	 * instance members only through it.
	 */
	private static HyperJGX oMe = null;

	/**
	 * Created on the UI thread in onCreate, so its messages run showDialog on that thread whatever
	 * thread sends them.
	 */
	private static DialogHandler oDialogHandler = null;
	/**
	 * Monitor shared by a waiting caller (alert, prompt, getText, getPassword) and the dialog
	 * listeners and onPause that notify it.
	 */
	private static Object oDialogLocker = new Object();
	/**
	 * Result of the last dialog: the caller resets it to 0 before waiting, and only an OK click
	 * sets it to 1.
	 */
	private static int iDialogCode = 0;

	/**
	 * Only ids 1 to 4 have a case in onCreateDialog; any other id gets a null dialog from it.
	 */
	public static final int DIALOG_ALERT = 1;
	public static final int DIALOG_PROMT = 2;
	public static final int DIALOG_TEXT = 3;
	public static final int DIALOG_PASSWORD = 4;
	public static final int DIALOG_SINGLE_CHOICE = 5;
	public static final int DIALOG_MULTIPLE_CHOICE = 6;
	public static final int DIALOG_PROGRESS = 7;

	public static final int DIALOG_CAMERA = 8;
	public static final int DIALOG_FILES = 9;
	public static final int DIALOG_OPENURL = 10;

	/**
	 * Title shown by every dialog, written by the caller just before it sends the show message.
	 */
	private static String sTitle = null;
	/**
	 * Holds the default text going into the text dialog and the entered text coming back from OK
	 * in the text and password dialogs.
	 */
	private static String sText = null;

	private static AdMobHandler oAdmobHandler = null;

	/**
	 * getX(int), getY(int) and getSize(int) found by reflection in onCreate; while any of them is
	 * null, the secondary-pointer touch cases do nothing.
	 */
	private static Method oMotionEvent_getX = null;
	private static Method oMotionEvent_getY = null;
	private static Method oMotionEvent_getSize = null;
	/**
	 * Boxed pointer indices 1, 2 and 3, filled once in onCreate and reused for every reflective
	 * call.
	 */
	private static Object[] aMotionEvent_Param1 = new Object[1];
	private static Object[] aMotionEvent_Param2 = new Object[1];
	private static Object[] aMotionEvent_Param3 = new Object[1];
	/**
	 * Results of the latest reflective calls, shared across touch events and read right after the
	 * calls.
	 */
	private static Float oMotionEvent_ResultX = null;
	private static Float oMotionEvent_ResultY = null;
	private static Float oMotionEvent_ResultSize = null;

	private static SensorManager oSensorMgr;
	private static Sensor oSensor;

	private static PowerManager oPM;

	/**
	 * Acquired in onCreate and released in onDestroy.
	 */
	private static PowerManager.WakeLock oWL;

	private static LocationManager oLocMan = null;
	/**
	 * Public position fields read by other code; requestPositionInfo and onLocationChanged
	 * overwrite all five together.
	 */
	public static float fAccuracy = 0.0f;
	public static double lfAltitude = 0.0;
	public static double lfLatitude = 0.0;
	public static double lfLongitude = 0.0;

	public static long lLocationTime = 0;

	private HyperView mGLView = null;

	private AdView mAdView = null;

	/**
	 * The flag is ignored; message 1 makes the ad visible. Posting through the handler lets any
	 * thread call this, but only once onCreate has created the handler.
	 */
	public static void showAd(int flag) {
		oAdmobHandler.sendEmptyMessage(1);
	}

	public static void hideAd() {
		oAdmobHandler.sendEmptyMessage(2);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView runs further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		oPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A screen-dim wake lock keeps the screen from turning off for as long as the activity
		// lives.
		oWL = oPM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "HyperJGX");
		oWL.acquire();

		oLocMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		aMotionEvent_Param1[0] = new Integer(1);
		aMotionEvent_Param2[0] = new Integer(2);
		aMotionEvent_Param3[0] = new Integer(3);
		try {
			// Scans MotionEvent's declared methods for the three per-pointer getters taking one
			// int and returning float; a primitive class prints as "int" or "float", which is what
			// the string compares match.
			Class<?> cls = Class.forName("android.view.MotionEvent");
			Method[] methlist = cls.getDeclaredMethods();
			for (int i = 0; i < methlist.length; i++) {
				Method m = methlist[i];
				Class pvec[] = m.getParameterTypes();
				if (m.getName().compareTo("getX") == 0 && 1 == pvec.length
						&& pvec[0].toString().compareTo("int") == 0
						&& m.getReturnType().toString().compareTo("float") == 0) {
					oMotionEvent_getX = m;
				} else if (m.getName().compareTo("getY") == 0
						&& 1 == pvec.length
						&& pvec[0].toString().compareTo("int") == 0
						&& m.getReturnType().toString().compareTo("float") == 0) {
					oMotionEvent_getY = m;
				} else if (m.getName().compareTo("getSize") == 0
						&& 1 == pvec.length
						&& pvec[0].toString().compareTo("int") == 0
						&& m.getReturnType().toString().compareTo("float") == 0) {
					oMotionEvent_getSize = m;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// oMe and both handlers are set before the layout is inflated, and the handlers are
		// created here on the UI thread so they bind to its looper.
		oMe = this;
		oSensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		oSensor = oSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		oDialogHandler = new DialogHandler();
		oAdmobHandler = new AdMobHandler();

		HyperApp.oAppMain = this;
		HyperApp.oAppContext = this;

		int offsetx = 0;
		int offsety = 0;
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Centers a 480-pixel span on the long side. For example, landscape width 800 gives
		// offsetx = (800 - 480) >> 1 = 160, and portrait height 854 gives offsety = 187; a side
		// shorter than 480 yields a negative offset.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			offsetx = (display.getWidth() - 480) >> 1;
			setContentView(R.layout.main_l);
		} else {
			offsety = (display.getHeight() - 480) >> 1;
			setContentView(R.layout.main_p);
		}
		mGLView = (HyperView) findViewById(R.id.glview);
		mAdView = (AdView) findViewById(R.id.adview);
		mAdView.setAdListener(new MyAdListener());
		// The ad stays hidden until showAd posts message 1.
		mAdView.setVisibility(View.INVISIBLE);
		mGLView.offsetX = offsetx;
		mGLView.offsetY = offsety;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Wakes any thread blocked in alert, prompt, getText or getPassword so it does not hang
		// once the activity finishes. That caller then reads the 0 it set, as for Cancel.
		synchronized (oDialogLocker) {
			oDialogLocker.notify();
		}
		mGLView.onPause();

		// The activity ends whenever it leaves the foreground, so no state needs to survive a
		// pause.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(oWL!=null){
			oWL.release();
		}
		// removeUpdates runs even if requestPositionInfo never registered this listener.
		oLocMan.removeUpdates(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * D-pad directions map to -1 to -4 and space or center to -5, queued with type 0 for a press.
	 * It always returns false, so the system still handles the key as well; unmapped keys are not
	 * queued.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = 0;
		boolean bRet = false;
		if (mGLView != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				key = -1;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				key = -2;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				key = -3;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				key = -4;
				break;
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				key = -5;
				break;
			default:
				return bRet;
			}
			mGLView.AddKeyEvent(0, key);
		}
		return bRet;
	}

	/**
	 * Same key mapping with type 1 for release; unlike onKeyDown, it returns true for the mapped
	 * keys, so the release is consumed.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = 0;
		boolean bRet = false;
		if (mGLView != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				key = -1;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				key = -2;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				key = -3;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				key = -4;
				break;
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				key = -5;
				break;
			default:
				return bRet;
			}
			mGLView.AddKeyEvent(1, key);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Same key mapping with type 2 for a long press, always returning false.
	 */
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		int key = 0;
		boolean bRet = false;
		if (mGLView != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				key = -1;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				key = -2;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				key = -3;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				key = -4;
				break;
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				key = -5;
				break;
			default:
				return bRet;
			}
			mGLView.AddKeyEvent(2, key);
		}
		return bRet;
	}

	/**
	 * The primary pointer sends pen code 16 for down, 17 for up and 18 for move. Y is made
	 * relative to the view's top, so raw y 300 with top 50 gives 250; x is passed unchanged.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (mGLView != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mGLView.AddPenEvent(16, (int) event.getX(),
						(int) (event.getY() - mGLView.getTop()),
						(int) event.getSize());
				break;
			case MotionEvent.ACTION_UP:
				mGLView.AddPenEvent(17, (int) event.getX(),
						(int) (event.getY() - mGLView.getTop()),
						(int) event.getSize());
				break;
			case MotionEvent.ACTION_MOVE:
				mGLView.AddPenEvent(18, (int) event.getX(),
						(int) (event.getY() - mGLView.getTop()),
						(int) event.getSize());
				break;

			// The second pointer is read at index 1 through the reflected getters and sent as a
			// down, with the same top adjustment on y.
			case MotionEvent.ACTION_POINTER_2_DOWN:
				if (oMotionEvent_getX != null && oMotionEvent_getY != null
						&& oMotionEvent_getSize != null) {
					try {
						oMotionEvent_ResultX = (Float) oMotionEvent_getX
								.invoke(event, aMotionEvent_Param1);
						oMotionEvent_ResultY = (Float) oMotionEvent_getY
								.invoke(event, aMotionEvent_Param1);
						oMotionEvent_ResultSize = (Float) oMotionEvent_getSize
								.invoke(event, aMotionEvent_Param1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mGLView.AddPenEvent(16,
							oMotionEvent_ResultX.intValue(),
							oMotionEvent_ResultY.intValue() - mGLView.getTop(),
							oMotionEvent_ResultSize.intValue());
				}
				break;
			// The second pointer's release, read at index 1, is sent as code 17.
			case MotionEvent.ACTION_POINTER_2_UP:
				if (oMotionEvent_getX != null && oMotionEvent_getY != null
						&& oMotionEvent_getSize != null) {
					try {
						oMotionEvent_ResultX = (Float) oMotionEvent_getX
								.invoke(event, aMotionEvent_Param1);
						oMotionEvent_ResultY = (Float) oMotionEvent_getY
								.invoke(event, aMotionEvent_Param1);
						oMotionEvent_ResultSize = (Float) oMotionEvent_getSize
								.invoke(event, aMotionEvent_Param1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mGLView.AddPenEvent(17,
							oMotionEvent_ResultX.intValue(),
							oMotionEvent_ResultY.intValue() - mGLView.getTop(),
							oMotionEvent_ResultSize.intValue());
				}
				break;
			// Third-pointer events read index 2 and reuse code 16 for down.
			case MotionEvent.ACTION_POINTER_3_DOWN:
				if (oMotionEvent_getX != null && oMotionEvent_getY != null
						&& oMotionEvent_getSize != null) {
					try {
						oMotionEvent_ResultX = (Float) oMotionEvent_getX
								.invoke(event, aMotionEvent_Param2);
						oMotionEvent_ResultY = (Float) oMotionEvent_getY
								.invoke(event, aMotionEvent_Param2);
						oMotionEvent_ResultSize = (Float) oMotionEvent_getSize
								.invoke(event, aMotionEvent_Param2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mGLView.AddPenEvent(16,
							oMotionEvent_ResultX.intValue(),
							oMotionEvent_ResultY.intValue() - mGLView.getTop(),
							oMotionEvent_ResultSize.intValue());
				}
				break;
			// The third pointer's release, read at index 2, is sent as code 17.
			case MotionEvent.ACTION_POINTER_3_UP:
				if (oMotionEvent_getX != null && oMotionEvent_getY != null
						&& oMotionEvent_getSize != null) {
					try {
						oMotionEvent_ResultX = (Float) oMotionEvent_getX
								.invoke(event, aMotionEvent_Param2);
						oMotionEvent_ResultY = (Float) oMotionEvent_getY
								.invoke(event, aMotionEvent_Param2);
						oMotionEvent_ResultSize = (Float) oMotionEvent_getSize
								.invoke(event, aMotionEvent_Param2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mGLView.AddPenEvent(17,
							oMotionEvent_ResultX.intValue(),
							oMotionEvent_ResultY.intValue() - mGLView.getTop(),
							oMotionEvent_ResultSize.intValue());
				}
				break;

			// This action value reads pointer index 3 and sends it as a down with code 16.
			case 0x0305:
				if (oMotionEvent_getX != null && oMotionEvent_getY != null
						&& oMotionEvent_getSize != null) {
					try {
						oMotionEvent_ResultX = (Float) oMotionEvent_getX
								.invoke(event, aMotionEvent_Param3);
						oMotionEvent_ResultY = (Float) oMotionEvent_getY
								.invoke(event, aMotionEvent_Param3);
						oMotionEvent_ResultSize = (Float) oMotionEvent_getSize
								.invoke(event, aMotionEvent_Param3);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mGLView.AddPenEvent(16,
							oMotionEvent_ResultX.intValue(),
							oMotionEvent_ResultY.intValue() - mGLView.getTop(),
							oMotionEvent_ResultSize.intValue());
				}
				break;
			}
		}
		// Every touch is reported as consumed, including actions matching no case.
		return true;
	}

	/**
	 * Each override only calls the base class, so ad load results change nothing here.
	 */
	private class MyAdListener extends SimpleAdListener {

		public void onFailedToReceiveAd(AdView adView) {
			super.onFailedToReceiveAd(adView);
		}

		public void onFailedToReceiveRefreshedAd(AdView adView) {
			super.onFailedToReceiveRefreshedAd(adView);
		}

		public void onReceiveAd(AdView adView) {
			super.onReceiveAd(adView);
		}

		public void onReceiveRefreshedAd(AdView adView) {
			super.onReceiveRefreshedAd(adView);
		}

	}

	/**
	 * Builds the dialogs once per id. Every close path (OK, Cancel or the back key) notifies
	 * oDialogLocker once so the waiting caller resumes. The OK button sets iDialogCode to 1 and
	 * Cancel sets it to 0.
	 */
	protected Dialog onCreateDialog(int id) {
		// Stays null for ids without a case, so showDialog gets no dialog for them.
		Dialog dlg = null;
		switch (id) {
		case DIALOG_ALERT:
		case DIALOG_PROMT:
			// Alert and prompt share one layout and listeners; they differ only in whether the
			// caller reads iDialogCode.
			LayoutInflater alert_factory = LayoutInflater.from(this);
			final View alert_textEntryView = alert_factory.inflate(
					R.layout.alert_dialog, null);
			TextView tt = (TextView) alert_textEntryView
					.findViewById(R.id.input_title);
			tt.setText(sTitle);

			dlg = new AlertDialog.Builder(this)
					.setTitle(sTitle)
					.setView(alert_textEntryView)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									iDialogCode = 1;
									synchronized (oDialogLocker) {
										oDialogLocker.notify();
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									iDialogCode = 0;
									synchronized (oDialogLocker) {
										oDialogLocker.notify();
									}
								}
							}).create();
			// Cancelling, for example with the back key, notifies without touching iDialogCode, so
			// the waiting caller sees the 0 that the call set, as for Cancel.
			dlg.setOnCancelListener(new OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					synchronized (oDialogLocker) {
						oDialogLocker.notify();
					}
				}
			});
			break;
		case DIALOG_TEXT:
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.input_dialog,
					null);
			EditText et = (EditText) textEntryView
					.findViewById(R.id.input_edit);
			et.setText(sText);
			tt = (TextView) textEntryView.findViewById(R.id.input_title);
			tt.setText(sTitle);

			dlg = new AlertDialog.Builder(this)
					.setTitle(sTitle)
					.setView(textEntryView)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The entered text is copied into sText before notify, so the
									// woken caller reads the new value.
									Dialog theDlg = (Dialog) dialog;
									EditText et = (EditText) theDlg
											.findViewById(R.id.input_edit);
									iDialogCode = 1;
									sText = et.getText().toString();
									synchronized (oDialogLocker) {
										oDialogLocker.notify();
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									iDialogCode = 0;
									synchronized (oDialogLocker) {
										oDialogLocker.notify();
									}
								}
							}).create();
			dlg.setOnCancelListener(new OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					synchronized (oDialogLocker) {
						oDialogLocker.notify();
					}
				}
			});
			break;
		case DIALOG_PASSWORD:
			factory = LayoutInflater.from(this);
			final View passwdEntryView = factory.inflate(R.layout.passwd_dialog,
					null);
			et = (EditText) passwdEntryView
					.findViewById(R.id.input_edit);
			// The password field starts empty rather than taking sText.
			et.setText("");
			tt = (TextView) passwdEntryView.findViewById(R.id.input_title);
			tt.setText(sTitle);

			dlg = new AlertDialog.Builder(this)
					.setTitle(sTitle)
					.setView(passwdEntryView)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Dialog theDlg = (Dialog) dialog;
									EditText et = (EditText) theDlg
											.findViewById(R.id.input_edit);
									iDialogCode = 1;
									sText = et.getText().toString();
									synchronized (oDialogLocker) {
										oDialogLocker.notify();
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									iDialogCode = 0;
									synchronized (oDialogLocker) {
										oDialogLocker.notify();
									}
								}
							}).create();
			dlg.setOnCancelListener(new OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					synchronized (oDialogLocker) {
						oDialogLocker.notify();
					}
				}
			});
			break;
		default:
			break;
		}
		return dlg;
	}

	/**
	 * The dialogs are built once and reused, so each later show refreshes the title, and for the
	 * text dialog the default text, from the static fields set by the caller.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_ALERT:
		case DIALOG_PROMT:
			TextView tt = (TextView) dialog.findViewById(R.id.input_title);
			tt.setText(sTitle);
			dialog.setTitle(sTitle);
			break;
		case DIALOG_TEXT:
			EditText et = (EditText) dialog.findViewById(R.id.input_edit);
			et.setText(sText);
			tt = (TextView) dialog.findViewById(R.id.input_title);
			tt.setText(sTitle);
			dialog.setTitle(sTitle);
			break;
		case DIALOG_PASSWORD:
			et = (EditText) dialog.findViewById(R.id.input_edit);
			// Clears the password field on each show so an earlier entry is not shown again.
			et.setText("");
			tt = (TextView) dialog.findViewById(R.id.input_title);
			tt.setText(sTitle);
			dialog.setTitle(sTitle);
			break;
		}
	}

	/**
	 * msg.what carries the dialog id, which reaches onCreateDialog or onPrepareDialog through
	 * showDialog.
	 */
	public class DialogHandler extends Handler {
		public void handleMessage(Message msg) {
			oMe.showDialog(msg.what);
		}
	}

	/**
	 * What 1 shows the ad view and what 2 hides it; other values are ignored.
	 */
	public class AdMobHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				oMe.mAdView.setVisibility(View.VISIBLE);
				break;
			case 2:
				oMe.mAdView.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}
	
	// JAVA CALLS ---------------------------------------------------------------

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	public boolean openActivity(int id) {
		return false;
	}
	
    /**
     * Delivers accelerometer readings to onSensorChanged at game rate until stopAcc runs.
     */
    public static void startAcc(){
    	oSensorMgr.registerListener(oMe, 
    			oSensor, 
    			SensorManager.SENSOR_DELAY_GAME);
    }

	public static void stopAcc() {
		oSensorMgr.unregisterListener(oMe);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Forwards the three axis values in order x, y, z to the view.
	 */
	public void onSensorChanged(SensorEvent event) {
		mGLView.OnAccEvent(event.values[0], event.values[1], event.values[2]);
	}

	/**
	 * Returns after OK, Cancel, back or onPause; the outcome is not reported.
	 */
	public static void alert(String text) {
		sTitle = text;
		// The message is sent while the lock is held, so the notify from the button handler can
		// only come once this thread waits.
		synchronized (oDialogLocker) {
			oDialogHandler.sendEmptyMessage(DIALOG_ALERT);
			try {
				// Blocks the calling thread until a dialog button, the back key or onPause calls
				// notify. This must never run on the UI thread, because the dialog is shown by a
				// message posted to that same thread and would never appear.
				oDialogLocker.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * iDialogCode is reset before the wait, so back or onPause both make this return false, like
	 * Cancel.
	 */
	public static boolean prompt(String text){
		sTitle = text;
		iDialogCode = 0;
		synchronized (oDialogLocker) {
			oDialogHandler.sendEmptyMessage(DIALOG_PROMT);
			try {
				oDialogLocker.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		return iDialogCode==1;
	}
	
	/**
	 * sText is preset so the dialog opens showing defaultStr; OK returns the edited text, and any
	 * other close returns defaultStr.
	 */
	public static String getText(String title, int charMax, int inputMode,
			String defaultStr){
		sTitle = title;
		sText = defaultStr;
		iDialogCode = 0;
		synchronized (oDialogLocker) {
			oDialogHandler.sendEmptyMessage(DIALOG_TEXT);
			try {
				oDialogLocker.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		return iDialogCode==1 ? sText : defaultStr;
	}

	/**
	 * Returns the typed text after OK and null after Cancel, back or onPause.
	 */
	public static String getPassword(String title, int charMax) {
		sTitle = title;
		iDialogCode = 0;
		synchronized (oDialogLocker) {
			oDialogHandler.sendEmptyMessage(DIALOG_PASSWORD);
			try {
				oDialogLocker.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		return iDialogCode==1 ? sText : null;
	}
	
	/**
	 * Sends one text message without sent or delivery notifications, so this call does not report
	 * the outcome.
	 */
	public static void sendSMS(String phone, String msg) {
		SmsManager smsMan = SmsManager.getDefault();
		smsMan.sendTextMessage(phone, null, msg, null, null);
	}

	public static void requestPositionInfo() {
		// Uses only the first provider returned and its cached fix, and registers for that
		// provider's later fixes on the UI thread. If there is no provider or no fix, the fields
		// keep their previous values.
		List<String> ps = oLocMan.getAllProviders();
		if (!ps.isEmpty()) {
			// A minimum time and distance of 0 ask for every fix, and the main looper makes
			// onLocationChanged run on the UI thread even when this is called from another thread.
			oLocMan.requestLocationUpdates(ps.get(0), 0, 0, oMe, Looper.getMainLooper());
			Location oLocation = oLocMan.getLastKnownLocation(ps.get(0));
			if (oLocation != null) {
				fAccuracy = oLocation.getAccuracy();
				lfAltitude = oLocation.getAltitude();
				lfLatitude = oLocation.getLatitude();
				lfLongitude = oLocation.getLongitude();
				lLocationTime = oLocation.getTime();
			}
		}
	}

	/**
	 * Called on the UI thread for each new fix from the provider registered in
	 * requestPositionInfo.
	 */
	public void onLocationChanged(Location oLocation) {
		fAccuracy = oLocation.getAccuracy();
		lfAltitude = oLocation.getAltitude();
		lfLatitude = oLocation.getLatitude();
		lfLongitude = oLocation.getLongitude();
		lLocationTime = oLocation.getTime();
	}

	public void onProviderDisabled(String provider) {}

	public void onProviderEnabled(String provider) {}

	public void onStatusChanged(String provider, int status, Bundle extras) {}

	// JAVA CALLS ---------------------------------------------------------------
	
	static {
		// Runs when the class is first loaded, before onCreate, so the native code is present
		// before any instance exists.
		System.loadLibrary("hyperjgx");
	}
	
}
