package com.brireren.iosnotes;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brireren.iosnotes.orm.Note;
import com.brireren.iosnotes.orm.NoteManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the app's tests: Sugar's first table scan must run inside NoteManager's start, as
 * in the app, so each test begins by loading the notes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NotesTestBase {
    static final long HOUR = 60 * 60 * 1000L;

    @Before
    public void loadNotes() {
        NoteManager.getInstance().syncNotes();
    }

    static Note save(String content, long time) {
        Note note = new Note(content, time);
        note.save();
        return note;
    }

    static List<Note> notes() {
        return NoteManager.getInstance().getNotes();
    }

    static List<Note> saved() {
        return Note.listAll(Note.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger put down at (x, y) of the view, moved by (dx, dy) and lifted. */
    static void touch(View view, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        x += at[0];
        y += at[1];
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            send(view, down, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5);
        }
        send(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    static void tap(View view) {
        touch(view, view.getWidth() / 4f, view.getHeight() / 2f, 0, 0);
    }

    /** Swipes a row to the left, far enough to open it. */
    static void swipe(View row) {
        touch(row, row.getWidth() * 0.9f, row.getHeight() / 2f, -row.getWidth() / 2f, 0);
    }

    /** Taps the right edge of a row, where an open row shows its hidden button. */
    static void tapHidden(View row) {
        touch(row, row.getWidth() - 5, row.getHeight() / 2f, 0, 0);
    }

    private static void send(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }
}
