package app.res;

import com.liu.phonefreak.R;

/** The generated R values that app.res.* reads under this name. */
public final class AnimRes {
    public static final int dialog_load_animation = R.anim.dialog_load_animation;
}
