/*
 * The phone stand-in: it does what a phone and its user do for the app under Robolectric
 * (starts the launcher screen, follows the screens the app starts, delivers results, taps, types,
 * goes back, runs the main looper while network replies arrive) and prints what is on the screen.
 */
package com.caldanor.czzgh.device;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.czzgh.utils.timePicket.WheelView;

public class Phone {

	/** A step that could not be done. */
	public static class StepException extends RuntimeException {
		public StepException(String message) {
			super(message);
		}
	}

	private static class Screen {
		ActivityController<? extends Activity> controller;
		int requestCode;

		Screen(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private static final int KEYBOARD_HEIGHT = 250;
	private final List<Screen> stack = new ArrayList<Screen>();
	private final Application app = RuntimeEnvironment.getApplication();
	private int toastsSeen = 0;
	/** The last request for a result that went outside the app (e.g. a file chooser). */
	private ShadowActivity.IntentForResult outside;

	/** Opens the launcher activity, as tapping the app's icon does. */
	public Phone start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage card
		CameraRoll.install();
		installViewer();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (intent == null) {
			throw new StepException("no launcher activity in the manifest");
		}
		open(intent, -1);
		settle();
		return this;
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Plays one step line; returns the screen after it. */
	public String play(String line) {
		String[] parts = line.trim().split("\\s+", 3);
		String cmd = parts[0];
		if (current() != null) {
			// a phone's window focuses its first field, and reports the focused view
			View decor = current().getWindow().getDecorView();
			if (decor.findFocus() == null) {
				decor.requestFocus(View.FOCUS_FORWARD);
			}
			shadowOf(current()).setCurrentFocus(decor.findFocus());
		}
		if (cmd.equals("tap") || cmd.equals("longtap")) {
			String what = line.trim().split("\\s+", 2)[1].trim();
			View v = find(what);
			if (cmd.equals("tap") && !v.hasOnClickListeners()) {
				v = clickable(v);
			}
			boolean done = cmd.equals("tap") ? v.performClick() || v.isClickable() : v.performLongClick();
			if (!done) {
				done = clickRow(v, cmd.equals("longtap"));
			}
			if (!done) {
				throw new StepException("nothing happens when " + what + " is tapped");
			}
		} else if (cmd.equals("type")) {
			View v = find(parts[1]);
			if (!(v instanceof EditText)) {
				throw new StepException(parts[1] + " is not a text field");
			}
			v.requestFocus(); // typing goes to the focused field
			((EditText) v).setText(parts.length > 2 ? parts[2] : "");
		} else if (cmd.equals("enter")) {
			View v = find(parts[1]);
			if (!(v instanceof TextView)) {
				throw new StepException(parts[1] + " is not a text field");
			}
			((TextView) v).onEditorAction(EditorInfo.IME_ACTION_SEND);
		} else if (cmd.equals("item")) {
			View v = find(parts[1]);
			if (!(v instanceof AdapterView)) {
				throw new StepException(parts[1] + " is not a list");
			}
			AdapterView<?> list = (AdapterView<?>) v;
			int n = Integer.parseInt(parts[2]);
			if (list.getAdapter() == null || n >= list.getAdapter().getCount()) {
				throw new StepException(parts[1] + " has no row " + n);
			}
			View row = list.getAdapter().getView(n, null, list);
			list.performItemClick(row, n, list.getAdapter().getItemId(n));
		} else if (cmd.equals("swipe")) {
			View v = find(parts[1]);
			if ("down".equals(parts.length > 2 ? parts[2] : "")) {
				// a finger pulling the view down by half its height (pull to refresh)
				long t = SystemClock.uptimeMillis();
				float x = v.getWidth() / 2f;
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
				for (int i = 1; i <= 10; i++) {
					v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + v.getHeight() * i / 20f, 0));
				}
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 10 + v.getHeight() / 2f, 0));
				settle();
				return screen();
			}
			if (!(v instanceof ViewPager)) {
				throw new StepException(parts[1] + " can't be swiped");
			}
			ViewPager pager = (ViewPager) v;
			pager.setCurrentItem(pager.getCurrentItem() + ("right".equals(parts.length > 2 ? parts[2] : "left") ? -1 : 1));
		} else if (cmd.equals("wheel")) {
			View v = find(parts[1]);
			if (!(v instanceof WheelView)) {
				throw new StepException(parts[1] + " is not a wheel");
			}
			WheelView wheel = (WheelView) v;
			int n = 0;
			while (n < wheel.getAdapter().getItemsCount() && !wheel.getAdapter().getItem(n).equals(parts[2])) {
				n++;
			}
			if (n == wheel.getAdapter().getItemsCount()) {
				throw new StepException(parts[1] + " has no " + parts[2]);
			}
			wheel.setCurrentItem(n);
		} else if (cmd.equals("back")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.onBackPressed();
			} else {
				current().onBackPressed();
			}
		} else if (cmd.equals("wait")) {
			waitFor(Long.parseLong(parts[1]));
		} else if (cmd.equals("start")) {
			startScreen(line);
		} else if (cmd.equals("push")) {
			Intent intent = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
			intent.setPackage(app.getPackageName());
			intent.putExtra("content", line.trim().substring(4).trim());
			app.sendBroadcast(intent);
		} else if (cmd.equals("pick")) {
			pick(parts[1]);
		} else if (cmd.equals("notification")) {
			openNotification();
		} else if (cmd.equals("shot")) {
			shot(parts[1]);
		} else if (!cmd.equals("screen")) {
			throw new StepException("unknown step: " + cmd);
		}
		settle();
		return screen();
	}

	/** A file viewer app on the phone: it answers ACTION_VIEW of a file of any type (outside the app). */
	private void installViewer() {
		ComponentName viewer = new ComponentName("viewer", "viewer.ViewActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("file");
		filter.addDataScheme("content");
		try {
			filter.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	/** The view, or the first view inside it that reacts to a tap (a form row's field). */
	private static View clickable(View v) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = clickable(((ViewGroup) v).getChildAt(i));
			if (c.hasOnClickListeners()) {
				return c;
			}
		}
		return v;
	}

	/** A tap on a view inside a list or grid row clicks that row; a long tap opens its context menu. */
	private static boolean clickRow(View v, boolean longTap) {
		View row = v;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (!(row.getParent() instanceof AdapterView)) {
			return false;
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		if (longTap) {
			// the list hands a long press to its item long-click listener first, then the context menu
			return list.showContextMenuForChild(row) || list.getOnItemLongClickListener() != null;
		}
		int position = list.getPositionForView(row);
		return position >= 0 && list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Runs the main looper and lets background work post to it for the given time. */
	public void waitFor(long millis) {
		long step = Math.max(50, millis / 100); // long waits (minutes) in bigger steps
		for (long t = 0; t < millis; t += step) {
			try {
				// real time as well (up to 5 s a wait), so that replies arrive on a busy machine
				Thread.sleep(t < 5000 ? 50 : 10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			settle();
		}
	}

	/** Answers the file chooser opened outside the app with a file: a content Uri, or a path. */
	private void pick(String what) {
		if (outside == null) {
			throw new StepException("nothing asks for a file");
		}
		Intent data = new Intent();
		data.setData(what.contains("://") ? Uri.parse(what) : Uri.fromFile(new File(what).getAbsoluteFile()));
		shadowOf(current()).callOnActivityResult(outside.requestCode, Activity.RESULT_OK, data);
		outside = null;
	}

	private void startScreen(String line) {
		String[] words = line.trim().split("\\s+");
		Intent intent = new Intent();
		intent.setClassName(app, words[1]);
		for (int i = 2; i < words.length; i++) {
			int eq = words[i].indexOf('=');
			intent.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
		}
		open(intent, -1);
	}

	private void openNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		Notification newest = null;
		for (Notification n : all) {
			if (newest == null || n.when >= newest.when) {
				newest = n;
			}
		}
		if (newest == null || newest.contentIntent == null) {
			throw new StepException("no notification to open");
		}
		Intent intent = shadowOf(newest.contentIntent).getSavedIntent();
		if (intent == null || intent.getComponent() == null) {
			throw new StepException("the notification opens nothing");
		}
		open(intent, -1);
	}

	private void shot(String file) {
		View root = rootView();
		int w = Math.max(root.getWidth(), 1);
		int h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try {
			FileOutputStream out = new FileOutputStream(new File(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			throw new StepException("cannot write " + file + ": " + e);
		}
	}

	private void open(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new StepException("no such screen: " + intent.getComponent().getClassName());
		}
		// the keyboard goes down when another screen opens
		((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(null, 0);
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1).controller;
			if (!top.get().isFinishing()) {
				top.pause().stop();
			}
		}
		stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), requestCode));
	}

	/** Follows what the app did: screens started or finished, services started. */
	private void settle() {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = keyboard();
			Object next = shadowOf(app).getNextStartedService();
			if (next != null) {
				startService((Intent) next);
				changed = true;
			}
			ShadowActivity.IntentForResult started = current() == null ? null
					: shadowOf(current()).getNextStartedActivityForResult();
			if (started != null) {
				shadowOf(app).getNextStartedActivity();
				ResolveInfo answers = started.intent.getComponent() != null ? null
						: app.getPackageManager().resolveActivity(started.intent, 0);
				if (answers != null) {
					// an implicit intent that one of the app's screens answers
					started.intent.setClassName(answers.activityInfo.packageName, answers.activityInfo.name);
				}
				if ("com.android.camera.action.CROP".equals(started.intent.getAction()) && started.requestCode >= 0) {
					shadowOf(current()).callOnActivityResult(started.requestCode, Activity.RESULT_OK, crop(started.intent));
				} else if (started.intent.getComponent() == null
						|| !started.intent.getComponent().getPackageName().equals(app.getPackageName())) {
					System.out.println("(opens outside the app: " + started.intent.toUri(0) + ")");
					outside = started;
				} else {
					open(started.intent, started.requestCode);
				}
				changed = true;
			} else if (current() != null && current().isFinishing()) {
				Screen done = stack.remove(stack.size() - 1);
				ShadowActivity shadow = shadowOf(done.controller.get());
				done.controller.pause().stop().destroy();
				if (stack.isEmpty()) {
					return;
				}
				Screen top = stack.get(stack.size() - 1);
				if (done.requestCode >= 0) {
					shadowOf(top.controller.get()).callOnActivityResult(done.requestCode, shadow.getResultCode(),
							shadow.getResultIntent());
				}
				top.controller.restart().resume();
				changed = true;
			}
			if (!changed) {
				return;
			}
		}
	}

	/**
	 * The focused view is the screen's current focus; while the app shows the soft keyboard, it
	 * takes the bottom of the screen (the window resizes).
	 */
	private boolean keyboard() {
		if (current() != null) {
			shadowOf(current()).setCurrentFocus(current().getWindow().getDecorView().findFocus());
		}
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		View content = current() == null ? null : current().findViewById(android.R.id.content);
		int height = shadowOf(imm).isSoftInputVisible() ? KEYBOARD_HEIGHT : 0;
		if (content == null || content.getPaddingBottom() == height) {
			return false;
		}
		content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), height);
		return true;
	}

	/** The phone's crop screen: the picture scaled to outputX x outputY, under "data". */
	private Intent crop(Intent request) {
		String path = request.getData().getPath();
		Cursor c = app.getContentResolver().query(request.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null && c.moveToFirst()) {
			path = c.getString(0);
		}
		if (c != null) {
			c.close();
		}
		Bitmap picture = null;
		try {
			byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
			picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (java.io.IOException e) {
			// no such picture
		}
		if (picture == null) {
			throw new StepException("the crop screen can't read " + request.getData());
		}
		return new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, request.getIntExtra("outputX", 300),
				request.getIntExtra("outputY", 300), true));
	}

	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new StepException("no such service: " + intent.getComponent());
		}
	}

	private View rootView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			return dialog.getWindow().getDecorView();
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			return popup.getContentView();
		}
		if (current() == null) {
			throw new StepException("no screen is open");
		}
		return current().getWindow().getDecorView();
	}

	/** A view by resource id name, or by its text (an empty field: its hint) in double quotes. */
	public View find(String what) {
		View found = lookUp(what);
		// a user waits (up to 10 s) while the screen is still loading
		for (long end = System.currentTimeMillis() + 10000; found == null && System.currentTimeMillis() < end;) {
			waitFor(100);
			found = lookUp(what);
		}
		if (found == null) {
			throw new StepException("no " + what + " on the screen " + current().getClass().getSimpleName());
		}
		return found;
	}

	private View lookUp(String what) {
		View root = rootView();
		if (what.startsWith("\"")) {
			return findText(root, what.replace("\"", ""));
		}
		int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
		return id == 0 ? null : findShown(root, id);
	}

	private static View findShown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findShown(g.getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && (text.equals(((TextView) v).getText().toString()) || v instanceof EditText
				&& ((EditText) v).length() == 0 && ((EditText) v).getHint() != null && text.equals(((EditText) v).getHint().toString()))) {
			View c = v;
			while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) {
				c = (View) c.getParent();
			}
			return c.isClickable() ? c : v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The current screen: its class, visible texts, a new toast and a showing dialog or popup. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = current();
		sb.append("screen: ").append(a == null ? "(none)" : a.getClass().getSimpleName()).append('\n');
		if (a != null) {
			List<String> texts = new ArrayList<String>();
			texts(a.getWindow().getDecorView(), texts);
			sb.append("texts: ").append(join(texts)).append('\n');
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			List<String> texts = new ArrayList<String>();
			texts(dialog.getWindow().getDecorView(), texts);
			sb.append("dialog: ").append(join(texts)).append('\n');
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			List<String> texts = new ArrayList<String>();
			texts(popup.getContentView(), texts);
			sb.append("popup: ").append(join(texts)).append('\n');
		}
		return sb.toString();
	}

	private static void texts(View v, List<String> out) {
		// hidden, or laid out with no room (e.g. a collapsed pull-to-refresh header)
		if (v.getVisibility() != View.VISIBLE || (v.isLaidOut() && (v.getHeight() == 0 || v.getWidth() == 0) && !(v instanceof WebView))) {
			return;
		}
		if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
			// a page the app hands over as HTML (no page height here, nothing renders it): its text, cell by cell
			String html = shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
			String t = html.replaceAll("(?s)<head.*?</head>", "").replaceAll("<[^>]+>", " | ").replaceAll("[\\s|]*\\|[\\s|]*", " | ");
			t = t.replaceAll("^ \\| | \\| $", "").trim();
			if (t.length() > 0) {
				out.add(t);
			}
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
				t = "[" + ((EditText) v).getHint() + "]";
			}
			if (t.length() > 0) {
				out.add(t.replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}

	private static String join(List<String> texts) {
		StringBuilder sb = new StringBuilder();
		for (String t : texts) {
			if (sb.length() > 0) {
				sb.append(" | ");
			}
			sb.append(t);
		}
		return sb.toString();
	}
}
