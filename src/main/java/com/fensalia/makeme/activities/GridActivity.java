/*
 * Shows the images of one asset pack folder in a grid and returns the tapped one to the caller.
 * The folder arrives from EditorActivity under PACK_FOLDER_KEY, and ImageAdapter supplies the
 * items. A tap puts the adapter's item for that position into the starting intent under
 * IMAGE_PATH_KEY, sets RESULT_OK and finishes. Lifecycle callbacks are forwarded to the Wrapper
 * singleton.
 */
package com.fensalia.makeme.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.am.wrapper.Wrapper;
import com.garnorex.SelfieCamera_sdk.R;
import com.fensalia.makeme.adapters.ImageAdapter;
import com.fensalia.makeme.utils.PublishTools;

public class GridActivity extends Activity implements AdapterView.OnItemClickListener {
	private GridView gridView;
	private ImageAdapter imagesAdapter;
	
	/**
	 * Gives "com.fensalia.makeme.activities.imagePath"; EditorActivity reads the result with this
	 * constant.
	 */
	public static final String IMAGE_PATH_KEY = GridActivity.class.getPackage().getName() + ".imagePath";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		
		PublishTools.setupAdHolder(this);
		
		String packFolder = getIntent().getStringExtra(EditorActivity.PACK_FOLDER_KEY);
		// Without a folder the activity toasts and finishes, so no grid, adapter or Wrapper
		// onCreate is set up.
		if (packFolder == null) {
			Toast.makeText(this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			initGridView(packFolder);
			Wrapper.getInstance(GridActivity.this).onCreate(GridActivity.this, savedInstanceState);
		}
	}

	private void initGridView(String packFolder) {
		gridView = findViewById(R.id.grid_images_view);
		imagesAdapter = new ImageAdapter(this, packFolder);
		gridView.setAdapter(imagesAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The cast requires the adapter's items to be Strings; EditorActivity passes this path to
		// addLayerFromAsset.
		String selectedImagePath = (String) imagesAdapter.getItem(position);
		// Reusing the starting intent sends PACK_FOLDER_KEY back as well, alongside the chosen
		// path.
		Intent resultingIntent = getIntent();
		resultingIntent.putExtra(IMAGE_PATH_KEY, selectedImagePath);
		setResult(RESULT_OK, resultingIntent);
		finish();
	}
	
	protected void onStart() {
		super.onStart();
		Wrapper.getInstance(GridActivity.this).onStart(GridActivity.this);
	};
	protected void onResume() {
		super.onResume();
		Wrapper.getInstance(GridActivity.this).onResume(GridActivity.this);
	};
	/**
	 * Teardown hooks call the Wrapper before the superclass, and start and resume call it after.
	 */
	protected void onPause() {
		Wrapper.getInstance(GridActivity.this).onPause(GridActivity.this);
		super.onPause();
	};
	protected void onStop() {
		Wrapper.getInstance(GridActivity.this).onStop(GridActivity.this);
		super.onStop();
	};
	protected void onDestroy() {
		Wrapper.getInstance(GridActivity.this).onDestroy(GridActivity.this);
		super.onDestroy();
	};
	public void onBackPressed() {
		Wrapper.getInstance(GridActivity.this).onBackPressed(GridActivity.this);
		super.onBackPressed();
	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Wrapper.getInstance(GridActivity.this).onConfigurationChanged(GridActivity.this, newConfig);
	}

}
