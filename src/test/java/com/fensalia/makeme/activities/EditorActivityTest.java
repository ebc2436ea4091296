/*
 * Drives the editor end to end. Each test opens the editor through Host on a picture, plays taps
 * and gestures, and then checks two things: the rendered view, by the bounding box of a colour
 * (blue for the photo, red for captions), and which child of the ViewFlipper bar is shown. Host
 * also fakes the media store, so save and share are checked through the paths the scanner received
 * and the uris handed out. Opening the editor through Host clears that shared store each time,
 * which keeps the tests independent.
 */
package com.fensalia.makeme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.garnorex.SelfieCamera_sdk.R;
import com.fensalia.makeme.layers.TextLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/**
 * Native graphics mode makes view.draw produce real pixels, which Host.bounds reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    static View editorView(Activity editor) {
        return editor.findViewById(R.id.photo_editor);
    }

    /**
     * The tests expect 0 after confirm, cancel or back, 1 while a new or moved layer waits for
     * confirm or cancel, and 2 after the add-image button.
     */
    static int shownBar(Activity editor) {
        return ((ViewFlipper) editor.findViewById(R.id.editor_viewflipper)).getDisplayedChild();
    }

    /** The user adds a caption through AddTextActivity, as the editor's add-text button starts it. */
    static void addCaption(EditorActivity editor, String text) {
        editor.findViewById(R.id.editor_button_add_text).performClick();
        ShadowActivity shadow = shadowOf(editor);
        // getNextStartedActivityForResult removes the recorded start, so each call sees only the
        // activity that the latest click started.
        Intent start = shadow.getNextStartedActivityForResult().intent;
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, start).setup().get();
        ((EditText) addText.findViewById(R.id.add_text_edittext)).setText(text);
        addText.findViewById(R.id.add_text_button).performClick();
        // Hands AddTextActivity's own result code and intent back to the editor, as the system
        // does when that activity finishes.
        shadow.receiveResult(start, shadowOf(addText).getResultCode(), shadowOf(addText).getResultIntent());
    }

    @Test
    public void editorShowsThePhotoFittedIntoTheView() throws Exception {
        EditorActivity editor = Host.openEditorOnBluePhoto();
        View view = editorView(editor);
        Rect photo = Host.bounds(view, Color.BLUE);
        assertEquals(view.getWidth(), photo.width());
        // The 200 x 100 photo is fitted to the width, so its height is half the view width and it
        // sits centred vertically. For example, a 480-wide view gives a 480 x 240 photo. The delta
        // of 1 allows for rounding.
        assertEquals(view.getWidth() / 2, photo.height(), 1);
        assertEquals(view.getHeight() / 2, photo.centerY(), 1);
    }

    @Test
    public void unreadableOrMissingPhotoIsReported() throws Exception {
        // A file with a .jpg name but text content. The editor must report it with a toast and
        // stay open.
        File notAPicture = File.createTempFile("note", ".jpg");
        try (FileWriter writer = new FileWriter(notAPicture)) {
            writer.write("not a picture");
        }
        EditorActivity editor = Host.openEditor(notAPicture.getPath());
        assertEquals(editor.getString(R.string.failed_to_load_image_message), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // with no photo layer, moving all still turns the captions
        View view = editorView(editor);
        addCaption(editor, "HELLO");
        editor.findViewById(R.id.editor_button_confirm).performClick();
        editor.findViewById(R.id.editor_button_move).performClick();
        Rect caption = Host.bounds(view, Color.RED);
        // Two fingers turn a quarter clockwise around the caption, so the wide caption becomes
        // taller than it is wide.
        Host.turnClockwise(view, caption.centerX(), caption.centerY());
        Rect turned = Host.bounds(view, Color.RED);
        assertTrue(turned.height() > turned.width());

        // A null path registers no file for the picked uri, so the path lookup gives null. The
        // editor must then close with the generic message.
        editor = Host.openEditor(null);
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.something_went_wrong_sorry_message)));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void captionIsAddedInRedAfterEmptyTextIsRefused() throws Exception {
        EditorActivity editor = Host.openEditorOnBluePhoto();
        editor.findViewById(R.id.editor_button_add_text).performClick();
        Intent start = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, start).setup().get();
        // Pressing the button while the text field is empty must be refused with a toast, and
        // AddTextActivity must stay open.
        addText.findViewById(R.id.add_text_button).performClick();
        assertEquals(addText.getString(R.string.text_can_t_be_empty_message), ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());

        ((EditText) addText.findViewById(R.id.add_text_edittext)).setText("HELLO");
        addText.findViewById(R.id.add_text_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
        assertEquals("HELLO", shadowOf(addText).getResultIntent().getStringExtra(AddTextActivity.TEXT_KEY));

        // No red shows before the result is delivered, which proves the caption comes from the
        // returned text.
        assertTrue(Host.bounds(editorView(editor), Color.RED).isEmpty());
        shadowOf(editor).receiveResult(start, Activity.RESULT_OK, shadowOf(addText).getResultIntent());
        assertFalse(Host.bounds(editorView(editor), Color.RED).isEmpty());
        // The new caption waits in bar 1 for confirm or cancel.
        assertEquals(1, shownBar(editor));
    }

    @Test
    public void scaledCaptionKeepsItsCenterOnTheText() {
        TextLayer caption = new TextLayer("HELLO");
        float halfWidth = caption.getCenter().x;
        caption.scale(2, 0, 0);
        // The test takes the centre's x at the identity matrix as half the text width. Scaling by
        // 2 about the origin must double it, for example from 60 to 120, within half a pixel.
        assertEquals(2 * halfWidth, caption.getCenter().x, 0.5);
    }

    @Test
    public void newLayerFollowsDragAndTurnUntilConfirmed() throws Exception {
        EditorActivity editor = Host.openEditorOnBluePhoto();
        View view = editorView(editor);
        addCaption(editor, "HELLO");
        Rect start = Host.bounds(view, Color.RED);

        Host.drag(view, start.centerX(), start.centerY(), 40, 60);
        Rect dragged = Host.bounds(view, Color.RED);
        // A drag of 40 right and 60 down, in five steps, must shift the box by exactly that
        // amount, within a pixel.
        assertEquals(start.left + 40, dragged.left, 1);
        assertEquals(start.top + 60, dragged.top, 1);

        Host.turnClockwise(view, dragged.centerX(), dragged.centerY());
        Rect turned = Host.bounds(view, Color.RED);
        assertTrue(turned.height() > turned.width());
        // the glyphs stood above their baseline, so a clockwise turn puts them right of its centre
        assertTrue(turned.centerX() > dragged.centerX());

        editor.findViewById(R.id.editor_button_confirm).performClick();
        assertEquals(0, shownBar(editor));
        // Confirm returns to bar 0 and leaves the caption exactly where the turn put it.
        assertEquals(turned, Host.bounds(view, Color.RED));
        // with no new layer, gestures change nothing
        Host.drag(view, turned.centerX(), turned.centerY(), 40, 60);
        assertEquals(turned, Host.bounds(view, Color.RED));

        addCaption(editor, "AGAIN");
        Host.drag(view, 100, 100, 0, 150);
        editor.findViewById(R.id.editor_button_cancel).performClick();
        assertEquals(0, shownBar(editor));
        // The second caption is dragged and then cancelled. It disappears, and the confirmed
        // caption's box stays unchanged.
        assertEquals(turned, Host.bounds(view, Color.RED));
    }

    @Test
    public void moveAllMovesEveryLayerAndCancelGoesBackToTheLastConfirm() throws Exception {
        EditorActivity editor = Host.openEditorOnBluePhoto();
        View view = editorView(editor);
        addCaption(editor, "HELLO");
        editor.findViewById(R.id.editor_button_confirm).performClick();
        Rect photo = Host.bounds(view, Color.BLUE);
        Rect caption = Host.bounds(view, Color.RED);

        editor.findViewById(R.id.editor_button_move).performClick();
        assertEquals(1, shownBar(editor));
        // One drag in move-all mode shifts the photo and the caption by the same 20 x 30.
        Host.drag(view, 50, 50, 20, 30);
        editor.findViewById(R.id.editor_button_confirm).performClick();
        Rect movedPhoto = Host.bounds(view, Color.BLUE);
        Rect movedCaption = Host.bounds(view, Color.RED);
        assertEquals(photo.top + 30, movedPhoto.top, 1);
        assertEquals(caption.left + 20, movedCaption.left, 1);
        assertEquals(caption.top + 30, movedCaption.top, 1);

        editor.findViewById(R.id.editor_button_move).performClick();
        Host.drag(view, 50, 50, -40, 50);
        // The second drag already shows before cancel. Cancel returns every layer to where the
        // first confirm left it.
        assertEquals(movedPhoto.top + 50, Host.bounds(view, Color.BLUE).top, 1);
        editor.findViewById(R.id.editor_button_cancel).performClick();
        assertEquals(movedPhoto, Host.bounds(view, Color.BLUE));
        assertEquals(movedCaption, Host.bounds(view, Color.RED));
    }

    @Test
    public void backCancelsThenLeavesTheAddImageBarThenClosesTheEditor() throws Exception {
        EditorActivity editor = Host.openEditorOnBluePhoto();
        addCaption(editor, "HELLO");
        // The first back cancels the pending caption. From bar 2, back returns to bar 0 without
        // finishing; only back on bar 0 closes the editor.
        editor.onBackPressed();
        assertEquals(0, shownBar(editor));
        assertTrue(Host.bounds(editorView(editor), Color.RED).isEmpty());

        editor.findViewById(R.id.editor_button_add_image).performClick();
        assertEquals(2, shownBar(editor));
        editor.onBackPressed();
        assertEquals(0, shownBar(editor));
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWritesTheEditorToANewJpegForTheGallery() throws Exception {
        EditorActivity editor = Host.openEditorOnBluePhoto();
        View save = editor.findViewById(R.id.editor_button_save);
        save.performClick();
        // Until storage is mounted, ExtStorage gives no file, so the save must report that nothing
        // was created.
        assertEquals(editor.getString(R.string.no_file_created_message), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        save.performClick();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                editor.getString(R.string.app_name));
        // The first listed file is taken to be the one just saved.
        File saved = folder.listFiles()[0];
        assertEquals(editor.getString(R.string.image_was_saved_message, folder.getName() + File.separator + saved.getName()),
                ShadowToast.getTextOfLatestToast());
        // the file is closed once saved
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            // Each entry in /proc/self/fd links to an open file, and none may resolve to the saved
            // picture.
            assertNotEquals(saved.getCanonicalPath(), descriptor.getCanonicalPath());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The saved picture has the view's size, not the photo's 200 x 100, so it is the editor's
        // drawing.
        assertEquals(editorView(editor).getWidth(), picture.getWidth());
        assertEquals(editorView(editor).getHeight(), picture.getHeight());
        // The saved path must have been handed to the media scanner, so the gallery can show it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    static Uri sharedUri(Intent chooser) {
        // Unwraps the chooser to the send intent, checks that it shares one JPEG, and returns the
        // stream uri.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    @Config(shadows = Host.Scanner.class)
    public void shareSavesANewCopyOnlyWhenChangedOrGone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditorActivity editor = Host.openEditorOnBluePhoto();
        View share = editor.findViewById(R.id.editor_button_share);
        share.performClick();
        // Host.Scanner replaces the scanner, so each scan registers a numbered uri with the fake
        // provider. The first share saves and scans exactly one file, and the shared uri resolves
        // to that file's path.
        assertEquals(1, Host.Scanner.scanned.size());
        Uri first = sharedUri(shadowOf(editor).getNextStartedActivity());
        assertEquals(Host.Scanner.scanned.get(0), Host.MediaProvider.paths.get(first));

        share.performClick();
        // With nothing changed, a second share reuses the uri without a new scan.
        assertEquals(1, Host.Scanner.scanned.size());
        assertEquals(first, sharedUri(shadowOf(editor).getNextStartedActivity()));

        new File(Host.Scanner.scanned.get(0)).delete();
        share.performClick();
        // Once the saved file is deleted, the next share saves again and hands out a new uri.
        assertEquals(2, Host.Scanner.scanned.size());
        assertNotEquals(first, sharedUri(shadowOf(editor).getNextStartedActivity()));

        addCaption(editor, "HELLO");
        editor.findViewById(R.id.editor_button_confirm).performClick();
        share.performClick();
        // Confirming a caption changes the picture, so the next share saves a third file.
        assertEquals(3, Host.Scanner.scanned.size());
    }
}
