/*
 * Boots the app under Robolectric as a launcher tap would: it resolves the package's MAIN/LAUNCHER
 * activities and keeps the one whose label equals the application's label. It then builds that
 * activity through setup(), waits for AppTest.finishLoading, and writes the result to standard
 * output. The output has three parts: the visible view tree from print, the options menu titles,
 * and the message of any alert dialog still showing. print walks views depth-first and never
 * enters a hidden subtree.
 */
package com.velvira.sosinternational;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as the Android launcher does (mvn test -Dtest=StartApp): CZApplication first, then
 * the manifest's launcher activity named after the app. After its background load it prints what the home screen shows.
 */
@RunWith(AppRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The app's own icon: the launcher entry that carries the application's name (Melden has its own).
		for (ResolveInfo entry : pm.queryIntentActivities(launch, 0)) {
			if (entry.loadLabel(pm).equals(app.getApplicationInfo().loadLabel(pm))) {
				launch.setClassName(app, entry.activityInfo.name);
			}
		}
		// If no launcher label matched, setClassName never ran, getComponent() is null and this
		// line throws NullPointerException. With several matches, the last one wins.
		Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// Runs after setup so that what the background load puts on screen is there before
		// anything is printed.
		AppTest.finishLoading();
		System.out.println("== " + home.getTitle() + " (" + home.getClass().getSimpleName() + ")");
		print(home.getWindow().getDecorView());
		// onCreateOptionsMenu is called by hand on a fresh RoboMenu so its items can be counted
		// and read; only top-level items are listed.
		Menu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu: " + menu.getItem(i).getTitle());
		}
		// This is null when no dialog was ever built, and isShowing skips one that was already
		// dismissed.
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		if (popup != null && popup.isShowing()) {
			System.out.println("popup: " + shadowOf(popup).getMessage());
		}
	}

	private static void print(View view) {
		// INVISIBLE and GONE both return here, so none of the children of a hidden group are
		// printed either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only positive ids are looked up, so views with NO_ID (-1) print an empty name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		// TextView also covers Button and EditText; a TextView with empty text prints nothing but
		// its children are still visited.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			// A drawable not loaded from a resource has no id above 0 and prints as "image".
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			System.out.println("ImageView " + id + ": " + (res > 0 ? view.getResources().getResourceEntryName(res) : "image"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
