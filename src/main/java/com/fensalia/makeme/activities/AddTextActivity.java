/*
 * Collects a line of text and returns it to the caller as an activity result. The button handler
 * refuses an empty entry with a toast. Otherwise it puts the text into the intent that started
 * this activity under TEXT_KEY, sets RESULT_OK and finishes. Each lifecycle callback, along with
 * back press and configuration change, is forwarded to the Wrapper singleton for this activity.
 */
package com.fensalia.makeme.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.am.wrapper.Wrapper;
import com.garnorex.SelfieCamera_sdk.R;
import com.fensalia.makeme.utils.PublishTools;

public class AddTextActivity extends Activity {
	
    /**
     * Built from the package name, giving "com.fensalia.makeme.activities.textToAdd". EditorActivity
     * reads the result with this same constant.
     */
    public static final String TEXT_KEY = AddTextActivity.class.getPackage().getName() + ".textToAdd";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_text);
		
		PublishTools.setupAdHolder(this);
		
		final EditText editText = findViewById(R.id.add_text_edittext);
		
		findViewById(R.id.add_text_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				// Only an exactly empty string is refused, so whitespace such as " " passes and is
				// returned as entered.
				if (text.isEmpty()) {
					Toast.makeText(AddTextActivity.this, R.string.text_can_t_be_empty_message, Toast.LENGTH_SHORT).show();
				} else {
					// Reusing the starting intent sends back any extras the caller put in,
					// alongside TEXT_KEY.
					Intent intentStartedThisActivity = getIntent();
					intentStartedThisActivity.putExtra(TEXT_KEY, editText.getText().toString());
					setResult(RESULT_OK, intentStartedThisActivity);
					finish();
				}
			}
		});
		
		// The Wrapper hook runs only after the layout and the button listener are in place.
		Wrapper.getInstance(AddTextActivity.this).onCreate(AddTextActivity.this, savedInstanceState);
	}
	
	protected void onStart() {
		super.onStart();
		Wrapper.getInstance(AddTextActivity.this).onStart(AddTextActivity.this);
	};
	protected void onResume() {
		super.onResume();
		Wrapper.getInstance(AddTextActivity.this).onResume(AddTextActivity.this);
	};
	/**
	 * On the way down (pause, stop, destroy, back) the Wrapper hook runs before the superclass
	 * call, and on the way up (start, resume, configuration) it runs after it.
	 */
	protected void onPause() {
		Wrapper.getInstance(AddTextActivity.this).onPause(AddTextActivity.this);
		super.onPause();
	};
	protected void onStop() {
		Wrapper.getInstance(AddTextActivity.this).onStop(AddTextActivity.this);
		super.onStop();
	};
	protected void onDestroy() {
		Wrapper.getInstance(AddTextActivity.this).onDestroy(AddTextActivity.this);
		super.onDestroy();
	};
	public void onBackPressed() {
		Wrapper.getInstance(AddTextActivity.this).onBackPressed(AddTextActivity.this);
		super.onBackPressed();
	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Wrapper.getInstance(AddTextActivity.this).onConfigurationChanged(AddTextActivity.this, newConfig);
	}
}
