/*
 * Checks that the four theme configuration builders take their defaults from a Context's theme,
 * that each setter sets only its own field, and that the AutoParcel values survive a Parcel round
 * trip. app() wraps the application in AppTheme; pdf() also applies PdfViewerOverlay. Comparing
 * the two rows shows which attributes the overlay changes, while every other value keeps the
 * app-theme fallback. Expected values are built with the AutoParcel constructors, and equals
 * compares every field. So the position of each argument, tied to a setter by set(), decides which
 * getter each expected number checks.
 */
package com.pspdfkit.configuration.theming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;

import com.pspdfkit.R;

import net.pelretor.appusers.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ThemeConfigurationTest extends StandIn {
	static Context app() {
		// A new wrapper on each call keeps the applyStyle in pdf() from reaching a later app()
		// context.
		return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), net.pelretor.appusers.R.style.AppTheme);
	}

	/** The app's theme with the style of res/values/pspdfkit_theme.xml applied. */
	static Context pdf() {
		Context pdf = app();
		// force true lets the overlay replace attributes that AppTheme already sets, not only ones
		// it leaves unset.
		pdf.getTheme().applyStyle(net.pelretor.appusers.R.style.PdfViewerOverlay, true);
		return pdf;
	}

	@Test
	public void appThemeGivesTheFallbacksAndAStyleSetsOnlyItsValues() {
		Context app = app(), pdf = pdf();
		Resources res = app.getResources();
		// Both contexts share the application's resources, so these colour ints also serve for the
		// pdf() expectations.
		int white = res.getColor(R.color.pspdf__color_white), black = res.getColor(R.color.pspdf__color_black);
		int gray = res.getColor(R.color.pspdf__color_gray), dark = res.getColor(R.color.pspdf__color_gray_dark);
		int light = res.getColor(R.color.pspdf__color_gray_light), mark = res.getColor(R.color.pspdf__color_highlight);

		// Under AppTheme both icon colours fall back to white, and the activated thumbnail icon is
		// thumbnails_active.
		assertEquals(new AutoParcel_ActionBarIconsThemeConfiguration(white, white, R.drawable.pspdf__ic_outline,
				R.drawable.pspdf__ic_search, R.drawable.pspdf__ic_thumbnails, R.drawable.pspdf__ic_search,
				R.drawable.pspdf__ic_outline, R.drawable.pspdf__ic_thumbnails_active),
				new ActionBarIconsThemeConfiguration.Builder(app).build());
		assertEquals(new AutoParcel_DocumentThemeConfiguration(light), new DocumentThemeConfiguration.Builder(app).build());
		assertEquals(new AutoParcel_InlineSearchThemeConfiguration(0, white, 1, white, white, white, mark, black,
				white, white, R.drawable.pspdf__ic_chevron_left_white, R.drawable.pspdf__ic_chevron_right_white, 2, 80),
				new InlineSearchThemeConfiguration.Builder(app).build());
		assertEquals(new AutoParcel_ModularSearchThemeConfiguration(white, dark, gray, 0, light, 0, gray, dark, 0,
				mark, black, 2, 80), new ModularSearchThemeConfiguration.Builder(app).build());

		// Only the values the overlay sets differ from the row above. The icon colour becomes
		// 0xFF1565C0 and the activated thumbnail icon becomes the plain one. The document
		// background becomes 0xFF303030. Inline search gets border width 2, text colour 0xFF212121
		// and 3 start characters. Modular search gets list_divider as list selector and a snippet
		// length of 40.
		assertEquals(new AutoParcel_ActionBarIconsThemeConfiguration(0xFF1565C0, white, R.drawable.pspdf__ic_outline,
				R.drawable.pspdf__ic_search, R.drawable.pspdf__ic_thumbnails, R.drawable.pspdf__ic_search,
				R.drawable.pspdf__ic_outline, R.drawable.pspdf__ic_thumbnails),
				new ActionBarIconsThemeConfiguration.Builder(pdf).build());
		assertEquals(new AutoParcel_DocumentThemeConfiguration(0xFF303030), new DocumentThemeConfiguration.Builder(pdf).build());
		assertEquals(new AutoParcel_InlineSearchThemeConfiguration(0, white, 2, 0xFF212121, white, white, mark, black,
				white, white, R.drawable.pspdf__ic_chevron_left_white, R.drawable.pspdf__ic_chevron_right_white, 3, 80),
				new InlineSearchThemeConfiguration.Builder(pdf).build());
		assertEquals(new AutoParcel_ModularSearchThemeConfiguration(white, dark, gray, 0, light, 0, gray, dark,
				net.pelretor.appusers.R.drawable.list_divider, mark, black, 2, 40), new ModularSearchThemeConfiguration.Builder(pdf).build());
	}

	/** Every setter with its own value: each reaches its own getter, through build()'s argument order. */
	static Parcelable[] set(Context c) {
		// Each setter gets a distinct number equal to its position, so a swapped argument in
		// build() shows up as an out-of-order number. The last three are built directly and serve
		// only the round trip.
		return new Parcelable[] {
				new ActionBarIconsThemeConfiguration.Builder(c).setIconsColor(1).setIconsColorActivated(2)
						.setOutlineIcon(3).setSearchIcon(4).setThumbnailGridIcon(5).setSearchIconActivated(6)
						.setOutlineIconActivated(7).setThumbnailGridIconActivated(8).build(),
				new DocumentThemeConfiguration.Builder(c).setBackgroundColor(1).build(),
				new InlineSearchThemeConfiguration.Builder(c).setBackgroundColor(1).setBorderColor(2).setBorderWidth(3)
						.setTextColor(4).setHintTextColor(5).setNavigationTextColor(6).setHighlightBackgroundColor(7)
						.setHighlightBorderColor(8).setPrevIconColorFilter(9).setNextIconColorFilter(10).setPrevIcon(11)
						.setNextIcon(12).setStartSearchChars(13).setSnippetLength(14).build(),
				new ModularSearchThemeConfiguration.Builder(c).setBackgroundColor(1).setInputFieldTextColor(2)
						.setInputFieldHintColor(3).setInputFieldBackgroundColor(4).setSeparatorColor(5)
						.setListItemBackgroundColor(6).setListItemTitleColor(7).setListItemSubtitleColor(8)
						.setListSelector(9).setHighlightBackgroundColor(10).setHighlightTextColor(11)
						.setStartSearchChars(12).setSnippetLength(13).build(),
				new AutoParcel_OutlineThemeConfiguration(1, 2, 3),
				new AutoParcel_ThumbnailBarThemeConfiguration(1, 2, 3, 4),
				new AutoParcel_ThumbnailGridThemeConfiguration(1) };
	}

	@Test
	public void settersOverrideTheTheme() {
		// Built on pdf(), so every value the overlay sets must still give way to the setter.
		Parcelable[] v = set(pdf());
		assertEquals(new AutoParcel_ActionBarIconsThemeConfiguration(1, 2, 3, 4, 5, 6, 7, 8), v[0]);
		assertEquals(new AutoParcel_DocumentThemeConfiguration(1), v[1]);
		assertEquals(new AutoParcel_InlineSearchThemeConfiguration(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14), v[2]);
		assertEquals(new AutoParcel_ModularSearchThemeConfiguration(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13), v[3]);
	}

	@Test
	public void parcelRoundTripKeepsEqualsAndHashCode() {
		// Each of the seven values is written and read back in its own Parcel.
		for (Parcelable value : set(app())) {
			Parcel parcel = Parcel.obtain();
			// writeParcelable records the class name, so readParcelable needs a class loader that
			// can find the AutoParcel classes. setDataPosition(0) rewinds the parcel, or reading
			// would start past the data.
			parcel.writeParcelable(value, 0);
			parcel.setDataPosition(0);
			Parcelable back = parcel.readParcelable(getClass().getClassLoader());
			// A different instance proves the value was rebuilt by its CREATOR, so the checks
			// below compare real field copies.
			assertNotSame(value, back);
			assertEquals(value, back);
			assertEquals(value.hashCode(), back.hashCode());
			assertEquals(value.toString(), back.toString());
			parcel.recycle();
		}
	}
}
