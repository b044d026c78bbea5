/*
 * Checks the list rules of NoteManager, Note and SearchManager with no screen: sort order, padding
 * with blank notes, delete from both list and database, save or drop by content, and
 * case-sensitive search. Each case saves rows, reloads the manager, calls one operation and
 * inspects notes() and saved().
 */
package com.brireren.iosnotes;

import com.brireren.iosnotes.orm.Note;
import com.brireren.iosnotes.orm.NoteManager;
import com.brireren.iosnotes.ui.SearchManager;
import com.brireren.iosnotes.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NoteRulesTest extends NotesTestBase {
    private final NoteManager manager = NoteManager.getInstance();
    /**
     * One clock read for the whole case, so offsets such as now − HOUR keep the order they are
     * written in.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void readMinLines() {
        // Loads item_min_lines from resources, since the padding checks compare against it.
        AppUtils.initConstants(RuntimeEnvironment.getApplication());
    }

    private void saveTwo() {
        save("older", now - 2 * HOUR);
        save("newer", now - HOUR);
        manager.syncNotes();
    }

    @Test
    public void sortPutsNewestFirstAndNotesWithoutTimeLast() {
        saveTwo();
        Note timeless = new Note("timeless", 0);
        // Time 0 is put first, so the sort has to move it behind every timed note.
        notes().add(0, timeless);
        manager.sort();
        assertEquals("newer", notes().get(0).getContent());
        assertEquals("older", notes().get(1).getContent());
        assertTrue(notes().indexOf(timeless) > 1);
    }

    @Test
    public void listIsPaddedWithBlanksAndTrailingBlanksTrimmedWhenLonger() {
        saveTwo();
        assertEquals(AppUtils.item_min_lines, notes().size());
        assertTrue(notes().get(AppUtils.item_min_lines - 1).isEmpty());
        // Adding one note at the front of a padded list keeps its length, because a trailing blank
        // is trimmed.
        manager.addNotesAtFirst(new Note("new 0", now));
        assertEquals(AppUtils.item_min_lines, notes().size());
        assertTrue(notes().get(AppUtils.item_min_lines - 1).isEmpty());
        for (int i = 1; i < AppUtils.item_min_lines; i++) {
            manager.addNotesAtFirst(new Note("new " + i, now));
        }
        // item_min_lines new notes plus the two saved ones make item_min_lines + 2 real notes,
        // with no blank left to trim.
        assertEquals(AppUtils.item_min_lines + 2, notes().size());
        for (Note note : notes()) assertFalse(note.isEmpty());
    }

    @Test
    public void deleteRemovesNoteFromDatabaseAndListAndPadsAgain() {
        saveTwo();
        // Index 0 is "newer"; deleting it leaves "older" first, and a blank is added back to keep
        // the minimum length.
        manager.delete(0);
        assertEquals(1, saved().size());
        assertEquals("older", notes().get(0).getContent());
        assertEquals(AppUtils.item_min_lines, notes().size());
    }

    @Test
    public void saveOrDeleteKeepsTextAndDropsEmptyNotes() {
        Note note = new Note("text", now);
        // saveOrDelete returns whether the note is stored afterwards: text saves it, and empty
        // content deletes the row.
        assertTrue(note.saveOrDelete());
        assertTrue(note.isSaved());
        note.setContent("");
        assertFalse(note.saveOrDelete());
        assertFalse(note.isSaved());
        assertTrue(saved().isEmpty());

        Note unsaved = new Note();
        // A new Note without content is never stored, and delete on it leaves it unsaved.
        assertFalse(unsaved.saveOrDelete());
        unsaved.delete();
        assertFalse(unsaved.isSaved());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void searchMatchesCaseSensitivelyAndPads() {
        save("Apple pie", now);
        save("apple juice", now - HOUR);
        manager.syncNotes();
        SearchManager search = new SearchManager();
        search.search("Apple");
        List<Note> results = search.getResults();
        assertEquals("Apple pie", results.get(0).getContent());
        assertTrue(results.get(1).isEmpty());
        // One match followed by blanks, padded to 11 entries.
        assertEquals(11, results.size());
    }

    @Test
    public void searchDeleteRemovesNoteFromBothListsAndDatabase() {
        saveTwo();
        SearchManager search = new SearchManager();
        search.search("newer");
        Note newer = search.getResults().get(0);
        // Deleting result 0 removes the note from the main list and the database; its result slot
        // becomes blank and the length stays 11.
        search.delete(0);
        assertFalse(notes().contains(newer));
        assertTrue(search.getResults().get(0).isEmpty());
        assertEquals(11, search.getResults().size());
        assertEquals(1, saved().size());
    }
}
