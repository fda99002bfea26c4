/*
 * Runs a three-slot task game in which each slot (left, mid, right) keeps a task name in
 * PrefsUtil, and blasting a slot's hill clears it and awards a medal. A slot's stored string has
 * three states: the add_symbol placeholder means no task is set, an empty string means already
 * blasted, and any other text is the task name. Label taps open a name dialog that writes the
 * slot, and blast taps run dismissTask. When all three slots are empty, the road animation plays
 * and resetBlastView returns every slot to the placeholder and replays the hill intro. Delayed
 * steps share one Handler.
 */
package com.liu.thingtodo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.phonefreak.R;
import com.liu.thingtodo.base.BaseFragment;
import com.liu.thingtodo.util.MonthlyCounter;
import com.liu.thingtodo.util.PrefsUtil;
import com.liu.thingtodo.util.SoundPlayer;
import com.liu.thingtodo.util.ToastUtil;

/**
 * 任务打爆碉堡、山坡界面
 */
public class TaskBlastFragment extends BaseFragment implements View.OnClickListener {
    private TextView leftBlastTv, midBlastTv, rightBlastTv;
    private ImageView leftHillIv, midHillIv, rightHillIv;
    private TextView leftTextTv, midTextTv, rightTextTv;
    private TextView playMethodTv;
    private ImageView roadIv;
    private TextView wordTv;
    private TextView medalNumTv;
    /**
     * Posts every delayed step (bomb sound, road swap, reset), and onDestroy clears its queue.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily on first use and then reused for later shows.
     */
    private TomatoMethodDialogFragment tomatoDialog = null;


    /**
     * Acts only when all three slots are empty, that is after the third blast. If any slot still
     * holds a name or the placeholder, nothing happens.
     */
    private void playSuccessRoad() {
        String leftName = PrefsUtil.getInstance().getStringOrDefault("KEY_TASK_NAME_LEFT", getString(R.string.add_symbol));
        String midName = PrefsUtil.getInstance().getStringOrDefault("KEY_TASK_NAME_MID", getString(R.string.add_symbol));
        String rightName = PrefsUtil.getInstance().getStringOrDefault("KEY_TASK_NAME_RIGHT", getString(R.string.add_symbol));
        if (TextUtils.isEmpty(leftName) && TextUtils.isEmpty(midName)
                && TextUtils.isEmpty(rightName)) {
            // 500 ms after the blast the full road image is shown and scaled, and 500 ms after
            // that animation ends resetBlastView starts the next round. The whole sequence
            // therefore takes 1 s plus the animation length.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roadIv.setImageResource(R.drawable.success_road);
                    Animation roadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.road_scale);
                    roadAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetBlastView();
                                }
                            }, 500);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    roadIv.startAnimation(roadAnimation);
                }
            }, 500);
        }
    }

    private void countMonthlyBlast() {
        MonthlyCounter.updateMonthlyCounter("TASK_BLAST_CUR_MONTH", "TASK_BLAST_LAST_MONTH_TIMES",
                "TASK_BLAST_THIS_MONTH_TIMES");
    }

    private void playBombSound() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.getInstance().play(getContext(), R.raw.bomb, false);
            }
        }, 350);
    }

    private void showTomatoDialog() {
        if (tomatoDialog == null) {
            tomatoDialog = TomatoMethodDialogFragment.newInstance();
        }
        if (tomatoDialog != null) {
            tomatoDialog.show(getFragmentManager(), "TomatoMethodDialogFragment");
            // Registered after show(), so any later dismissal rewrites the same false flag. The
            // play-method button still opens the dialog regardless of that flag.
            tomatoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 关闭后标记为已展示过，不再自动弹出
                    PrefsUtil.getInstance().putBoolean("IS_TASK_BLAST_FIRST_SHOW", false);
                }
            });
        }
    }

    private void addMedal() {
        // Read-increment-write on the stored count (4 becomes 5). The label is then refreshed from
        // the stored value and pulses.
        int num = PrefsUtil.getInstance().getInt("KEY_BLAST_MEDAL_NUM", 0);
        PrefsUtil.getInstance().putInt("KEY_BLAST_MEDAL_NUM", num + 1);
        updateMedalNum();
        Animation medalAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.medal_num_scale);
        medalNumTv.startAnimation(medalAnimation);
    }

    public static TaskBlastFragment newInstance() {
        return new TaskBlastFragment();
    }

    /**
     * Writes the placeholder back into all three slots, so playHillIntro's all-placeholder check
     * passes and the intro runs. The road returns to its half image, and every hill and blast
     * button is made visible again.
     */
    private void resetBlastView() {
        PrefsUtil.getInstance().putString("KEY_TASK_NAME_LEFT", getString(R.string.add_symbol));
        PrefsUtil.getInstance().putString("KEY_TASK_NAME_MID", getString(R.string.add_symbol));
        PrefsUtil.getInstance().putString("KEY_TASK_NAME_RIGHT", getString(R.string.add_symbol));
        roadIv.setImageResource(R.drawable.success_road_half);
        leftBlastTv.setVisibility(View.VISIBLE);
        midBlastTv.setVisibility(View.VISIBLE);
        rightBlastTv.setVisibility(View.VISIBLE);
        leftHillIv.setVisibility(View.VISIBLE);
        midHillIv.setVisibility(View.VISIBLE);
        rightHillIv.setVisibility(View.VISIBLE);
        // The labels are set first, so the intro can hide them until its hills are in.
        updateTextLabels();
        playHillIntro();
    }

    private void updateBlastVisibility() {
        setHillVisibility("KEY_TASK_NAME_LEFT", leftHillIv, leftBlastTv);
        setHillVisibility("KEY_TASK_NAME_MID", midHillIv, midBlastTv);
        setHillVisibility("KEY_TASK_NAME_RIGHT", rightHillIv, rightBlastTv);
    }

    private void updateTextLabels() {
        setLabelText("KEY_TASK_NAME_LEFT", leftTextTv);
        setLabelText("KEY_TASK_NAME_MID", midTextTv);
        setLabelText("KEY_TASK_NAME_RIGHT", rightTextTv);
    }

    private void updateMedalNum() {
        medalNumTv.setText(PrefsUtil.getInstance().getInt("KEY_BLAST_MEDAL_NUM", 0) + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void showTomatoDialogIfFirst() {
        boolean isFirstShow = PrefsUtil.getInstance().getBoolean("IS_TASK_BLAST_FIRST_SHOW", true);
        if (!isFirstShow) return;
        showTomatoDialog();
    }

    /**
     * 设置文本框文字
     *
     * @param et    输入框
     * @param index 0左 1中 2右
     */
    private void setEditTextContent(EditText et, int index) {
        // Any index other than 0 or 1 maps to the right slot.
        String key = index == 0 ? "KEY_TASK_NAME_LEFT" :
                (index == 1 ? "KEY_TASK_NAME_MID" : "KEY_TASK_NAME_RIGHT");
        String text = PrefsUtil.getInstance().getStringOrDefault(key, getString(R.string.add_symbol));
        // The placeholder is shown as an empty field rather than as text, and a real name puts the
        // cursor after its last character.
        if (text.equals(getString(R.string.add_symbol))) {
            et.setText("");
        } else {
            et.setText(text);
            et.setSelection(text.length());
        }
    }

    /**
     * The name arrives trimmed from the dialog. An empty result writes the placeholder, returning
     * the slot to the unset state, so saving can never produce the empty string that means
     * blasted.
     */
    private void saveTaskName(String name, int index) {
        TextView tv; String key;
        if (index == 0) {
            tv = leftTextTv;
            key = "KEY_TASK_NAME_LEFT";
        } else if (index == 1) {
            tv = midTextTv;
            key = "KEY_TASK_NAME_MID";
        } else {
            tv = rightTextTv;
            key = "KEY_TASK_NAME_RIGHT";
        }
        if (TextUtils.isEmpty(name)) {
            PrefsUtil.getInstance().putString(key, getString(R.string.add_symbol));
        } else {
            PrefsUtil.getInstance().putString(key, name);
        }
        // The label text is re-read from the store, so it shows exactly what was saved,
        // placeholder included.
        tv.setText(PrefsUtil.getInstance().getString(key));
    }

    /**
     * A blasted slot (empty string) makes its hill and blast button INVISIBLE, which keeps their
     * space in the layout. Placeholder and named slots stay visible.
     */
    private void setHillVisibility(String key, ImageView iv, TextView tv) {
        boolean blasted = TextUtils.isEmpty(PrefsUtil.getInstance().getStringOrDefault(key, getString(R.string.add_symbol)));
        int visibility = blasted ? View.INVISIBLE : View.VISIBLE;
        iv.setVisibility(visibility);
        tv.setVisibility(visibility);
    }

    /**
     * Labels of blasted slots are GONE and so cannot be tapped, while an unset slot displays the
     * placeholder itself as its label text.
     */
    private void setLabelText(String key, TextView tv) {
        String name = PrefsUtil.getInstance().getStringOrDefault(key, getString(R.string.add_symbol));
        tv.setText(name);
        tv.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }

    /**
     * Expects index 0, 1 or 2, which is all onClick passes. The slot is marked empty before
     * playSuccessRoad runs, so the third blast already sees all three slots empty and starts the
     * round end.
     */
    private void dismissTask(int index) {
        // A slot already blasted (a second tap during the fade-out) is left as it is.
        if (TextUtils.isEmpty(PrefsUtil.getInstance().getStringOrDefault(index == 0 ? "KEY_TASK_NAME_LEFT" :
                (index == 1 ? "KEY_TASK_NAME_MID" : "KEY_TASK_NAME_RIGHT"), getString(R.string.add_symbol)))) return;
        a.b.a.a.b explosion = new a.b.a.a.b(getContext(),
                new a.b.a.a.d.a_2());
        TextView curTv = null;
        // A slot still holding the placeholder has no task yet, so a toast asks for one and
        // nothing is blasted, counted or awarded.
        if (index == 0) {
            // left
            if (getString(R.string.add_symbol).equals(PrefsUtil.getInstance().getStringOrDefault(
                    "KEY_TASK_NAME_LEFT",
                    getString(R.string.add_symbol)))) {
                ToastUtil.showToast(getString(R.string.set_task_first));
                return;
            }
            explosion.a(leftHillIv);
            // The empty string marks the slot blasted, and it is what the guard above and
            // playSuccessRoad test.
            PrefsUtil.getInstance().putString("KEY_TASK_NAME_LEFT", "");
            leftTextTv.setText(getString(R.string.add_symbol));
            // 设为不可见
            leftTextTv.setVisibility(View.GONE);
            curTv = leftBlastTv;
        } else if (index == 1) {
            // mid
            if (getString(R.string.add_symbol).equals(PrefsUtil.getInstance().getStringOrDefault(
                    "KEY_TASK_NAME_MID",
                    getString(R.string.add_symbol)))) {
                ToastUtil.showToast(getString(R.string.set_task_first));
                return;
            }
            explosion.a(midHillIv);
            PrefsUtil.getInstance().putString("KEY_TASK_NAME_MID", "");
            midTextTv.setText(getString(R.string.add_symbol));
            // 设为不可见
            midTextTv.setVisibility(View.GONE);
            curTv = midBlastTv;
        } else if (index == 2) {
            // right
            if (getString(R.string.add_symbol).equals(PrefsUtil.getInstance().getStringOrDefault(
                    "KEY_TASK_NAME_RIGHT",
                    getString(R.string.add_symbol)))) {
                ToastUtil.showToast(getString(R.string.set_task_first));
                return;
            }
            explosion.a(rightHillIv);
            PrefsUtil.getInstance().putString("KEY_TASK_NAME_RIGHT", "");
            rightTextTv.setText(getString(R.string.add_symbol));
            // 设为不可见
            rightTextTv.setVisibility(View.GONE);
            curTv = rightBlastTv;
        }
        // The blast button fades out and is set INVISIBLE at the end. This matches what
        // setHillVisibility gives a blasted slot when initData runs again.
        Animation dismissAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blast_btn_dismiss_to_alpha);
        final TextView finalTv = curTv;
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finalTv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        curTv.startAnimation(dismissAnimation);
        // Sound, round-end check, medal and monthly tally follow each successful blast, so each
        // blast adds exactly one medal.
        playBombSound();
        playSuccessRoad();
        addMedal();
        countMonthlyBlast();
    }

    // index 0左 1中 2右
    private void showNameDialog(final int index) {
        // show() comes before setContentView so the custom layout replaces the AlertDialog's own
        // content. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        dialog.setContentView(R.layout.dialog_set_task_name);
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_00000000)));
        window.setGravity(Gravity.CENTER);
        //设置窗口宽高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is 75% of the screen width in integer pixels (1080 * 75 / 100 = 810), and the
        // height wraps the content.
        window.setLayout(dm.widthPixels * 75 / 100, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置背景透明度
        window.setDimAmount(0.3f);
        View rootView = window.getDecorView();
        ImageView closeIv = rootView.findViewById(R.id.close_iv);
        final EditText nameEt = rootView.findViewById(R.id.et);
        nameEt.requestFocus();
        setEditTextContent(nameEt, index);
        TextView cancelTv = rootView.findViewById(R.id.cancel_tv);
        TextView confirmTv = rootView.findViewById(R.id.confirm_tv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and cancel discard the input and only confirm saves. Because surrounding
                // whitespace is trimmed, an all-space entry resets the slot to the placeholder.
                String name = nameEt.getText().toString().trim();
                saveTaskName(name, index);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Blast buttons blast their slot and labels open the name dialog for the same index (0 left, 1
     * mid, 2 right). The play-method button opens the dialog even after its first showing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_blast_tv) {
            dismissTask(0);
        } else if (v.getId() == R.id.mid_blast_tv) {
            dismissTask(1);
        } else if (v.getId() == R.id.right_blast_tv) {
            dismissTask(2);
        } else if (v.getId() == R.id.left_text_tv) {
            showNameDialog(0);
        } else if (v.getId() == R.id.mid_text_tv) {
            showNameDialog(1);
        } else if (v.getId() == R.id.right_text_tv) {
            showNameDialog(2);
        } else if (v.getId() == R.id.play_method_tv) {
            showTomatoDialog();
        }
    }

    /**
     * Restores the screen from stored state with no animation or intro. In this class
     * playHillIntro is called only from resetBlastView.
     */
    @Override
    public void initData() {
        updateTextLabels();
        updateBlastVisibility();
        updateMedalNum();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_blast;
    }

    @Override
    public void initView(View rootView) {
        leftBlastTv = rootView.findViewById(R.id.left_blast_tv);
        midBlastTv = rootView.findViewById(R.id.mid_blast_tv);
        rightBlastTv = rootView.findViewById(R.id.right_blast_tv);
        leftHillIv = rootView.findViewById(R.id.left_hill_iv);
        midHillIv = rootView.findViewById(R.id.mid_hill_iv);
        rightHillIv = rootView.findViewById(R.id.right_hill_iv);
        leftTextTv = rootView.findViewById(R.id.left_text_tv);
        midTextTv = rootView.findViewById(R.id.mid_text_tv);
        rightTextTv = rootView.findViewById(R.id.right_text_tv);
        playMethodTv = rootView.findViewById(R.id.play_method_tv);
        roadIv = rootView.findViewById(R.id.road_iv);
        wordTv = rootView.findViewById(R.id.word_tv);
        medalNumTv = rootView.findViewById(R.id.medal_num_tv);
    }

    @Override
    public void initListener() {
        leftBlastTv.setOnClickListener(this);
        midBlastTv.setOnClickListener(this);
        rightBlastTv.setOnClickListener(this);
        leftTextTv.setOnClickListener(this);
        rightTextTv.setOnClickListener(this);
        midTextTv.setOnClickListener(this);
        playMethodTv.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message of this handler, including a
        // queued reset or bomb sound.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 播放山坡和文字说明的入场动画
     */
    public void playHillIntro() {
        // This is also the first-run entry point for the tomato dialog, which opens here unless
        // the first-show flag has been cleared.
        showTomatoDialogIfFirst();
        // Runs only when all three slots hold the placeholder, as they do after resetBlastView.
        // The labels stay hidden until the left hill's animation ends, and then all three reappear
        // together.
        if (getString(R.string.add_symbol).equals(PrefsUtil.getInstance().getStringOrDefault(
                "KEY_TASK_NAME_LEFT", getString(R.string.add_symbol)))
                && getString(R.string.add_symbol).equals(PrefsUtil.getInstance().getStringOrDefault(
                "KEY_TASK_NAME_MID", getString(R.string.add_symbol)))
                && getString(R.string.add_symbol).equals(PrefsUtil.getInstance().getStringOrDefault(
                "KEY_TASK_NAME_RIGHT", getString(R.string.add_symbol)))) {
            Animation leftA = AnimationUtils.loadAnimation(getContext(), R.anim.hill_left_in_translate);
            Animation rightA = AnimationUtils.loadAnimation(getContext(), R.anim.hill_right_in_translate);
            Animation topA = AnimationUtils.loadAnimation(getContext(), R.anim.hill_top_in_translate);
            leftTextTv.setVisibility(View.GONE);
            rightTextTv.setVisibility(View.GONE);
            midTextTv.setVisibility(View.GONE);
            leftA.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    leftTextTv.setVisibility(View.VISIBLE);
                    rightTextTv.setVisibility(View.VISIBLE);
                    midTextTv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            leftHillIv.startAnimation(leftA);
            midHillIv.startAnimation(topA);
            rightHillIv.startAnimation(rightA);
        }
    }
}
