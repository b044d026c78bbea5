/*
 * Holds search results drawn from NoteManager's notes, padded with blank Notes to at least 11
 * entries after each search or delete. delete also takes the note out of the shared list and
 * deletes it.
 */
package com.brireren.iosnotes.ui;

import com.brireren.iosnotes.orm.Note;
import com.brireren.iosnotes.orm.NoteManager;

import java.util.ArrayList;
import java.util.List;

public class SearchManager {
    private List<Note> notes;

    public SearchManager() {
        notes = new ArrayList<>();

    }

    /**
     * Adds blank Notes until the list holds 11. With 3 results, i runs from 3 to 10 and adds 8.
     */
    public void ensureListLength() {
        for (int i = notes.size(); i <= 10; i++) {
            notes.add(new Note());
        }
    }

    public List<Note> getResults() {
        return notes;
    }

    public void search(String text) {
        clearSearch();
        List<Note> noteList = NoteManager.getInstance().getNotes();
        for (Note note : noteList) {
            // Matching is a case-sensitive substring test, so an empty query matches every note
            // that is not empty.
            if (!note.isEmpty() && note.getContent().contains(text)) {
                notes.add(note);
            }
        }
        ensureListLength();
    }

    public void clearSearch() {
        notes.clear();
    }

    public void delete(int position) {
        Note item = notes.get(position);
        notes.remove(position);
        NoteManager.getInstance().getNotes().remove(item);
        item.delete();
        ensureListLength();
    }
}
