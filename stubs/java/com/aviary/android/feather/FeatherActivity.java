// Stand-in for the photo editor SDK's editor screen: saves the picture it was given (the Intent's
// data), unchanged, as a new picture of the media store, as the editor saves its result, and returns
// that picture's uri as its RESULT_OK data (the given uri when nothing could be saved).
package com.aviary.android.feather;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

public class FeatherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri picture = getIntent().getData();
		try (InputStream in = getContentResolver().openInputStream(picture)) {
			Uri saved = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			try (OutputStream out = getContentResolver().openOutputStream(saved)) {
				in.transferTo(out);
			}
			picture = saved;
		} catch (Exception e) {
		}
		setResult(RESULT_OK, new Intent().setData(picture));
		finish();
	}
}
