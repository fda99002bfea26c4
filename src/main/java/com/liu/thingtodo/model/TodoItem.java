package com.liu.thingtodo.model;

import java.io.Serializable;

/**
 * Serializable, so every field type must stay serializable.
 */
public class TodoItem implements Serializable {
    public long todoId;

    public String createTime;

    public String content;

    public int isFinish;

    public int isImportant;

    public int isUrgent;

    public String deadline;

    public String picPath;

}
