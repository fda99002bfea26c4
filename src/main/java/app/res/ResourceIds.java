package app.res;

import com.liu.phonefreak.R;

/** The generated R values that app.res.* reads under this name. */
public final class ResourceIds {
    public static final int id_loading_view = R.id.id_loading_view;
    public static final int id_loading_icon = R.id.id_loading_icon;
    public static final int id_loading_msg = R.id.id_loading_msg;
}
