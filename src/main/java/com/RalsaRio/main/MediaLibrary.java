/*
 * Shows a list of media categories for one of three library types (tones, pictures or videos),
 * chosen by the "type" intent extra and defaulting to "RT". Two static lists hold each row's key
 * and display title at the same index. The adapter shows the titles list, and the loader methods
 * clear and refill both lists in place before notifying the adapter. Tapping "Album" or
 * "240x320AA" swaps the list to album categories or numbered animation pages. Any other tap starts
 * AlbumCat (once album mode is on) or WallpaperList for a result, passing the key, title, type and
 * manage=4.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;

import java.util.ArrayList;
import java.util.Collections;

public class MediaLibrary extends MainActionListBar {
	/**
	 * Each keys array pairs index-for-index with its titles array, because onListItemClick reads
	 * both at the same position; the two arrays must keep the same length and order.
	 */
	public static String[] rtKeys = { "Tags", "FeatureRT", "TopRT", "2DRT", "ClipRT", "NewRT", "Album" };
	public static String[] rtTitles = { "Tone Tags", "Featured Tones", "Popular Tones", "Daily Top Tones", "Favorite Tones", "New Tones", "Tone Albums" };
	public static String[] ssKeys = { "Tags", "240x320AA", "FeatureSS", "2DSS", "NewSS", "Album", "PopSS" };
	public static String[] ssTitles = { "Wallpapers", "Animations", "Featured", "Daily Top", "New Pictures", "Top Albums", "Popular" };
	public static String[] vdKeys = { "Tags", "FeatureVD", "TopVD", "2DVD", "ClipVD", "NewVD", "Album" };
	public static String[] vdTitles = { "Video Tags", "Featured Videos", "Popular Videos", "Daily Top Videos", "Favorite Daily", "New Videos", "Video Albums" };
	/**
	 * Both arrays have eight entries and are paired by loadAnimationCategories, so page key "3"
	 * shows as "Animations 3".
	 */
	public static String[] pageNumbers = { "1", "2", "3", "4", "5", "6", "7", "8" };
	public static String[] animationTitles = { "Animations 1", "Animations 2", "Animations 3", "Animations 4", "Animations 5", "Animations 6", "Animations 7", "Animations 8" };

	public static String typeSs = "SS";
	public static String typeRt = "RT";
	public static String typeVd = "VD";

	public static String tagsKey = "Tags";

	/**
	 * Boxed so it can be used directly as the lookup key into ApiClient.drawableByColor.
	 */
	Integer bgColor;
	int bgColorIndex;
	private MediaLibraryAdapter adapter;
	private TextView titleView;
	private String libraryType;
	/**
	 * Static lists reset in onCreate; the adapter is handed categoryValues, and the loaders refill
	 * these same lists and then call notifyDataSetChanged.
	 */
	static ArrayList categoryKeys;
	static ArrayList categoryValues;

	ApiClient appContext = new ApiClient(this);
	/**
	 * The same request code is used for both the AlbumCat and WallpaperList launches.
	 */
	public int requestCode = 33;
	/**
	 * Set only by loadAlbumCategories and not reset in this class; once it is true, ordinary taps
	 * open AlbumCat instead of WallpaperList.
	 */
	private boolean albumMode = false;

	// loads the numbered animation pages
	private void loadAnimationCategories(String title) {
		// Both lists are cleared together so that keys and titles stay paired by index.
		categoryKeys.clear();
		categoryValues.clear();
		Collections.addAll(categoryKeys, pageNumbers);
		Collections.addAll(categoryValues, animationTitles);
		titleView.setText(title);
		// Redraws the rows from the refilled titles; this path leaves albumMode unchanged.
		adapter.notifyDataSetChanged();
	}

	// loads album categories for the current library type
	private void loadAlbumCategories(String name) {
		categoryKeys.clear();
		categoryValues.clear();

		// search the library type

		if (libraryType.equals(typeRt)) {

			// Tone albums come straight from the resource arrays with no filtering, so those two
			// arrays must have equal length.
			String[] albumKeys = getResources().getStringArray(R.array.rt_category_keys);
			String[] albumValues = getResources().getStringArray(R.array.rt_category_values);
			Collections.addAll(categoryKeys, albumKeys);
			Collections.addAll(categoryValues, albumValues);

		} else if (libraryType.equals(typeSs)) {

			String[] allkeys = getResources().getStringArray(R.array.ss_category_keys);
			String[] allvalues = getResources().getStringArray(R.array.ss_category_values);

			// filter out some keys & values
			for (String k : allkeys) {
				// Keys and values are filtered by separate name lists, so the pairing survives
				// only if each skipped key sits at the same index as a skipped value in the
				// resource arrays.
				if (k.equals("AA") || k.equals("SS15") || k.equals("SS25") || k.equals("MM"))
					continue; // skip
				categoryKeys.add(k);
			}

			for (String v : allvalues) {
				if (v.equals("Adult Content") || v.equals("Music") || v.equals("Personal Photo") || v.equals("Mature Content"))
					continue; // skip
				categoryValues.add(v);
			}
		} else if (libraryType.equals(typeVd)) {

			String[] allkeys = getResources().getStringArray(R.array.vd_category_keys);
			String[] allvalues = getResources().getStringArray(R.array.vd_category_values);

			// filter out some keys & values
			for (String k : allkeys) {
				// As for pictures, dropping the "AA" key and the "Adult" value must remove
				// matching positions, or later rows pair the wrong key and title.
				if (k.equals("AA"))
					continue; // skip
				categoryKeys.add(k);
			}

			for (String v : allvalues) {
				if (v.equals("Adult"))
					continue; // skip
				categoryValues.add(v);
			}
		}

		// For an unknown type both lists stay empty and only the heading changes.
		titleView.setText(name);
		adapter.notifyDataSetChanged();
		albumMode = true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title;
		// set no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Extras also carry an optional "key" and "title", read further down to open a sub-list
		// directly.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			libraryType = extras.getString("type");
		} else
			libraryType = typeRt;

		categoryKeys = new ArrayList();
		categoryValues = new ArrayList();

		// Fills the top-level categories for the type; an unrecognised type leaves the list empty
		// and the title blank.
		if (libraryType.equals(typeRt)) {
			Collections.addAll(categoryKeys, rtKeys);
			Collections.addAll(categoryValues, rtTitles);
			title = "AcmeMedia Tones";
		} else if (libraryType.equals(typeSs)) {
			Collections.addAll(categoryKeys, ssKeys);
			Collections.addAll(categoryValues, ssTitles);
			title = "AcmeMedia Pictures";
		} else if (libraryType.equals(typeVd)) {
			Collections.addAll(categoryKeys, vdKeys);
			Collections.addAll(categoryValues, vdTitles);
			title = "AcmeMedia Videos";
		} else
			title = "";

		// load the background of the page

		SharedPreferences settings = getSharedPreferences("RalsaRio", MODE_PRIVATE);
		// The stored background color is read from preference "bgclrval", falling back to the
		// mainbg_sky resource color.
		bgColor = settings.getInt("bgclrval", (getResources().getColor(R.color.mainbg_sky)));
		// The cast result is unboxed to int, so the stored color must be a key in drawableByColor.
		bgColorIndex = (Integer) ApiClient.drawableByColor.get(bgColor);

		// If inflating the layout, setting up navigation or showing ads throws, the activity
		// finishes before any view lookups run.
		try {
			setContentView(R.layout.librarylist);
			// context is assigned before setupNavButtons runs.
			context = this;
			setupNavButtons();
			ApiClient.showAds(this);
		} catch (Exception e) {
			finish();
			return;
		}

		titleView = (TextView) findViewById(R.id.libraryTitle);
		titleView.setText(title);

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		if (mainLayout != null && bgColor != null) {
			mainLayout.setBackgroundColor(bgColor);
		}

		// The adapter is built only after the top-level lists are filled, so the first rows appear
		// at once.
		adapter = new MediaLibraryAdapter(this, this, categoryValues);
		setListAdapter(adapter);
		// let the list take focus in touch mode
		getListView().setFocusableInTouchMode(true);
		String dataKey = null;
		String dataName = null;
		if (extras != null) {
			dataKey = extras.getString("key");
			dataName = extras.getString("title");
		}
		// A launch with key "Album" or "240x320AA" opens straight into that sub-list, using the
		// "title" extra as its heading.
		if (dataKey != null && dataKey.equals("Album")) {
			loadAlbumCategories(dataName);
		} else if (dataKey != null && dataKey.equals("240x320AA")) {
			loadAnimationCategories(dataName);
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The clicked position indexes both parallel lists.
		final String sectionName = (String) categoryKeys.get(position);
		final String sectionTitle = (String) categoryValues.get(position);
		// These two keys swap the list contents in place instead of starting another activity.
		if (sectionName.equals("240x320AA")) {
			loadAnimationCategories(sectionTitle);
		} else if (sectionName.equals("Album")) {
			loadAlbumCategories(sectionTitle);
		} else {

			Intent i;
			Bundle bundle = new Bundle();
			// After the album list has been shown, leaf taps open AlbumCat with the album key and
			// name.
			if (albumMode == true) {
				i = new Intent(this, AlbumCat.class);
				bundle.putString("key", (String) categoryKeys.get(position));
				bundle.putString("name", (String) categoryValues.get(position));
				bundle.putString("type", libraryType);
				bundle.putInt("manage", 4);
				i.putExtras(bundle);
				startActivityForResult(i, requestCode);
			} else {
				i = new Intent(this, WallpaperList.class);
				// Animation pages are recognised by their title text. For example, "Animations 3"
				// sends library_key "240x320AA" and sec "3".
				if (((String) categoryValues.get(position)).contains("Animations")) {
					bundle.putString("library_key", "240x320AA");
					bundle.putString("sec", (String) categoryKeys.get(position));
				} else {
					bundle.putString("library_key", (String) categoryKeys.get(position));
				}
				bundle.putString("library_name", (String) categoryValues.get(position));
				bundle.putString("type", libraryType);
				bundle.putInt("manage", 4);
				i.putExtras(bundle);
				startActivityForResult(i, requestCode);
			}
		}

	}

}
