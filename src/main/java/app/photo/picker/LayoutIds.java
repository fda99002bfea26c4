package app.photo.picker;

import com.liu.phonefreak.R;

/** The generated R values that app.photo.picker.* reads under this name. */
public final class LayoutIds {
    public static final int lib_photo_item_image_grid = R.layout.lib_photo_item_image_grid;
}
