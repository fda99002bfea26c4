/*
 * Backs a photo grid: each cell shows an ImageItem's thumbnail loaded through ImageLoader, plus a
 * check icon and a text background that mark selection. Tapping a cell toggles item.selected,
 * adjusts selectedCount, adds or removes the path in selectedPaths and reports the new count to
 * the optional SelectionListener. The nine-image cap sums PhotoSelection.selected, the taps
 * counted in this adapter and the preselected count given to the constructor; at the cap a tap on
 * an unselected cell only posts message 0 to the handler, while a selected cell can still be
 * cleared.
 */
package app.photopicker.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.phonefreak.R;
import app.photopicker.res.ResourceIds;
import app.photo.picker.image.ImageItem;
import app.photo.picker.image.ImageLoader;
import app.photo.picker.image.PhotoSelection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridAdapter extends BaseAdapter {
  /**
   * Used as a set, with key and value both the item's path; getSelected hands out this same map,
   * so later taps change what the caller holds.
   */
  Map<String, String> selectedPaths = new HashMap<>();
  /**
   * Starts at 0 whatever the incoming items' selected flags are; it rises on each select and falls
   * on each deselect made through this adapter.
   */
  private int selectedCount = 0;
  /**
   * Fixed at construction and added into the nine-image cap check.
   */
  private int preselectedCount = 0;

  public Map<String, String> getSelected() {
    return selectedPaths;
  }

  public interface SelectionListener {
    void onSelectedCountChanged(int count);
  }

  private SelectionListener selectionListener = null;

  public void setSelectionListener(SelectionListener listener) {
    selectionListener = listener;
  }

  final String tag = GridAdapter.class.getSimpleName();
  Activity activity;
  private Handler handler;
  List<ImageItem> items;
  ImageLoader imageLoader;
  /**
   * Keeps the given list by reference and creates its own ImageLoader; the handler receives
   * message 0 when a tap hits the cap.
   */
  public GridAdapter(Activity act, List<ImageItem> list, Handler handler, int count) {
    activity = act;
    items = list;
    imageLoader = new ImageLoader();
    this.handler = handler;
    this.preselectedCount = count;
  }

  @Override
  public int getCount() {
    int count = 0;
    if (items != null) {
      count = items.size();
    }
    return count;
  }

  @Override public Object getItem(int position) {
    return null;
  }

  /**
   * The position itself serves as the row id.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  // Only shows the bitmap if the view still belongs to the same path.
  ImageLoader.Callback imageLoadCallback = new ImageLoader.Callback() {
    @Override
    public void onImageLoaded(ImageView iv, Bitmap bmp, Object... results) {
      if (iv != null && bmp != null) {
        // results[0] is the path passed as the third argument to loadImage; comparing it with the
        // view's tag drops bitmaps that arrive after a recycled view was rebound to another item.
        String filePath = (String) results[0];
        Object tag = iv.getTag();
        if (filePath == null || !filePath.equals(tag)) {
          Log.e(GridAdapter.this.tag, "callback, bmp not match");
        } else {
          iv.setImageBitmap(bmp);
        }
      } else {
        Log.e(GridAdapter.this.tag, "callback, bmp null");
      }
    }
  };

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = View.inflate(activity, R.layout.lib_photo_item_image_grid, null);
      holder.image = convertView.findViewById(ResourceIds.image);
      holder.checkIcon = convertView.findViewById(ResourceIds.isselected);
      holder.textView = convertView.findViewById(ResourceIds.item_image_grid_text);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    final ImageItem item = items.get(position);
    // Set before loadImage so the callback's comparison sees the newest path; a pending load for
    // the view's previous item then fails the check.
    holder.image.setTag(item.path);
    if (item.loadable) {
      imageLoader.loadImage(holder.image, item.thumbnailPath, item.path, imageLoadCallback);
    } else {
      // Clears any bitmap a recycled view still shows from its previous item.
      holder.image.setImageDrawable(null);
    }
    if (item.selected) {
      holder.checkIcon.setImageResource(R.drawable.lib_photo_icon_data_select);
      holder.textView.setBackgroundResource(R.drawable.lib_photo_bgd_relatly_line);
    } else {
      holder.checkIcon.setImageBitmap(null);
      holder.textView.setBackgroundColor(0);
    }
    // A new listener on each bind captures this position's item and holder.
    holder.image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String key = items.get(position).path;
        // At most 9 images may be selected in total.
        if (PhotoSelection.selected.size() + selectedCount + preselectedCount < 9) {
          item.selected = !item.selected;
          if (item.selected) {
            holder.checkIcon.setImageResource(R.drawable.lib_photo_icon_data_select);
            holder.textView.setBackgroundResource(R.drawable.lib_photo_bgd_relatly_line);
            selectedCount++;
            if (selectionListener != null) {
              selectionListener.onSelectedCountChanged(selectedCount);
            }
            selectedPaths.put(key, key);
          } else {
            holder.checkIcon.setImageBitmap(null);
            holder.textView.setBackgroundColor(0);
            selectedCount--;
            if (selectionListener != null) {
              selectionListener.onSelectedCountChanged(selectedCount);
            }
            selectedPaths.remove(key);
          }
        } else {
          // At the cap a selected item can still be cleared, which frees a slot for the next tap.
          if (item.selected) {
            item.selected = !item.selected;
            holder.checkIcon.setImageBitmap(null);
            holder.textView.setBackgroundColor(0);
            selectedCount--;
            if (selectionListener != null) {
              selectionListener.onSelectedCountChanged(selectedCount);
            }
            selectedPaths.remove(key);
          } else if (!item.selected){
            // Sends what = 0 with no payload; the handler's owner decides how to report the cap.
            Message.obtain(handler, 0).sendToTarget();
          }
        }
      }
    });
    return convertView;
  }

  /**
   * Stored in each inflated cell's tag, so findViewById runs once per view rather than on every
   * bind.
   */
  class ViewHolder {
    private ImageView image;
    private ImageView checkIcon;
    private TextView textView;
  }
}
