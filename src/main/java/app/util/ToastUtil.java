/*
 * Both methods build, fill and show a toast at once and differ only in duration; no reference is
 * kept, so a shown toast cannot be cancelled later.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShortToast(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setText(content);
        toast.show();
    }
    public static void showLongToast(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        toast.setText(content);
        toast.show();
    }
}
