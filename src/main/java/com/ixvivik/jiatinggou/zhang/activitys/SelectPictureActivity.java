package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixvivik.jiatinggou.main.BaseActivity;

import java.util.ArrayList;

/**
 * Lets the user pick a picture from the system gallery and answers with its file path, as a
 * one-item ArrayList of String in the extra "intent_selected_picture".
 */
public class SelectPictureActivity extends BaseActivity {

	private static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
	private static final int REQUEST_PICK = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			ArrayList<String> selected = new ArrayList<String>();
			selected.add(getPath(data.getData()));
			Intent result = new Intent();
			result.putExtra(INTENT_SELECTED_PICTURE, selected);
			setResult(Activity.RESULT_OK, result);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	/** The file path of a file: Uri, or the DATA column of a media content: Uri. */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	@Override
	public void requestInit() {
	}
}
