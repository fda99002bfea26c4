package app.res2;

import com.liu.phonefreak.R;

/** The generated R values that app.res2.* reads under this name. */
public final class LayoutIds {
    public static final int activity_color_blind = R.layout.activity_color_blind;
    public static final int activity_compass = R.layout.activity_compass;
    public static final int activity_level = R.layout.activity_level;
    public static final int activity_protractor = R.layout.activity_protractor;
    public static final int activity_straight_edge = R.layout.activity_straight_edge;
}
