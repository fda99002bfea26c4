/*
 * One page of a guide that shows an image, a text, an optional number and an optional button to
 * enter the app. newInstance packs these values into the fragment's arguments, and initData reads
 * them back through bindArguments. The button stores DISPLAY_START_ANIM and moves on to
 * MainActivityNew.
 */
package com.liu.thingtodo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.LoadingDialog;
import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.MainActivityNew;
import com.liu.thingtodo.base.BaseFragment;
import com.liu.thingtodo.util.PrefsUtil;

public class IndicateFragment extends BaseFragment implements View.OnClickListener {

    ImageView iconView;
    TextView textView;
    TextView gotoAppView;
    TextView numView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_indicate;
    }

    @Override
    public void initView(View rootView) {
        iconView = rootView.findViewById(R.id.iv);
        textView = rootView.findViewById(R.id.tv);
        gotoAppView = rootView.findViewById(R.id.goto_app_tv);
        numView = rootView.findViewById(R.id.num_tv);
    }

    @Override
    public void initListener() {
        gotoAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores DISPLAY_START_ANIM as false, opens the main screen, and finishes the
                // host activity, which removes the guide from the back stack.
                LoadingDialog.getInstance().showLoading(getContext(), true);
                PrefsUtil.getInstance().putBoolean("DISPLAY_START_ANIM", false);
                Intent intent = new Intent(getContext(), MainActivityNew.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void initData() {
        bindArguments();
    }

    /**
     * Requires arguments set by newInstance; getArguments returns null otherwise and the first
     * getInt call throws. The text is set from a string resource id.
     */
    private void bindArguments() {
        Bundle bundle = getArguments();
        iconView.setImageResource(bundle.getInt("PIC_RES_ID"));
        textView.setText(bundle.getInt("TEXT_RES_ID"));
        String num = bundle.getString("NUM");
        // A null or empty number hides the number view.
        if (TextUtils.isEmpty(num)) {
            numView.setVisibility(View.GONE);
        } else {
            numView.setVisibility(View.VISIBLE);
            numView.setText(num);
        }
        // getBoolean returns false when the key is absent, which hides the button.
        boolean showGoToApp = bundle.getBoolean("SHOW_GOTO_APP");
        if (showGoToApp) {
            gotoAppView.setVisibility(View.VISIBLE);
        } else {
            gotoAppView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Stores the four values under the keys bindArguments reads. Passing a null or empty number
     * hides the number view, and showGotoApp decides whether the enter-app button is visible.
     */
    public static IndicateFragment newInstance(int picId, int textId, String number, boolean showGotoApp) {
        IndicateFragment fragment = new IndicateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PIC_RES_ID", picId);
        bundle.putInt("TEXT_RES_ID", textId);
        bundle.putString("NUM", number);
        bundle.putBoolean("SHOW_GOTO_APP", showGotoApp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
