/*
 * Feature list for the app; each entry's code equals its position, and the string argument is not
 * stored.
 */
package com.liu.thingtodo.model;

public enum FeatureType {
    LOCK_PHONE("0", 0),
    TASK_BLAST("1", 1),
    TOMATO("2", 2),
    SLEEP_CLOCK_IN("3", 3),
    SETTING("4", 4);

    public int code;

    FeatureType(String name, int code) {
        this.code = code;
    }
}
