/*
 * Base fragment that inflates the layout a subclass names and runs the subclass's view, data and
 * listener setup hooks in that order once the view exists. It caches the host activity on attach
 * so getContext can fall back to the application-wide instance when no activity is cached. The
 * toast helpers always build toasts on that application instance rather than on the fragment's
 * context.
 */
package com.liu.thingtodo.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.liu.thingtodo.activity.MyApplication;

public abstract class BaseFragment extends Fragment {


    private Activity activity;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initListener();

    public abstract void initData();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();
    }




    protected void showShortToast(String s) {
        // Using the application instance means the toast does not depend on the fragment still
        // being attached.
        Toast toast = Toast.makeText(MyApplication.instance, s, Toast.LENGTH_SHORT);
        toast.setText(s);
        toast.show();
    }

    protected void showLongToast(String s) {
        Toast toast = Toast.makeText(MyApplication.instance, s, Toast.LENGTH_LONG);
        toast.setText(s);
        toast.show();
    }

    @Override
    public Context getContext() {
        // Before onAttach, or if getActivity returned null there, the application instance is
        // returned instead.
        return activity == null ? MyApplication.instance : activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }
}
