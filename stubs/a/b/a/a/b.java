// Stand-in for the explosion-effect library (served by no registry here), under the obfuscated
// names TaskBlastFragment calls: a(View) shakes the view, blows it up and fades it out, then
// leaves it INVISIBLE with its scale, alpha and offset undone, so VISIBLE brings it back whole.
package a.b.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

public class b {

    private final Context context;

    // Only the one style (d.a_2) exists, so the style needs no keeping.
    public b(Context context, d style) {
        this.context = context;
    }

    public void a(final View view) {
        final float shake = 6 * context.getResources().getDisplayMetrics().density;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                if (fraction < 0.3f) {
                    // shake in place
                    view.setTranslationX((float) Math.sin(fraction * 60) * shake);
                } else {
                    // burst: grow and fade away
                    float progress = (fraction - 0.3f) / 0.7f;
                    view.setTranslationX(0f);
                    view.setScaleX(1f + progress);
                    view.setScaleY(1f + progress);
                    view.setAlpha(1f - progress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.setTranslationX(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setAlpha(1f);
            }
        });
        animator.start();
    }
}
