package app.res;

import com.liu.phonefreak.R;

/** The generated R values that app.res.* reads under this name. */
public final class StringRes {
    public static final int initing = R.string.initing;
}
