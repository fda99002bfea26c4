package app.ad.splash;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the splash-ad SDK fragment, which no registry here serves. Ads are not rebuilt:
 * once added, it reports status 5 (no ad) to its callback and shows nothing.
 */
public class SplashAdFragment extends Fragment {

    public interface StatusCallback {
        void handleStatus(int status);
    }

    private StatusCallback callback;

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (callback != null) {
            callback.handleStatus(5);
        }
    }
}
