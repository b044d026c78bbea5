/*
 * Process-wide singleton holding the in-memory note list for the main screen. The list is loaded
 * from the database, sorted newest first with time-0 notes last, and padded with blank notes to at
 * least AppUtils.item_min_lines rows. Adding and deleting go through this list and re-run
 * ensureListLength.
 */
package com.brireren.iosnotes.orm;

import com.brireren.iosnotes.utils.AppUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoteManager {
    /**
     * Created when the class initialises, so the first getInstance call runs the constructor's
     * database load.
     */
    private static NoteManager noteManager = new NoteManager();
    private List<Note> notes;

    public void syncNotes() {
        notes = Note.listAll(Note.class);
        sort();
        ensureListLength();
    }

    /**
     * Say the minimum is 10: a 7-row list gets 3 blank new Note() rows appended, while a 12-row
     * list ending in two blanks is trimmed back to 10.
     */
    public void ensureListLength() {
        if (notes.size() > AppUtils.item_min_lines) {
            removeNullContent();
        } else if (notes.size() < AppUtils.item_min_lines) {
            for (int i = notes.size(); i < AppUtils.item_min_lines; i++) {
                notes.add(new Note());
            }
        }
    }

    private void removeNullContent() {
        // Walks back from the end and stops at the first note with content or at the minimum
        // length, so only the trailing run of empties past AppUtils.item_min_lines goes.
        for (int i = notes.size() - 1; i >= AppUtils.item_min_lines; i--) {
            if (notes.get(i).isEmpty()) {
                notes.remove(i);
            } else {
                // 有为空的都移除，没有就返回
                break;
            }
        }
    }

    public List<Note> getNotes() {
        return notes;
    }

    /**
     * 添加一个新的笔记但是不立即保存到数据库
     */
    public void addNotesAtFirst(Note note) {
        // If the list sat at the minimum with a blank last row, ensureListLength drops that one
        // trailing blank, so the row count does not grow.
        notes.add(0, note);
        ensureListLength();
    }

    private NoteManager() {
        syncNotes();
    }

    public static NoteManager getInstance() {
        return noteManager;
    }

    public void delete(int index) {
        Note note = notes.get(index);
        // A no-op for unsaved padding rows, which have no id.
        note.delete();
        notes.remove(index);
        ensureListLength();
    }

    public void sort() {
        Collections.sort(notes, new Comparator<Note>() {
            @Override
            public int compare(Note note1, Note note2) {
                // note.getTime() == 0 的永远比别人大
                if (note1.getTime() == 0) {
                    return note2.getTime() == 0 ? 0 : 1;
                } else if (note2.getTime() == 0) {
                    return -1;
                } else {
                    // 时间新的排在前面
                    if (note1.getTime() > note2.getTime()) {
                        return -1;
                    } else if (note1.getTime() < note2.getTime()) {
                        return 1;
                    }
                    return 0;
                }
            }
        });
    }
}
