package app.res;

import com.liu.phonefreak.R;

/** The generated R values that app.res.* reads under this name. */
public final class LayoutRes {
    public static final int layout_dialog_loading = R.layout.layout_dialog_loading;
}
