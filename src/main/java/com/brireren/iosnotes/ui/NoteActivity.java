/*
 * Shows one note from the shared NoteManager list so it can be read and edited, with delete and
 * share panels that slide up over the screen. onCreate picks the note by its list index,
 * injectData fills the time and text views from it, and collectData copies the edited text back
 * into it, so the two bracket each save. onPause saves the note and then keeps the shared list in
 * step by removing the note, adding it at the front or re-sorting. The delete and share panels are
 * inflated from stubs on first use, and both use the one dim cover view and float holder.
 */
package com.brireren.iosnotes.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brireren.iosnotes.R;
import com.brireren.iosnotes.orm.Note;
import com.brireren.iosnotes.orm.NoteManager;
import com.brireren.iosnotes.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NoteActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index into NoteManager's list of the note to open. A negative value opens a blank new note,
     * and any value above size - 1 closes the screen at once.
     */
    public static final String EXTRA_POSITION = "NoteActivity.EXTRA_POSITION";
    /**
     * When this is true on first creation, the text field takes focus and the keyboard opens 100
     * ms later.
     */
    public static final String EXTRA_NEW = "NoteActivity.EXTRA_NEW";
    /**
     * On recreation this saved index takes the place of the intent extras, so EXTRA_NEW is only
     * acted on at first creation. It is the note's index when saved, or -1 for a note that is not
     * in the list, which comes back as a blank new note.
     */
    private final String KEY_POSITION = "NoteActivity.KEY_POSITION";
    private Button confirmDelete;
    private Button cancelDelete;
    private LinearLayout deleteHolder;
    private LinearLayout chooserHolder;
    private GridView shareChooser;
    private ChooserAdapter chooserAdapter;
    private Button cancelShare;
    /**
     * Read only in onCreate. onSaveInstanceState looks the note up again instead, because the note
     * may have moved in the list since.
     */
    private int position;
    private Note note;
    private NoteManager noteManager;
    /**
     * Set by deleteNote so that onPause skips saving.
     */
    private boolean isDelete;

    TextView back, finish, time;
    EditText content;
    ImageButton newNoteView;
    ImageButton deleteNoteView;
    ImageButton shareNoteView;
    RelativeLayout bottomActionHolder;
    FrameLayout bottomFloatHolder;
    View chooserCover;

    ViewStub deleteHolderStub, chooserHolderStub;

    /**
     * Built by the first shareNote call and reused by every later call.
     */
    private List<ChooserItem> chooserItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        back = (TextView) findViewById(R.id.back);
        finish = (TextView) findViewById(R.id.finish);
        time = (TextView) findViewById(R.id.time);
        content = (EditText) findViewById(R.id.content);
        deleteNoteView = (ImageButton) findViewById(R.id.delete_note);
        shareNoteView = (ImageButton) findViewById(R.id.share_note);
        newNoteView = (ImageButton) findViewById(R.id.new_note);
        bottomActionHolder = (RelativeLayout) findViewById(R.id.bottom_action_holder);
        bottomFloatHolder = (FrameLayout) findViewById(R.id.bottom_float_holder);
        chooserCover = findViewById(R.id.chooser_cover);
        deleteHolderStub = (ViewStub) findViewById(R.id.delete_holder);
        chooserHolderStub = (ViewStub) findViewById(R.id.chooser_holder);

        initView();

        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(KEY_POSITION);
        } else {
            // Without EXTRA_POSITION the index falls back to 0, the head of the shared list.
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            if (getIntent().getBooleanExtra(EXTRA_NEW, false)) {
                content.requestFocus();
                // The keyboard is opened in a posted runnable 100 ms after the focus request, not
                // straight away.
                content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showInputMethod(NoteActivity.this, content);
                    }
                }, 100);
            }
        }

        noteManager = NoteManager.getInstance();
        // With 3 notes, index 3 gives 3 > 2, so the screen finishes before note is assigned.
        // Finishing inside onCreate skips onPause, so onPause does not meet a null note.
        if (position > noteManager.getNotes().size() - 1) {
            finish();
            return;
        }
        // An index of -1 gives a fresh Note, which joins the shared list only when onPause saves
        // it.
        note = position < 0 ? new Note() : noteManager.getNotes().get(position);//这个position是传入的


        injectData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_POSITION, noteManager.getNotes().indexOf(note));
    }

    /**
     * Fills the time and text views from note. An unsaved note is first stamped with the current
     * time and shown with an empty field, so any typed text not yet collected is cleared from the
     * view.
     */
    private void injectData() {
        if (note.isSaved()) {
            time.setText(AppUtils.formatDateTime(this, note.getTime()));
            content.setText(note.getContent());
        } else {
            note.setTime(System.currentTimeMillis());
            time.setText(AppUtils.formatDateTime(this, note.getTime()));
            content.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // A deleted note has already left the list; saving here would put it back.
        if (isDelete) return;
        collectData();
        // A false result from saveOrDelete means the note is not kept, so it leaves the shared
        // list. On true, a note not yet listed goes to the front, and one already listed triggers
        // a sort because collectData may have changed its time.
        if (!note.saveOrDelete()) {
            noteManager.getNotes().remove(note);
        } else {
            if (!noteManager.getNotes().contains(note)) {
                noteManager.addNotesAtFirst(note);
            } else {
                noteManager.sort();
            }
        }
    }


    private void initView() {
        finish.setOnClickListener(this);
        back.setOnClickListener(this);
        newNoteView.setOnClickListener(this);
        shareNoteView.setOnClickListener(this);
        deleteNoteView.setOnClickListener(this);

        // Focus on the text field shows the finish button and hides the bottom bar while the user
        // types. Losing focus brings the bar back, and the finish button is hidden by its own
        // click handler.
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setFinishVisibility(true);
                    bottomActionHolder.setVisibility(View.INVISIBLE);
                    AppUtils.fadeIn(NoteActivity.this, finish, 300);
                } else {
                    bottomActionHolder.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == finish) {
            // Moving focus to the time view takes it off the text field, which fires the focus
            // listener and restores the bottom bar.
            time.requestFocus();
            setFinishVisibility(false);
            AppUtils.fadeOut(this, finish, 200);
            // Text that is empty after trimming deletes the note and closes the screen instead of
            // saving. For example, three spaces count as empty.
            if (TextUtils.isEmpty(content.getText().toString().trim())) {
                deleteNote();
            } else {
                // This path saves without touching the shared list, so the list is re-sorted
                // later, when onPause sees the note already listed.
                collectData();
                note.save();
                injectData();
            }
        } else if (v == deleteNoteView) {
            deleteMode();
        } else if (v == shareNoteView) {
            shareNote();
        } else if (v == back) {
            finish();
        } else if (v == newNoteView) {
            createNewNote();
        } else if (v == cancelShare) {
            quitShareMode();
        }
    }

    private void setFinishVisibility(boolean visible) {
        finish.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Opens the editor with the keyboard up. No position is sent, so onCreate uses index 0.
     */
    public static void startNewNoteActivity(Activity activity) {
        Intent intent = new Intent(activity, NoteActivity.class);
        intent.putExtra(EXTRA_NEW, true);
        activity.startActivity(intent);
    }

    public static void startViewNoteActivity(Activity activity, int position) {
        Intent intent = new Intent(activity, NoteActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    /**
     * Saves the current note, then shows a blank one. If saveOrDelete returns false, the same Note
     * object is reused with a fresh time and empty text. Otherwise the list is re-sorted and a new
     * Note is put at its front and shown.
     */
    private void createNewNote() {
        collectData();
        if (!note.saveOrDelete()) {
            note.setTime(System.currentTimeMillis());
            note.setContent("");
        } else {
            noteManager.sort();
            note = new Note();
            // The blank note is listed at once. If it is left empty, onPause removes it again when
            // saveOrDelete returns false.
            NoteManager.getInstance().addNotesAtFirst(note);
        }
        injectData();

        content.requestFocus();
        AppUtils.showInputMethod(this, content);
    }

    /**
     * Copies the field text into note. The time moves to now only when the text differs, so
     * opening a note and leaving without edits keeps its old time.
     */
    private void collectData() {
        String text = content.getText().toString();
        if (!text.equals(note.getContent())) {
            note.setTime(System.currentTimeMillis());
        }
        note.setContent(text);
    }

    /**
     * Fades the dim cover in when append is true and out otherwise. Any running fade is cancelled
     * first. The view's animator keeps the last listener set on it, so fade-in clears it; without
     * that, a previous fade-out's listener would hide the cover when the fade-in ended.
     */
    private void fadeCover(boolean append) {
        if (append) {
            chooserCover.animate().cancel();
            chooserCover.setVisibility(View.VISIBLE);
            chooserCover.animate().setListener(null).alpha(1f);
        } else {
            chooserCover.animate().cancel();
            chooserCover.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    chooserCover.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A fade-out cut short still hides the cover. When a fade-in is what cancelled
                    // it, the cover is made visible again on the very next line.
                    chooserCover.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).alpha(0f);
        }
    }

    private void hideBottomActionHolder() {
        bottomActionHolder.setVisibility(View.INVISIBLE);
        // Alpha 0 lets showBottomActionHolder fade the bar back in from fully transparent.
        bottomActionHolder.setAlpha(0f);
    }

    private void showBottomActionHolder() {
        bottomActionHolder.setVisibility(View.VISIBLE);
        bottomActionHolder.animate().alpha(1);
    }

    /**
     * Slides the share chooser up over the dim cover. The stub is inflated only while
     * chooserHolder is null, because a ViewStub cannot be inflated twice; later calls reuse the
     * inflated views.
     */
    private void shareMode() {
        if (chooserHolder == null) {
            chooserHolder = (LinearLayout) chooserHolderStub.inflate();
            shareChooser = (GridView) chooserHolder.findViewById(R.id.share_chooser);
            cancelShare = (Button) chooserHolder.findViewById(R.id.cancel_share);
            cancelShare.setOnClickListener(this);
        }

        fadeCover(true);
        // Each mode replaces the cover's click listener, so a tap outside the panel closes
        // whichever panel was opened last.
        chooserCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitShareMode();
            }
        });

        hideBottomActionHolder();
        bottomFloatHolder.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        chooserHolder.setVisibility(View.VISIBLE);
        chooserHolder.startAnimation(animation);
    }

    private void quitShareMode() {
        fadeCover(false);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panels are hidden only when the slide-out ends, so the animation plays on a
                // visible view.
                bottomFloatHolder.setVisibility(View.INVISIBLE);
                chooserHolder.setVisibility(View.INVISIBLE);
                showBottomActionHolder();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        chooserHolder.startAnimation(animation);
    }

    /**
     * Shows the delete confirmation panel, inflating its stub and wiring its buttons only on the
     * first call.
     */
    private void deleteMode() {
        if (deleteHolder == null) {
            deleteHolder = (LinearLayout) deleteHolderStub.inflate();
            confirmDelete = (Button) deleteHolder.findViewById(R.id.confirm_delete);
            cancelDelete = (Button) deleteHolder.findViewById(R.id.cancel_delete);
            confirmDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before deleting, so a second tap while the screen closes does
                    // nothing.
                    confirmDelete.setEnabled(false);
                    deleteNote();
                }
            });
            cancelDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled so a repeated tap during the slide-out does not start another exit
                    // animation.
                    cancelDelete.setEnabled(false);
                    quitDeleteMode();
                }
            });
        }
        hideBottomActionHolder();
        // Re-enabled on every opening, because the last confirm or cancel tap left one of them
        // disabled.
        confirmDelete.setEnabled(true);
        cancelDelete.setEnabled(true);
        deleteHolder.setVisibility(View.VISIBLE);
        bottomFloatHolder.setVisibility(View.VISIBLE);
        chooserCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDeleteMode();
            }
        });
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        deleteHolder.startAnimation(animation);
        fadeCover(true);
    }

    // Deletes the note shown, takes it out of the shared list and closes the screen.
    private void deleteNote() {
        isDelete = true;
        note.delete();
        noteManager.getNotes().remove(note);
        finish();
    }

    private void quitDeleteMode() {
        fadeCover(false);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chooserCover.setVisibility(View.INVISIBLE);
                deleteHolder.setVisibility(View.INVISIBLE);
                showBottomActionHolder();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        deleteHolder.startAnimation(animation);
    }

    /**
     * On the first call, lists the apps that accept plain text, one entry per package; later calls
     * just reopen the panel with that cached list. The note text is read again when an app is
     * picked, so edits made after the list was built are still sent.
     */
    private void shareNote() {
        if (chooserItems != null) {
            shareMode();
            return;
        }
        chooserItems = new ArrayList<>();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, note.getContent());
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(sendIntent, PackageManager.GET_ACTIVITIES);
        if (infoList != null) {
            for (ResolveInfo info : infoList) {
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.activityInfo.packageName, 0);
                    ChooserItem chooserItem = new ChooserItem();
                    chooserItem.icon = applicationInfo.loadIcon(packageManager);
                    chooserItem.name = info.loadLabel(packageManager).toString();
                    chooserItem.packageName = applicationInfo.packageName;
                    boolean exists = false;
                    // Apps with several share targets appear once, keeping the first target's
                    // label. For example, two targets from one package give one item.
                    for (int i = 0; i < chooserItems.size(); i++) {
                        if (chooserItems.get(i).packageName.equals(chooserItem.packageName)) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        chooserItems.add(chooserItem);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
            // shareMode must run before the adapter is set, because shareChooser exists only after
            // shareMode inflates the stub.
            shareMode();
            chooserAdapter = new ChooserAdapter(this, chooserItems);
            shareChooser.setAdapter(chooserAdapter);
            shareChooser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    ChooserItem item = chooserItems.get(position);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, note.getContent());
                    // setPackage sends the intent straight to the chosen app rather than through
                    // the system chooser.
                    sendIntent.setPackage(item.packageName);
                    startActivity(sendIntent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so it gets the same slide transition.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close that goes through finish(), including delete, back and the back button,
        // plays this slide transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Grid adapter showing each share target's icon and label from the list it is given. The
     * activity's click handler reads chooserItems by position directly, not through getItem.
     */
    static class ChooserAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<ChooserItem> chooserItems;

        public ChooserAdapter(Context context, List<ChooserItem> chooserItems) {
            layoutInflater = LayoutInflater.from(context);
            this.chooserItems = chooserItems;
        }

        @Override
        public int getCount() {
            return chooserItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChooserViewHolder holder;
            // Inflates item_chooser only when no recycled view is offered. A reused view carries
            // its holder in its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_chooser, parent, false);
                holder = new ChooserViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ChooserViewHolder) convertView.getTag();
            }
            ChooserItem item = chooserItems.get(position);
            holder.icon.setBackgroundDrawable(item.icon);
            holder.name.setText(item.name);
            return convertView;
        }

        static class ChooserViewHolder {
            ImageView icon;
            TextView name;
        }
    }

    /**
     * One share target: an icon and label for display, and a package name used both for removing
     * duplicates and for aiming the send intent.
     */
    static class ChooserItem {
        Drawable icon;
        String name;
        String packageName;
    }
}
