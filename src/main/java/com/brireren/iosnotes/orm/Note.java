/*
 * Persistent note record stored through Sugar ORM, holding its text and a timestamp. A note counts
 * as empty when its content is null or empty, and saveOrDelete uses that rule to keep blank notes
 * out of the database.
 */
package com.brireren.iosnotes.orm;

import android.text.TextUtils;

import com.orm.SugarRecord;

public class Note extends SugarRecord<Note> {
    String content;
    long time;

    public Note() {
    }

    public Note(String content, long time) {
        this.content = content;
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }



    public long getTime() {
        return time;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(content);
    }

    @Override
    public String toString() {
        return "Note{" +
                "content='" + content + '\'' +
                ", time=" + time +
                '}';
    }

    public boolean isSaved() {
        return getId() != null;
    }

    @Override
    public void delete() {
        if (getId() == null) return;
        super.delete();
        // Clearing the id makes isSaved false afterwards, so a second delete returns early at the
        // null check.
        setId(null);
    }

    // 有内容就保存，没有内容且已保存过就从数据库删除
    public boolean saveOrDelete() {
        if (!isEmpty()) {
            save();
            return true;
        } else {
            if (isSaved()) {
                delete();
            }
            return false;
        }
    }
}
