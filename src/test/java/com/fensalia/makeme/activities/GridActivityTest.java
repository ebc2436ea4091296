/*
 * Checks the sticker path from the editor to the grid and back. The add-image bar shows one button
 * per pack folder in the assets, and a button opens GridActivity for its folder. The grid lists
 * that folder's files through ImageAdapter, and a tapped item returns to the editor as a new
 * layer. Host.Assets limits asset listings to a folder's direct entries, which the pack count
 * relies on.
 */
package com.fensalia.makeme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnorex.SelfieCamera_sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Assets.class)
public class GridActivityTest {

    @Test
    public void stickerChosenFromAPackIsAddedToThePhoto() throws Exception {
        EditorActivity editor = Host.openEditorOnBluePhoto();
        editor.findViewById(R.id.editor_button_add_image).performClick();
        LinearLayout packButtons = editor.findViewById(R.id.add_image_layout);
        String[] packs = editor.getAssets().list("imagePacks");
        assertEquals(5, packs.length);
        // The test assets hold five packs, and the bar must have one button for each.
        assertEquals(packs.length, packButtons.getChildCount());

        packButtons.getChildAt(2).performClick();
        Intent start = shadowOf(editor).getNextStartedActivityForResult().intent;
        String packFolder = "imagePacks/" + packs[2];
        // Button 2 must open the pack at index 2 of the listing, so buttons follow listing order.
        assertEquals(packFolder, start.getStringExtra(EditorActivity.PACK_FOLDER_KEY));

        GridActivity grid = Robolectric.buildActivity(GridActivity.class, start).setup().get();
        GridView images = grid.findViewById(R.id.grid_images_view);
        assertEquals(editor.getAssets().list(packFolder).length, images.getAdapter().getCount());
        // The first cell has a decoded drawable, which shows that the adapter's asset path can be
        // opened.
        assertNotNull(((ImageView) images.getChildAt(0)).getDrawable());

        String sticker = (String) images.getAdapter().getItem(0);
        shadowOf(images).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        Intent result = shadowOf(grid).getResultIntent();
        assertEquals(sticker, result.getStringExtra(GridActivity.IMAGE_PATH_KEY));

        Bitmap stickerBitmap = BitmapFactory.decodeStream(editor.getAssets().open(sticker));
        // The colour of the sticker's centre pixel picks out the sticker in the editor view. None
        // of that colour may show before the result arrives.
        int colour = stickerBitmap.getPixel(stickerBitmap.getWidth() / 2, stickerBitmap.getHeight() / 2);
        View view = editor.findViewById(R.id.photo_editor);
        assertTrue(Host.bounds(view, colour).isEmpty());
        shadowOf(editor).receiveResult(start, Activity.RESULT_OK, result);
        assertFalse(Host.bounds(view, colour).isEmpty());
        // The new sticker waits in bar 1 for confirm or cancel.
        assertEquals(1, EditorActivityTest.shownBar(editor));
    }

    @Test
    public void gridWithoutAPackFolderClosesWithAToast() {
        // An intent without a pack folder extra must make the grid finish with the generic toast.
        GridActivity grid = Robolectric.buildActivity(GridActivity.class, new Intent()).setup().get();
        assertTrue(grid.isFinishing());
        assertEquals(grid.getString(R.string.something_went_wrong_sorry_message), ShadowToast.getTextOfLatestToast());
    }
}
