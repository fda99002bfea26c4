package app.common.res;

import com.liu.phonefreak.R;

/** The generated R values that app.common.res.* reads under this name. */
public final class DimenIds {
    public static final int compass_content_margin_top = R.dimen.compass_content_margin_top;
}
