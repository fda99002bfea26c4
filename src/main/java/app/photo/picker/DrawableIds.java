package app.photo.picker;

import com.liu.phonefreak.R;

/** The generated R values that app.photo.picker.* reads under this name. */
public final class DrawableIds {
    public static final int lib_photo_icon_data_select = R.drawable.lib_photo_icon_data_select;
    public static final int lib_photo_bgd_relatly_line = R.drawable.lib_photo_bgd_relatly_line;
}
