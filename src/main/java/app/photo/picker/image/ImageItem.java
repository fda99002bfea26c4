package app.photo.picker.image;

/** One image of the device's media store, as the picker grid shows it. */
public class ImageItem {
    public String path;
    /** A smaller copy to show instead of path, or null. */
    public String thumbnailPath;
    /** Whether the grid may decode the image. */
    public boolean loadable;
    public boolean selected;
}
