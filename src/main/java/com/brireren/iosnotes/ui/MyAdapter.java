/*
 * RecyclerView adapter for the main note list, reading the same List object NoteManager holds, so
 * changes made through NoteManager show after a notify call. Notes with content use a swipeable
 * row showing an extracted title and formatted time. Blank padding rows use a plain layout whose
 * divider shows only on the last row.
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
import com.brireren.iosnotes.orm.NoteManager;
import com.brireren.iosnotes.utils.AppUtils;
import com.brireren.iosnotes.view.SwipeHolder;

import java.util.List;

class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to AppUtils.formatTime when each note's time is bound.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Note> noteList;
    /**
     * View-type ids returned by getItemViewType; onCreateViewHolder picks the layout from them.
     */
    private final int EMPTY = 0;
    private final int NOT_EMPTY = 1;

    public MyAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // 只负责初始传递数据，直接对 NoteManager 进行操作
        noteList = NoteManager.getInstance().getNotes();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is recomputed from content on each call, so a row whose note gains or loses
        // text switches layout after its next change notification.
        if (!noteList.get(position).isEmpty()) {
            return NOT_EMPTY;
        } else {
            return EMPTY;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY) {
            // attachToRoot false lets RecyclerView add the row itself while still using the
            // parent's layout params.
            View view = layoutInflater.inflate(R.layout.item_has_no_content, parent, false);
            return new EmptyContentViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_has_content, parent, false);
            return new HasContentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type from getItemViewType matches the holder created for it, so the casts below
        // hold.
        if (getItemViewType(position) == EMPTY) {
            EmptyContentViewHolder viewHolder = (EmptyContentViewHolder) holder;
            // 只有最后一行显示分割线
            if (position == noteList.size() - 1) {
                viewHolder.fakeDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.fakeDivider.setVisibility(View.INVISIBLE);
            }
        } else {
            HasContentViewHolder viewHolder = (HasContentViewHolder) holder;
            // 复用的条目要重置滑动状态
            viewHolder.swipeHolder.reset();
            Note note = noteList.get(position);
            viewHolder.content.setText(AppUtils.extractTitle(note.getContent()));
            viewHolder.time.setText(AppUtils.formatTime(context, note.getTime()));
        }
    }

    @Override
    public int getItemCount() {
        return noteList.size();
    }

    static class HasContentViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView time;
        SwipeHolder swipeHolder;

        public HasContentViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_text);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            // The item_has_content layout's root view must be a SwipeHolder, or this cast fails.
            swipeHolder = (SwipeHolder) itemView;
        }
    }

    static class EmptyContentViewHolder extends RecyclerView.ViewHolder {
        View fakeDivider;

        public EmptyContentViewHolder(View itemView) {
            super(itemView);
            fakeDivider = itemView.findViewById(R.id.fake_divider);
        }

    }

}
