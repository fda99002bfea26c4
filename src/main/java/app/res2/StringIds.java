package app.res2;

import com.liu.phonefreak.R;

/** The generated R values that app.res2.* reads under this name. */
public final class StringIds {
    public static final int direction_due_east = R.string.direction_due_east;
    public static final int direction_due_north = R.string.direction_due_north;
    public static final int direction_due_south = R.string.direction_due_south;
    public static final int direction_due_west = R.string.direction_due_west;
    public static final int direction_east = R.string.direction_east;
    public static final int direction_north = R.string.direction_north;
    public static final int direction_north_east = R.string.direction_north_east;
    public static final int direction_north_west = R.string.direction_north_west;
    public static final int direction_south = R.string.direction_south;
    public static final int direction_south_east = R.string.direction_south_east;
    public static final int direction_south_west = R.string.direction_south_west;
    public static final int direction_west = R.string.direction_west;
    public static final int magnetic_remind0 = R.string.magnetic_remind0;
    public static final int magnetic_remind1 = R.string.magnetic_remind1;
    public static final int magnetic_remind2 = R.string.magnetic_remind2;
}
