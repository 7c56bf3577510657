// Stand-in for the photo editor SDK's editor screen: returns the picture it was given (the Intent's
// data) unchanged as its RESULT_OK data.
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FeatherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
		finish();
	}
}
