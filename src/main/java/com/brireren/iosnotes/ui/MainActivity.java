/*
 * Main screen that lists notes from NoteManager's shared list through MyAdapter, with
 * swipe-to-reveal delete, a tap that opens NoteActivity and a button that adds a note at the top.
 * A search overlay is inflated from a ViewStub on first use. searchMode, resultMode,
 * noSearchResultMode and normalMode switch view visibility between the plain list, the dimmed
 * list, the result list and the no-result text, driven by clicks and by afterTextChanged on the
 * search field. An empty-state view, also stubbed, replaces the list whenever the top row is
 * blank.
 */
package com.brireren.iosnotes.ui;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brireren.iosnotes.R;
import com.brireren.iosnotes.SettingActivity;
import com.brireren.iosnotes.SettingPreference;
import com.brireren.iosnotes.orm.Note;
import com.brireren.iosnotes.orm.NoteManager;
import com.brireren.iosnotes.utils.AppUtils;
import com.brireren.iosnotes.view.ScrollAnimationLinearLayout;
import com.brireren.iosnotes.view.SwipeOnItemTouchAdapter;
import com.umeng.analytics.MobclickAgent;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private NoteManager noteManager;
    RelativeLayout search;
    TextView searchCancel;
    private View searchListCover;
    LinearLayout searchEditHolder;
    EditText searchText;
    ImageButton searchDelete;
    LinearLayout searchImgTipHolder;
    RelativeLayout actionBar;
    private RelativeLayout searchResultHolder;
    private TextView searchNoResult;
    private LinearLayoutManager searchLinearLayoutManager;
    private RecyclerView searchRecyclerView;
    private SearchManager searchManager;
    private SearchAdapter searchAdapter;
    /**
     * Inflated lazily from noDataStub the first time the list is found empty.
     */
    private FrameLayout noData;
    ViewStub noDataStub;
    /**
     * Stays null until the search stub is inflated in searchMode; searchMode and onBackPressed
     * both treat null as search never having been opened.
     */
    private FrameLayout searchDetail;
    ViewStub searchDetailStub;

    TextView addNote;
    ScrollAnimationLinearLayout contentHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before NoteManager.getInstance() below, whose first call constructs the singleton
        // and pads its list by AppUtils.item_min_lines.
        AppUtils.initConstants(this);

        setContentView(R.layout.activity_main);
        actionBar = (RelativeLayout) findViewById(R.id.action_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        addNote = (TextView) findViewById(R.id.add_note);
        contentHolder = (ScrollAnimationLinearLayout) findViewById(R.id.content_holder);
        search = (RelativeLayout) findViewById(R.id.search);
        searchCancel = (TextView) findViewById(R.id.search_cancel);
        searchImgTipHolder = (LinearLayout) findViewById(R.id.search_img_tip_holder);
        searchEditHolder = (LinearLayout) findViewById(R.id.search_edit_holder);
        searchText = (EditText) findViewById(R.id.search_text);
        searchDelete = (ImageButton) findViewById(R.id.search_delete);
        searchDetailStub = (ViewStub) findViewById(R.id.search_detail_stub);
        noDataStub = (ViewStub) findViewById(R.id.no_data_stub);

        addNote.setOnClickListener(this);
        search.setOnClickListener(this);
        searchCancel.setOnClickListener(this);
        searchDelete.setOnClickListener(this);

        noteManager = NoteManager.getInstance();
        initContent();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-pads and redraws both lists on every resume, so the shared list, which other screens
        // can reach through NoteManager.getInstance(), is shown in its current state.
        noteManager.ensureListLength();
        myAdapter.notifyDataSetChanged();
        if (searchAdapter != null)
            searchAdapter.notifyDataSetChanged();
        checkEmpty();
        MobclickAgent.onResume(this);

        // 隐藏设置后的点击直接跳到设置界面并且透明度改变
        View setting = findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        if (SettingPreference.getSp(this).getBoolean("hide_setting_entry", false)) {
            setting.setAlpha(0.0f);
        } else {
            setting.setAlpha(1.0f);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Looks only at row 0. Padding rows are time-0 blanks that sort() places last, and new notes
     * go in at index 0, so a blank first row is taken to mean there is nothing to show;
     * ensureListLength is relied on to keep get(0) from failing.
     */
    private void checkEmpty() {
        // 应该监测不是 null 而是 null content
        if (noteManager.getNotes().get(0).isEmpty()) {
            emptyMode(true);
        } else {
            emptyMode(false);
        }
    }

    private void emptyMode(boolean empty) {
        if (empty) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused on
            // later calls.
            if (noData == null) {
                noData = (FrameLayout) noDataStub.inflate();
            }
            noData.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's space in the layout.
            contentHolder.setVisibility(View.INVISIBLE);
        } else {
            if (noData != null) {
                noData.setVisibility(View.INVISIBLE);
            }
            contentHolder.setVisibility(View.VISIBLE);
        }
    }

    private void initContent() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new MyAdapter(this);
        recyclerView.setAdapter(myAdapter);


        SwipeOnItemTouchAdapter swipeOnItemTouchAdapter = new SwipeOnItemTouchAdapter(this, recyclerView, linearLayoutManager) {
            @Override
            public void onItemHiddenClick(int position) {
                noteManager.delete(position);
                myAdapter.notifyItemRemoved(position);
                // MyAdapter shows the fake divider only on the last row, so after the removal and
                // any re-padding the row at size - 2 is rebound and its divider recomputed.
                myAdapter.notifyItemChanged(noteManager.getNotes().size() - 2);
                checkEmpty();
            }

            @Override
            public void onItemClick(int position) {
                Note note = noteManager.getNotes().get(position);
                // Blank padding rows ignore taps.
                if (!note.isEmpty()) {
                    NoteActivity.startViewNoteActivity(MainActivity.this, position);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        };

        recyclerView.addOnItemTouchListener(swipeOnItemTouchAdapter);
        recyclerView.setItemAnimator(new FadeInAnimator());
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.item_left_padding, R.dimen.divider_right_padding)
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.divider_height)
                .build());

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // set的是父容器
        contentHolder.setRecyclerInfo(swipeOnItemTouchAdapter, linearLayoutManager);
    }

    /**
     * Must run only after searchDetail is inflated, since every view it looks up lives inside that
     * layout; searchMode calls it once, right after inflation.
     */
    private void initSearch() {


        searchListCover = searchDetail.findViewById(R.id.search_list_cover);
        searchResultHolder = (RelativeLayout) searchDetail.findViewById(R.id.search_result_holder);
        searchNoResult = (TextView) searchDetail.findViewById(R.id.search_no_result);

        searchRecyclerView = (RecyclerView) searchDetail.findViewById(R.id.search_recycler_view);

        searchCancel.setOnClickListener(this);
        searchListCover.setOnClickListener(this);

        searchManager = new SearchManager();
        // The adapter is handed the results list once; the callbacks below read results through
        // searchManager again.
        searchAdapter = new SearchAdapter(this, searchManager.getResults());


        searchLinearLayoutManager = new LinearLayoutManager(this);
        searchRecyclerView.setLayoutManager(searchLinearLayoutManager);

        searchRecyclerView.setAdapter(searchAdapter);

        SwipeOnItemTouchAdapter swipeOnItemTouchAdapter = new SwipeOnItemTouchAdapter(this, searchRecyclerView, searchLinearLayoutManager) {
            @Override
            public void onItemHiddenClick(int position) {
                // 指的是从 SearchManager 中获取的
                searchManager.delete(position);

                searchAdapter.notifyItemRemoved(position);
                // The main list adapter is redrawn in full as well, and a blank first result
                // switches to the no-result view.
                myAdapter.notifyDataSetChanged();
                if (searchManager.getResults().get(0).isEmpty()) {
                    noSearchResultMode();
                }
            }

            @Override
            public void onItemClick(int position) {
                // normalMode starts before the note opens, so the overlay is already fading out
                // behind the new screen.
                normalMode();
                // 搜索结果的位置换算成在 NoteManager 中的位置
                Note note = searchManager.getResults().get(position);
                if (!note.isEmpty()) {
                    int i = NoteManager.getInstance().getNotes().indexOf(note);
                    NoteActivity.startViewNoteActivity(MainActivity.this, i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        };

        searchRecyclerView.addOnItemTouchListener(swipeOnItemTouchAdapter);
        searchRecyclerView.setItemAnimator(new FadeInAnimator());
        searchRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.item_left_padding, R.dimen.divider_right_padding)
                .build());

        searchRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);


    }

    private void searchMode() {
        if (searchDetail == null) {
            // Inflated on first entry only; initSearch depends on the views this creates.
            searchDetail = (FrameLayout) searchDetailStub.inflate();
            initSearch();
        }
        // Clearing the listener stops the end-of-fade callback set by normalMode from firing after
        // this fade-in and hiding the overlay again.
        searchListCover.animate().setListener(null).alpha(1);
        searchCancel.setAlpha(0);
        searchCancel.animate().alpha(1);
        // The watcher is detached while the field is cleared, otherwise setText("") would reach
        // afterTextChanged's empty branch and call searchMode again.
        searchText.removeTextChangedListener(this);
        searchText.setText("");
        searchText.addTextChangedListener(this);
        searchManager.clearSearch();
        actionBar.setVisibility(View.GONE);
        searchCancel.setVisibility(View.VISIBLE);
        searchImgTipHolder.setVisibility(View.INVISIBLE);
        searchEditHolder.setVisibility(View.VISIBLE);
        // The search bar stops reacting to taps while editing; normalMode restores the listener
        // when its fade ends.
        search.setOnClickListener(null);
        searchListCover.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        searchRecyclerView.setVisibility(View.INVISIBLE);
        searchNoResult.setVisibility(View.INVISIBLE);
    }

    private void normalMode() {
        // 看看是不是应该变为空数据界面
        checkEmpty();
        searchCancel.animate().alpha(0);
        // Layout changes wait for the cover's fade to end, so the cover and cancel text fade out
        // over the still-visible search layout before it is swapped back.
        searchListCover.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Detaching the watcher here keeps later text changes in the hidden field from
                // running searches until searchMode re-attaches it.
                searchText.removeTextChangedListener(MainActivity.this);
                actionBar.setVisibility(View.VISIBLE);
                searchCancel.setVisibility(View.GONE);
                searchListCover.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                searchResultHolder.setVisibility(View.INVISIBLE);
                searchImgTipHolder.setVisibility(View.VISIBLE);
                searchEditHolder.setVisibility(View.INVISIBLE);
                search.setOnClickListener(MainActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).alpha(0);

    }

    /**
     * Shows the no-result text in the result area and hides both lists and the dimming cover.
     */
    private void noSearchResultMode() {
        searchListCover.setVisibility(View.INVISIBLE);
        searchResultHolder.setVisibility(View.VISIBLE);
        searchNoResult.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        searchRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Swaps the main list for the search result list and hides the dimming cover.
     */
    private void resultMode() {
        searchListCover.setVisibility(View.INVISIBLE);
        searchResultHolder.setVisibility(View.VISIBLE);
        searchNoResult.setVisibility(View.INVISIBLE);
        searchRecyclerView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }



    private void addNote() {
        // The new note gets placeholder text and a non-zero time, so it is not treated as a blank
        // padding row; per NoteManager it is not saved to the database yet.
        noteManager.addNotesAtFirst(new Note(getString(R.string.create_note), System.currentTimeMillis()));
        // A full refresh is used because addNotesAtFirst may also have trimmed a trailing blank
        // row.
        myAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(0);
        NoteActivity.startNewNoteActivity(this);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text runs a search and picks the view by whether the first result has null
        // content; empty text returns to the bare search layout.
        if (s.toString().length() != 0) {
            searchDelete.setVisibility(View.VISIBLE);
            searchManager.search(s.toString());
            searchAdapter.notifyDataSetChanged();
            if (searchManager.getResults().get(0).getContent() == null) {
                noSearchResultMode();
            } else {
                resultMode();
            }
        } else {
            searchDelete.setVisibility(View.INVISIBLE);
            searchMode();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == search) {
            searchMode();
        } else if (v == searchCancel) {
            normalMode();
        } else if (v == searchListCover) {
            normalMode();
        } else if (v == searchDelete) {
            // With the watcher attached, clearing the text already runs afterTextChanged's empty
            // branch, which calls searchMode; the explicit call then resets the layout again.
            searchText.setText("");
            searchMode();
        } else if (v == addNote) {
            addNote();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves search mode while the search field is visible; if search was never opened,
        // the activity handles back as usual.
        if (searchDetail == null || searchEditHolder.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            normalMode();
        }

    }
}
