/*
 * Checks the note editor. Each case saves or creates notes, builds NoteActivity from the intent a
 * list screen would send, edits the text field and presses its buttons. It then reads back both
 * the database rows and the manager's list. Most save checks follow a pause of the controller,
 * which is what stores the editor's text. Covered rules: blank text deletes the note, an edit
 * updates its time, rotation keeps the same note, delete asks first, share lists the matching
 * apps, and a new note goes on top.
 */
package com.brireren.iosnotes;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brireren.iosnotes.orm.Note;
import com.brireren.iosnotes.orm.NoteManager;
import com.brireren.iosnotes.ui.MainActivity;
import com.brireren.iosnotes.ui.NoteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoteActivityTest extends NotesTestBase {
    /**
     * Kept so that cases can pause or recreate the same editor.
     */
    private ActivityController<NoteActivity> controller;
    private NoteActivity activity;

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        activity = controller.get();
    }

    private void openSaved(String content, long time) {
        openSaved(content, time, 0);
    }

    /**
     * position indexes the reloaded, newest-first list; 0 is the newest note.
     */
    private void openSaved(String content, long time, int position) {
        save(content, time);
        Robolectric.buildActivity(MainActivity.class).setup();
        NoteManager.getInstance().syncNotes();
        open(new Intent().putExtra(NoteActivity.EXTRA_POSITION, position));
    }

    private EditText content() {
        return activity.findViewById(R.id.content);
    }

    /**
     * idle lets the work started by the click run before the next check.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void newNoteFromListKeepsTypedTextAndDropsEmptyNote() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.add_note).performClick();
        open(shadowOf(main).getNextStartedActivity());
        // The placeholder text is not shown, so the field starts empty.
        assertEquals("", content().getText().toString());
        content().setText("typed");
        // Pausing stores the typed text both in the database and in the list's first note.
        controller.pause();
        assertEquals("typed", saved().get(0).getContent());
        assertEquals("typed", notes().get(0).getContent());

        main.findViewById(R.id.add_note).performClick();
        open(shadowOf(main).getNextStartedActivity());
        // A second new note left empty is dropped on pause: one row stays saved, and the list
        // shows "typed" followed by a blank note.
        controller.pause();
        assertEquals(1, saved().size());
        assertEquals("typed", notes().get(0).getContent());
        assertTrue(notes().get(1).isEmpty());
    }

    @Test
    public void rotatedScreenKeepsEditingItsOwnNote() {
        save("newer", System.currentTimeMillis());
        // "older" sits at position 1 behind "newer". After recreate, the editor must still edit
        // "older", which takes the newest time and moves to index 0.
        openSaved("older", System.currentTimeMillis() - HOUR, 1);
        content().setText("older, edited");
        controller.recreate();
        activity = controller.get();
        content().setText("older, edited twice");
        controller.pause();
        assertEquals("older, edited twice", notes().get(0).getContent());
        assertEquals("newer", notes().get(1).getContent());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.add_note).performClick();
        open(shadowOf(main).getNextStartedActivity());
        // A new note that is recreated and then paused is not stored again or stored empty: the
        // count stays 2.
        controller.recreate();
        controller.pause();
        assertEquals(2, saved().size());
    }

    @Test
    public void openedNoteShowsItsTextAndFinishSavesEdits() {
        // An hour back, so an edit's newer time can be told apart.
        long time = System.currentTimeMillis() - HOUR;
        openSaved("first\nsecond", time);
        assertEquals("first\nsecond", content().getText().toString());
        assertFalse(((TextView) activity.findViewById(R.id.time)).getText().toString().isEmpty());
        controller.pause();
        // Pausing without changes keeps the stored time.
        assertEquals(time, saved().get(0).getTime());

        content().requestFocus();
        content().setText("edited");
        // Finish saves the edit with a new time, and the editor stays open.
        click(R.id.finish);
        assertEquals("edited", saved().get(0).getContent());
        assertNotEquals(time, saved().get(0).getTime());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void finishOnBlankTextDeletesNoteAndCloses() {
        openSaved("text", System.currentTimeMillis());
        // Whitespace-only text counts as blank: finish closes the screen and the note is deleted,
        // leaving a blank note at index 0.
        content().setText("  ");
        click(R.id.finish);
        assertTrue(activity.isFinishing());
        controller.pause();
        assertTrue(saved().isEmpty());
        assertTrue(notes().get(0).isEmpty());
    }

    @Test
    public void deleteAsksAndConfirmDeletesNote() {
        openSaved("text", System.currentTimeMillis());
        // Delete shows a chooser; both cancel and a tap on the cover dismiss it without deleting.
        click(R.id.delete_note);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_float_holder).getVisibility());
        click(R.id.cancel_delete);
        assertFalse(activity.findViewById(R.id.confirm_delete).isShown());
        click(R.id.delete_note);
        click(R.id.chooser_cover);
        assertFalse(activity.findViewById(R.id.confirm_delete).isShown());
        assertEquals(1, saved().size());

        click(R.id.delete_note);
        click(R.id.confirm_delete);
        assertTrue(activity.isFinishing());
        controller.pause();
        assertTrue(saved().isEmpty());
        assertTrue(notes().get(0).isEmpty());
    }

    @Test
    public void deleteAfterNewNoteDeletesTheNoteShown() {
        save("newer", System.currentTimeMillis());
        openSaved("older", System.currentTimeMillis() - HOUR, 1);
        // After new note, delete acts on the shown draft, not on the "older" note opened before;
        // both stored notes stay in order.
        click(R.id.new_note);
        content().setText("draft");
        click(R.id.delete_note);
        click(R.id.confirm_delete);
        controller.pause();
        assertEquals(2, saved().size());
        assertEquals("newer", notes().get(0).getContent());
        assertEquals("older", notes().get(1).getContent());
    }

    @Test
    public void shareSendsTextToChosenApp() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
        // One app that takes text/plain ACTION_SEND is registered, so the share grid lists exactly
        // one entry.
        packages.addActivityIfNotPresent(mail);
        packages.addIntentFilterForActivity(mail, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        openSaved("shared text", System.currentTimeMillis());
        click(R.id.share_note);
        GridView chooser = activity.findViewById(R.id.share_chooser);
        assertEquals(1, chooser.getAdapter().getCount());
        // Choosing it sends ACTION_SEND to that package with the note text.
        chooser.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.mail", sent.getPackage());
        assertEquals("shared text", sent.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.cancel_share);
        // Cancel hides the floating holder again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottom_float_holder).getVisibility());
    }

    @Test
    public void newNoteKeepsCurrentOneAndStartsBlankOnTop() {
        openSaved("current", System.currentTimeMillis() - HOUR);
        content().setText("current, edited");
        // New note saves the edited current note and starts an unsaved blank note at index 0 with
        // an empty field.
        click(R.id.new_note);
        assertEquals("", content().getText().toString());
        Note blank = notes().get(0);
        assertFalse(blank.isSaved());
        assertEquals("current, edited", saved().get(0).getContent());

        // Pressing new again on a blank note keeps that same note instead of adding another.
        click(R.id.new_note);
        assertEquals(blank, notes().get(0));
        content().setText("second");
        // Pausing stores the blank note's text: two rows, with "second" first.
        controller.pause();
        assertEquals(2, saved().size());
        assertEquals("second", notes().get(0).getContent());
    }
}
