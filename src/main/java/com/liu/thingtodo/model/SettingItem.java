/*
 * Plain data holder for one settings entry: order, title, enabled flag, count.
 */
package com.liu.thingtodo.model;

public class SettingItem {

    public int sequence;

    public String title;

    public boolean enabled;

    public int count;
}
