package app.photo.picker.image;

import java.util.ArrayList;
import java.util.List;

/** The images chosen and kept outside the picker; GridAdapter counts them toward its limit. */
public final class PhotoSelection {
    public static final List<ImageItem> selected = new ArrayList<>();
}
