/*
 * Runs the photo editing screen. It loads the image path handed over by MainActivity into
 * MyPhotoEditor and drives the editor through a ViewFlipper of three button panels: main,
 * confirm/cancel and add-image. Adding an image goes through GridActivity and adding text through
 * AddTextActivity, and both come back through onActivityResult, which adds a layer and flips to
 * the confirm/cancel panel. Saving writes a JPEG to external storage and registers it with the
 * media scanner. Sharing reuses the last scanned content URI unless the image changed or
 * GalleryUtil finds no file behind it, in which case it saves first and shares from the scan
 * callback.
 */
package com.fensalia.makeme.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.am.wrapper.Wrapper;
import com.garnorex.SelfieCamera_sdk.R;
import com.fensalia.makeme.utils.ExtStorage;
import com.fensalia.makeme.utils.GalleryUtil;
import com.fensalia.makeme.utils.PublishTools;
import com.fensalia.makeme.views.MyPhotoEditor;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class EditorActivity extends Activity implements View.OnClickListener {
	private static final String TAG = EditorActivity.class.getSimpleName();
	
	/**
	 * Request codes tell the two child activities apart in onActivityResult.
	 */
	private static final int SELECT_IMAGE_FROM_ASSETS_REQUEST_CODE = 0;
	private static final int ADD_TEXT_REQUEST_CODE = 1;
	
	/**
	 * These are ViewFlipper child indices, so they must match the order of the flipper's children
	 * in the layout; setDisplayedChild and getDisplayedChild both work on that index.
	 */
	private static final int BUTTONS_MAIN_VIEW_ID = 0;
	private static final int BUTTONS_CONFIRM_CANCEL_ID = 1;
	private static final int BUTTONS_ADD_IMAGE_ID = 2;
	
	/**
	 * Appended to a pack folder name to find its pressed-state drawable, e.g. pack "hat" uses
	 * drawables "hat" and "hat_press".
	 */
	private static final String BUTTONS_PRESSED_SUFFIX = "_press";
	
	/**
	 * Package-private so GridActivity can read the pack folder extra with the same key.
	 */
	static final String PACK_FOLDER_KEY = EditorActivity.class.getName() + ".packFolderKey";
	/**
	 * Asset folder whose subfolders each become a button in the add-image panel.
	 */
	private static final String IMAGE_PACKS_DIR = "imagePacks";
	
	private MyPhotoEditor myPhotoEditor;
	private ViewFlipper viewflipper;
	
	/**
	 * Used both for the file written and for the share MIME type, so the two always agree.
	 */
	private static final Bitmap.CompressFormat formatToSave = Bitmap.CompressFormat.JPEG;
	
	/**
	 * last saved image media uri
	 */
	private Uri lastSavedImageMediaUri = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		
		PublishTools.setupAdHolder(this);

		myPhotoEditor = findViewById(R.id.photo_editor);
		
		// Without an image path the activity toasts and finishes early, and the panels, listeners
		// and Wrapper onCreate are then not set up.
		String imagePath = getIntent().getStringExtra(MainActivity.IMAGE_PATH_KEY);
		if (imagePath == null) {
			Toast.makeText(this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			myPhotoEditor.setImagePath(imagePath);
			
			viewflipper = findViewById(R.id.editor_viewflipper);
			// Every panel switch slides in from the left and out to the right.
			viewflipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
			viewflipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
			
			findViewById(R.id.editor_button_add_image).setOnClickListener(this);
			findViewById(R.id.editor_button_add_text).setOnClickListener(this);
			findViewById(R.id.editor_button_cancel).setOnClickListener(this);
			findViewById(R.id.editor_button_confirm).setOnClickListener(this);
			findViewById(R.id.editor_button_move).setOnClickListener(this);
			findViewById(R.id.editor_button_save).setOnClickListener(this);
			findViewById(R.id.editor_button_share).setOnClickListener(this);
			
			addButtons();
			Wrapper.getInstance(EditorActivity.this).onCreate(EditorActivity.this, savedInstanceState);
			
		}
	}
	
	/**
	 * Builds one button per subfolder of imagePacks in the assets and adds it to the add-image
	 * panel. A folder gets a button only if a drawable resource with its exact name exists. The
	 * "_press" variant is optional, and without it the button looks the same when pressed. An
	 * IOException from listing the assets is only printed, and the panel then stays empty.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void addButtons() {
		LinearLayout addImageButtonsLayout = findViewById(R.id.add_image_layout);
		Resources resources = getResources();
		String[] imagePacks;
		try {
			imagePacks = getAssets().list(IMAGE_PACKS_DIR);
			// Width 0 with weight 1 shares the row evenly, e.g. four packs get a quarter each. One
			// params object is reused for every button.
			LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			for (int i = 0; i < imagePacks.length; i++) {
				StateListDrawable buttonDrawable = new StateListDrawable();
				final String packName = imagePacks[i];
				int drawablePressedID = resources.getIdentifier(packName + BUTTONS_PRESSED_SUFFIX, "drawable", getPackageName());
				// getIdentifier returns 0 when no resource of that name and type exists.
				if (drawablePressedID != 0) {
					Drawable drawablePressed = resources.getDrawable(drawablePressedID);
					// The pressed state must be added before the wildcard, because
					// StateListDrawable uses the first matching entry and the wildcard matches
					// every state.
					buttonDrawable.addState(new int[] {android.R.attr.state_pressed}, drawablePressed);
				} else {
					Log.d(TAG, packName + BUTTONS_PRESSED_SUFFIX + " drawable not found");
				}
				int drawableNormalID = resources.getIdentifier(packName, "drawable", getPackageName());
				if (drawableNormalID == 0) {
					Log.d(TAG, packName + " drawable not found");
				} else {
					Drawable drawableNormal = resources.getDrawable(drawableNormalID);
					buttonDrawable.addState(StateSet.WILD_CARD, drawableNormal);
					Button addImageButton = new Button(this);
					// setBackground exists only from Jelly Bean on; older versions fall back to
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						addImageButton.setBackground(buttonDrawable);
					} else {
						addImageButton.setBackgroundDrawable(buttonDrawable);
					}
					addImageButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(EditorActivity.this, GridActivity.class);
							// The extra is the asset-relative folder, e.g. "imagePacks/hat" when
							// File.separator is "/".
							intent.putExtra(PACK_FOLDER_KEY, IMAGE_PACKS_DIR + File.separator + packName);
							startActivityForResult(intent, SELECT_IMAGE_FROM_ASSETS_REQUEST_CODE);
						}
					});
					
					addImageButtonsLayout.addView(addImageButton, buttonsParams);
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Back depends on the visible panel. The main panel closes the activity; the confirm/cancel
	 * panel discards the pending edit just as Cancel does; the add-image panel returns to the main
	 * panel without closing. The Wrapper hook runs on every press, before this choice.
	 */
	public void onBackPressed() {
		Wrapper.getInstance(EditorActivity.this).onBackPressed(EditorActivity.this);
		int displayedChild = viewflipper.getDisplayedChild();
		switch (displayedChild) {
		case BUTTONS_MAIN_VIEW_ID: 
			
			super.onBackPressed();
			//close activity
			break;
			
		case BUTTONS_CONFIRM_CANCEL_ID:
			
			cancelButtonAction();
			break;
			
		case BUTTONS_ADD_IMAGE_ID:
			
			viewflipper.setDisplayedChild(BUTTONS_MAIN_VIEW_ID);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.editor_button_move: 
			
			// Move switches to the confirm/cancel panel, so the move ends through confirm or
			// cancel.
			viewflipper.setDisplayedChild(BUTTONS_CONFIRM_CANCEL_ID);
			myPhotoEditor.move();
			break;
			
		case R.id.editor_button_add_image: 
			
			viewflipper.setDisplayedChild(BUTTONS_ADD_IMAGE_ID);
			break;
			
		case R.id.editor_button_add_text: 
			
			// No extras are sent; AddTextActivity returns the text in this same intent under
			// TEXT_KEY.
			Intent intent = new Intent(this, AddTextActivity.class);
			startActivityForResult(intent, ADD_TEXT_REQUEST_CODE);
			break;
			
		case R.id.editor_button_share: 
			
			shareImage();
			break;
			
		case R.id.editor_button_save: 
			
			saveImage();
			break;
			
		case R.id.editor_button_confirm: 
			
			viewflipper.setDisplayedChild(BUTTONS_MAIN_VIEW_ID);
			myPhotoEditor.confirm();
			break;
			
		case R.id.editor_button_cancel: 
			
			cancelButtonAction();
			break;
		}
	}

	/**
	 * Shared by the Cancel button and by back press on the confirm/cancel panel, so both return to
	 * the main panel and call cancel on the editor.
	 */
	private void cancelButtonAction() {
		viewflipper.setDisplayedChild(BUTTONS_MAIN_VIEW_ID);
		myPhotoEditor.cancel();
	}
	
	private void saveImage() {
		try {
			// The file is placed by ExtStorage under a folder derived from the app_name string,
			// and the success toast shows that parent folder and the file name joined by the
			// separator.
			File file = ExtStorage.getOutputPictureFile(getString(R.string.app_name), formatToSave);
			boolean saved = myPhotoEditor.saveImage(file, formatToSave);
			if (saved) {
				// The scan completes asynchronously, and lastSavedImageMediaUri is updated only
				// then, so a share started right after saving may still see the previous URI.
				GalleryUtil.addPic(this, file, new MediaScannerConnection.OnScanCompletedListener() {
					
					@Override
					public void onScanCompleted(String path, Uri uri) {
						lastSavedImageMediaUri = uri;
					}
				});
				Toast.makeText(this, getString(R.string.image_was_saved_message, file.getParentFile().getName() + File.separator + file.getName()), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
				// A failed write deletes the file that was created for it.
				file.delete();
			}
		} catch (IOException | NullPointerException e) {
			Toast.makeText(this, R.string.no_file_created_message, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			
		}
		
	}

	private void shareImage() {
		//if image was changed or not saved - save image first
		if (myPhotoEditor.isChanged() || !GalleryUtil.isContentUriFileExists(getContentResolver(), lastSavedImageMediaUri)) {
			try {
				File file = ExtStorage.getOutputPictureFile(getString(R.string.app_name), formatToSave);
				boolean saved = myPhotoEditor.saveImage(file, formatToSave);
				if (saved) {
					GalleryUtil.addPic(this, file, new MediaScannerConnection.OnScanCompletedListener() {
						
						@Override
						public void onScanCompleted(String path, Uri uri) {
							lastSavedImageMediaUri = uri;
							// Sharing waits for the scan to deliver the content URI, so the
							// chooser appears only after the save and scan have finished.
							shareImage(uri);
						}
					});
				} else {
					Toast.makeText(this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
					file.delete();
				}
			} catch (IOException | NullPointerException e) {
				// Unlike saveImage, every failure in this path shows the generic message.
				Toast.makeText(this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else {
			//share last saved image uri
			shareImage(lastSavedImageMediaUri);
		}
	}
	
	/**
	 * Shows the generic error toast for a missing result string, and callers skip adding a layer
	 * when it returns false.
	 */
	private boolean isResultOk(String result) {
		if (result == null) {
			Toast.makeText(this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String result;
		// Only RESULT_OK results change the editor; other result codes are just logged.
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
			case SELECT_IMAGE_FROM_ASSETS_REQUEST_CODE: 
				
				result = data.getStringExtra(GridActivity.IMAGE_PATH_KEY);
				if (isResultOk(result)) {
					// Flipping to confirm/cancel first leaves the new layer pending until the user
					// confirms or cancels it.
					viewflipper.setDisplayedChild(BUTTONS_CONFIRM_CANCEL_ID);
					myPhotoEditor.addLayerFromAsset(result);
				}
	 			break;
 			
			case ADD_TEXT_REQUEST_CODE: 
				
				result = data.getStringExtra(AddTextActivity.TEXT_KEY);
				if (isResultOk(result)) {
					viewflipper.setDisplayedChild(BUTTONS_CONFIRM_CANCEL_ID);
					myPhotoEditor.addTextLayer(result);
				}
 				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			Log.d("activityResult", "User cancelled the image capture");
		} else {
			Log.d("activityResult", "Image capture failed");
		}
	}
	
	private void shareImage(Uri uri) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// Gives "image/jpeg" from the JPEG format name, and Locale.US keeps the lowercasing
		// independent of the device locale.
		shareIntent.setType("image/" + formatToSave.name().toLowerCase(Locale.US));
		startActivity(Intent.createChooser(shareIntent, getString(R.string.what_to_use_for_share)));
	}
	
	protected void onStart() {
		super.onStart();
		Wrapper.getInstance(EditorActivity.this).onStart(EditorActivity.this);
	};
	protected void onResume() {
		super.onResume();
		Wrapper.getInstance(EditorActivity.this).onResume(EditorActivity.this);
	};
	/**
	 * Teardown hooks run the Wrapper call before the superclass call, the reverse of start and
	 * resume.
	 */
	protected void onPause() {
		Wrapper.getInstance(EditorActivity.this).onPause(EditorActivity.this);
		super.onPause();
	};
	protected void onStop() {
		Wrapper.getInstance(EditorActivity.this).onStop(EditorActivity.this);
		super.onStop();
	};
	protected void onDestroy() {
		Wrapper.getInstance(EditorActivity.this).onDestroy(EditorActivity.this);
		super.onDestroy();
	};
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Wrapper.getInstance(EditorActivity.this).onConfigurationChanged(EditorActivity.this, newConfig);
	}
	
	
}
