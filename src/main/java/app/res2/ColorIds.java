package app.res2;

import com.liu.phonefreak.R;

/** The generated R values that app.res2.* reads under this name. */
public final class ColorIds {
    public static final int color_edaf2c = R.color.color_edaf2c;
    public static final int color_ff0000 = R.color.color_ff0000;
    public static final int decibel_round = R.color.decibel_round;
}
