/*
 * Prints the four builders' results for AppTheme, then for the same context after PdfViewerOverlay
 * is applied.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.view.ContextThemeWrapper;

import net.pelretor.appusers.R;
import net.pelretor.appusers.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The theming example (README): the four theme configurations built from the app's theme, then from
 * it with the style PdfViewerOverlay applied (res/values/pspdfkit_theme.xml). Not part of the tests.
 */
public class ThemeExample extends StandIn {

	@Test
	public void print() {
		Context app = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		print("AppTheme", app);
		// applyStyle changes this context's theme in place, so the first print must come before it
		// and the second one reads the overlaid theme.
		app.getTheme().applyStyle(R.style.PdfViewerOverlay, true);
		print("AppTheme + PdfViewerOverlay", app);
	}

	/**
	 * Every builder reads the given context's theme at construction, so one context serves all
	 * four.
	 */
	static void print(String theme, Context context) {
		System.out.println("== " + theme);
		System.out.println(new ActionBarIconsThemeConfiguration.Builder(context).build());
		System.out.println(new DocumentThemeConfiguration.Builder(context).build());
		System.out.println(new InlineSearchThemeConfiguration.Builder(context).build());
		System.out.println(new ModularSearchThemeConfiguration.Builder(context).build());
	}
}
