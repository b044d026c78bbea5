/*
 * Binds a list of notes to a RecyclerView with two row kinds. Notes whose isEmpty() is true get a
 * placeholder row with nothing bound, and the others get a row showing a title from
 * AppUtils.extractTitle and a formatted time. getItemViewType picks the kind per position,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder tells them apart by the
 * holder's class.
 */
package com.brireren.iosnotes.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireren.iosnotes.R;
import com.brireren.iosnotes.orm.Note;
import com.brireren.iosnotes.utils.AppUtils;
import com.brireren.iosnotes.view.SwipeHolder;

import java.util.List;

class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values returned by getItemViewType; EMPTY selects the item_has_no_content layout.
     */
    private final int EMPTY = 0;
    private final int NOT_EMPTY = 1;
    private Context context;
    private List<Note> noteList;
    private LayoutInflater layoutInflater;

    public SearchAdapter(Context context, List<Note> noteList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.noteList = noteList;
    }

    @Override
    public int getItemViewType(int position) {
        System.out.println(position + " " + noteList.get(position));
        return noteList.get(position).isEmpty() ? EMPTY : NOT_EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY) {
            View view = layoutInflater.inflate(R.layout.item_has_no_content, parent, false);
            return new EmptyContentViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_has_content, parent, false);
            return new HasContentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows have nothing to bind.
        if (holder instanceof EmptyContentViewHolder) return;
        HasContentViewHolder hasContentHolder = (HasContentViewHolder) holder;
        // Rows are recycled, so the swipe holder is reset before the new note's data goes in.
        hasContentHolder.swipeHolder.reset();

        final Note note = noteList.get(position);
        hasContentHolder.content.setText(AppUtils.extractTitle(note.getContent()));
        hasContentHolder.time.setText(AppUtils.formatTime(context, note.getTime()));
    }

    @Override
    public int getItemCount() {
        return noteList.size();
    }

    static class EmptyContentViewHolder extends RecyclerView.ViewHolder {
        public EmptyContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class HasContentViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView time;
        SwipeHolder swipeHolder;

        public HasContentViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_text);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            // The row's root view itself is cast, so item_has_content needs a SwipeHolder at its
            // root, or this throws ClassCastException.
            swipeHolder = (SwipeHolder) itemView;
        }
    }
}
