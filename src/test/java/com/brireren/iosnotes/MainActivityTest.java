/*
 * Drives the main list screen under Robolectric as a user would. Notes are saved straight to the
 * database, the manager reloads them, and then the activity is built and its main looper is run
 * before any view is read. Gestures come from NotesTestBase's touch helpers and are dispatched
 * from the window root, so taps and swipes take the path of real events. started() then shows
 * which screen, if any, a gesture opened. The cases cover the padded list, the empty view, adding,
 * opening and swipe-deleting notes, the pull-down search bar, the settings switch and analytics
 * page records.
 */
package com.brireren.iosnotes;

import android.content.Intent;
import android.preference.SwitchPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brireren.iosnotes.orm.Note;
import com.brireren.iosnotes.orm.NoteManager;
import com.brireren.iosnotes.ui.MainActivity;
import com.brireren.iosnotes.ui.NoteActivity;
import com.brireren.iosnotes.utils.AppUtils;
import com.brireren.iosnotes.view.SwipeHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends NotesTestBase {
    /**
     * Kept so that a case can pause and resume this same screen, as the settings case does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Saves the notes, each an hour older than the one before, and starts the app. */
    private void start(String... contents) {
        long time = System.currentTimeMillis();
        // The subtraction happens before each save, so the first content is one hour old and the
        // second is two hours old; newest first, the list shows them in the order given.
        for (String content : contents) save(content, time -= HOUR);
        // Reloads the manager's list from the saved rows before the activity is built and reads
        // it.
        NoteManager.getInstance().syncNotes();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the queued main-thread work, so rows are laid out before row() looks them up.
        idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Null when the layout manager holds no view for that position, for example a row scrolled off
     * screen.
     */
    private View row(int listId, int position) {
        return ((RecyclerView) view(listId)).getLayoutManager().findViewByPosition(position);
    }

    private String title(int listId, int position) {
        return ((TextView) row(listId, position).findViewById(R.id.tv_text)).getText().toString();
    }

    /**
     * Takes the next recorded launch; null when nothing started since the last call, which the
     * cases use to show that no screen opened.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the search bar and types the text; idle lets the result list update before it is read.
     */
    private void search(String text) {
        view(R.id.search).performClick();
        ((EditText) view(R.id.search_text)).setText(text);
        idle();
    }

    @Test
    public void listShowsNotesNewestFirstPaddedWithBlankRows() {
        start("newer", "older\nsecond line");
        // Two notes still give item_min_lines rows, because the rest of the list is made of blank
        // padding rows.
        assertEquals(AppUtils.item_min_lines, ((RecyclerView) view(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("newer", title(R.id.recycler_view, 0));
        // Only the first line of "older\nsecond line" is shown as the title.
        assertEquals("older", title(R.id.recycler_view, 1));
        // A blank padding row is not a SwipeHolder, so it cannot be swiped.
        assertFalse(row(R.id.recycler_view, 2) instanceof SwipeHolder);
        assertEquals(View.VISIBLE, view(R.id.content_holder).getVisibility());
    }

    @Test
    public void noNotesShowsNoDataView() {
        start();
        // A ViewStub leaves the view tree once it is inflated, so null here means the no-data view
        // was inflated.
        assertNull(view(R.id.no_data_stub));
        assertEquals(View.INVISIBLE, view(R.id.content_holder).getVisibility());
    }

    @Test
    public void addNotePutsPlaceholderOnTopAndOpensNewNote() {
        start();
        view(R.id.add_note).performClick();
        // The placeholder at index 0 carries the create_note text while the editor opens with the
        // new-note flag.
        assertEquals(activity.getString(R.string.create_note), notes().get(0).getContent());
        Intent intent = started();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(NoteActivity.EXTRA_NEW, false));
    }

    @Test
    public void tapOnRowOpensThatNote() {
        start("first", "second");
        tap(row(R.id.recycler_view, 1));
        assertEquals(1, started().getIntExtra(NoteActivity.EXTRA_POSITION, -1));
        // Row 5 is a blank padding row: a tap on it opens nothing.
        tap(row(R.id.recycler_view, 5));
        assertNull(started());
    }

    @Test
    public void swipeAndHiddenTapDeletesThatNote() {
        start("keep", "delete me");
        // swipe starts at 90% of the width and moves half the width to the left, which leaves the
        // row open. tapHidden then presses 5 pixels from the right edge, on the hidden button,
        // which deletes the note instead of opening it.
        swipe(row(R.id.recycler_view, 1));
        tapHidden(row(R.id.recycler_view, 1));
        assertEquals(1, saved().size());
        assertEquals("keep", saved().get(0).getContent());
        // The freed slot is filled again, so index 1 is now a blank note.
        assertTrue(notes().get(1).isEmpty());
        assertNull(started());
    }

    @Test
    public void tapWhileRowIsOpenOnlyClosesIt() {
        start("first", "second");
        View first = row(R.id.recycler_view, 0);
        swipe(first);
        // A negative translation means the row's content slid left.
        assertTrue(first.findViewById(R.id.item_content).getTranslationX() < 0);
        // While a row is open, the next tap only closes it, even when it lands on another row:
        // nothing starts and both notes stay saved.
        tap(row(R.id.recycler_view, 1));
        assertNull(started());
        assertEquals(0, first.findViewById(R.id.item_content).getTranslationX(), 0);
        assertEquals(2, saved().size());
    }

    @Test
    public void pullDownShowsSearchBarAndSearchFindsCaseSensitiveMatches() {
        start("Apple pie", "apple juice");
        View holder = view(R.id.content_holder);
        // The list starts scrolled down by the search bar, which hides it. A 200-pixel drag down
        // brings the bar into view, and computeScroll with idle lets the scroll settle.
        assertTrue(holder.getScrollY() > 0);
        touch(holder, 50, 60, 0, 200);
        holder.computeScroll();
        idle();
        assertTrue(holder.getScrollY() < holder.getResources().getDimension(R.dimen.search_bar_height));

        // "Apple" matches only "Apple pie" and not "apple juice"; row 1 of the results is padding.
        search("Apple");
        assertEquals(View.GONE, view(R.id.action_bar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.search_recycler_view).getVisibility());
        assertEquals("Apple pie", title(R.id.search_recycler_view, 0));
        assertFalse(row(R.id.search_recycler_view, 1) instanceof SwipeHolder);

        ((EditText) view(R.id.search_text)).setText("APPLE");
        // "APPLE" matches neither note, because matching is case-sensitive.
        assertEquals(View.VISIBLE, view(R.id.search_no_result).getVisibility());
        view(R.id.search_delete).performClick();
        assertEquals("", ((EditText) view(R.id.search_text)).getText().toString());

        // Cancel, a tap on the cover over the results, and back each close search and bring the
        // action bar back. Back is used up by search, so the activity does not finish.
        view(R.id.search_cancel).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.action_bar).getVisibility());
        search("x");
        view(R.id.search_list_cover).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.action_bar).getVisibility());
        search("x");
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, view(R.id.action_bar).getVisibility());
    }

    @Test
    public void searchResultTapOpensNoteAndSwipeDeletesItEverywhere() {
        start("other", "target");
        search("tar");
        tap(row(R.id.search_recycler_view, 0));
        // The launch carries the note's position in the main list: "target" is the older note, at
        // index 1, although it is search row 0.
        assertEquals(1, started().getIntExtra(NoteActivity.EXTRA_POSITION, -1));

        search("tar");
        swipe(row(R.id.search_recycler_view, 0));
        tapHidden(row(R.id.search_recycler_view, 0));
        assertEquals(1, saved().size());
        assertEquals("other", saved().get(0).getContent());
        // A delete from the results removes the note from the database and the main list, and the
        // now empty results show the no-result view.
        for (Note note : notes()) assertFalse("target".equals(note.getContent()));
        assertEquals(View.VISIBLE, view(R.id.search_no_result).getVisibility());
    }

    @Test
    public void settingSwitchHidesTheEntryWhichStaysClickable() {
        start();
        view(R.id.setting).performClick();
        Intent intent = started();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        SwitchPreference hide = (SwitchPreference) ((SettingPreference) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("hide_setting_entry");
        // The pause and resume let the main screen apply the switch: the entry's alpha becomes 0
        // or 1.
        hide.setChecked(true);
        controller.pause().resume();
        assertEquals(0f, view(R.id.setting).getAlpha(), 0);
        // A hidden entry is transparent but still opens the settings screen.
        view(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        hide.setChecked(false);
        controller.pause().resume();
        assertEquals(1f, view(R.id.setting).getAlpha(), 0);
    }

    @Test
    public void eachScreenReportsToAnalytics() throws InterruptedException {
        start();
        controller.pause();
        Robolectric.buildActivity(NoteActivity.class).setup().pause();
        Robolectric.buildActivity(SettingActivity.class).setup().pause();
        String pages = "";
        // The records are polled rather than read once: up to 50 reads 100 ms apart, stopping once
        // the last screen paused, settings, appears in the analytics preferences file.
        for (int i = 0; i < 50 && !pages.contains(SettingActivity.class.getName()); i++) {
            Thread.sleep(100);
            pages = activity.getSharedPreferences("umeng_general_config", 0).getAll().toString();
        }
        assertTrue(pages, pages.contains(MainActivity.class.getName()));
        assertTrue(pages, pages.contains(NoteActivity.class.getName()));
        assertTrue(pages, pages.contains(SettingActivity.class.getName()));
    }
}
