package app.res;

import com.liu.phonefreak.R;

/** The generated R values that app.res.* reads under this name. */
public final class StyleRes {
    public static final int loading_dialog = R.style.loading_dialog;
}
