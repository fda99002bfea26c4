package com.liu.thingtodo.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.liu.phonefreak.R;
import com.liu.photo.activity.SeeBigPicListActivity;
import com.liu.photo.activity.TestPicActivity;
import com.liu.thingtodo.adapter.TodoPicAdapter;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.util.AlarmUtil;
import com.liu.thingtodo.util.DateUtil;
import com.liu.thingtodo.util.FutureSomedayHelper;
import com.liu.thingtodo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewTodoActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView backIv;
    private ImageView addIv;
    private EditText contentEt;
    private TextView titleTv;
    private TextView deadlineTv;
    private TextView todayOrTomorrowTv;
    private TextView futureSomedayTv;
    private CheckBox importantCb;
    private CheckBox urgentCb;
    private GridView picGridView;

    private TodoItem editingTodo; // 修改中的那条待办
    /**
     * Chosen picture paths in order, followed by one empty entry; grid positions map one to one
     * onto this list, so the last position is the add cell.
     */
    private ArrayList<String> picPaths; //图片地址
    private TodoPicAdapter picAdapter;
    /**
     * Empty until a date is picked or supplied; it is copied into the item unchanged, so an item
     * without a deadline gets an empty string.
     */
    private String deadlineDate = "";

    private void bindListeners() {
        backIv.setOnClickListener(this);
        addIv.setOnClickListener(this);
        deadlineTv.setOnClickListener(this);
        picGridView.setOnItemClickListener(itemClickListener);
        picGridView.setOnItemLongClickListener(itemLongClickListener);
        todayOrTomorrowTv.setOnClickListener(this);
        futureSomedayTv.setOnClickListener(this);
    }

    /**
     * Must run after findViews because it writes into the views. An intent carrying
     * KEY_OLD_TODO_DATA switches the form to edit mode; otherwise KEY_NEW_CALENDAR_DATE, when
     * present, pre-fills the deadline.
     */
    private void loadData(Bundle savedInstanceState) {
        editingTodo = (TodoItem) getIntent().getSerializableExtra("KEY_OLD_TODO_DATA"); //获得即将修改的旧数据
        if (editingTodo != null){
            titleTv.setText(getString(R.string.edit));
            if (editingTodo.isImportant == 1)
                importantCb.setChecked(true);
            else
                importantCb.setChecked(false);

            if (editingTodo.isUrgent == 1)
                urgentCb.setChecked(true);
            else
                urgentCb.setChecked(false);

            contentEt.setText(editingTodo.content);
            // Places the cursor after the last character of the existing content.
            contentEt.setSelection(editingTodo.content.length());
            if (!TextUtils.isEmpty(editingTodo.deadline)){
                deadlineTv.setText(getString(R.string.closing_date_with_colon) +
                        editingTodo.deadline);
                deadlineDate = editingTodo.deadline;
            }

        } else {
            String dateFromCalendar = getIntent().getStringExtra("KEY_NEW_CALENDAR_DATE");
            if (!TextUtils.isEmpty(dateFromCalendar)){
                deadlineTv.setText(getString(R.string.closing_date_with_colon) +
                        dateFromCalendar);
                deadlineDate = dateFromCalendar;
            }
            titleTv.setText(getString(R.string.create));
        }
        contentEt.requestFocus();

        Drawable drawable = getResources().getDrawable(R.drawable.icon_add);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap addBitmap = bitmapDrawable.getBitmap();

        // On first creation the list is rebuilt from the stored comma-separated string. After
        // recreation the saved list, which already ends with the empty add entry, is reused, so
        // pictures added or removed are kept.
        if (savedInstanceState == null){
            picPaths = new ArrayList<>();
            if (editingTodo != null && !TextUtils.isEmpty(editingTodo.picPath)){
                // Example: "a.jpg,,b.jpg" splits into a.jpg, an empty piece and b.jpg; the empty
                // piece is skipped, so only real paths come before the add entry appended below.
                String[] picPathArr = editingTodo.picPath.split(",");
                for (int i=0; i<picPathArr.length; i++){
                    String picPath = picPathArr[i];
                    if (!TextUtils.isEmpty(picPath)){
                        picPaths.add(picPath);
                    }
                }
            }
            picPaths.add("");

        }else {
            picPaths = savedInstanceState.getStringArrayList("PathList");
        }
        picAdapter = new TodoPicAdapter(this, picPaths);
        picGridView.setAdapter(picAdapter);

        // For a recently finished item the save button is hidden, so saving is not offered from
        // this screen.
        if (getIntent().getBooleanExtra("IS_RECENTLY_FINISH", false)){
            addIv.setVisibility(View.GONE);
        }
    }

    // 更新图片容器
    private void refreshPicAdapter(
            TodoPicAdapter todoPicAdapter, List<String> paths) {
        // Points the adapter at the given list and then asks the grid to redraw from it.
        todoPicAdapter.setPaths(paths);
        todoPicAdapter.notifyDataSetChanged();
    }

    /**
     * Overwrites the trailing empty entry with the new path and appends a fresh empty one, so the
     * add cell stays last: ["a", ""] becomes ["a", "b", ""].
     */
    private void insertPicPath(String picPath){
        picPaths.set(picPaths.size()-1, picPath);
        picPaths.add("");
    }

    // 保存待办并退出
    private void saveTodo(){
        String content = contentEt.getText().toString().trim();
        // Empty content is rejected only when creating; an edited item can be saved with its
        // content cleared.
        if (editingTodo == null && TextUtils.isEmpty(content)){
            ToastUtil.showToast(getResources().getString(R.string.input_todo));
            return;
        }
        TodoItem todo = new TodoItem();
        // The creation time is set to now even when editing, so an edited item gets a new
        // createTime.
        todo.createTime = String.valueOf(System.currentTimeMillis());
        todo.content = content;
        if (importantCb.isChecked())
            todo.isImportant = 1;
        else
            todo.isImportant = 0;

        if (urgentCb.isChecked())
            todo.isUrgent = 1;
        else
            todo.isUrgent = 0;

        todo.picPath = buildPicPathString(); //图片地址

                    if (editingTodo != null) {
                        todo.todoId = editingTodo.todoId;
                    }
                    todo.deadline = deadlineDate;

                    Intent intent = new Intent();
                    // The item goes back under KEY_BACK_TODO_DATA, and KEY_IS_FROM_DESKTOP_NEW is
                    // passed through from the launching intent.
                    intent.putExtra("KEY_BACK_TODO_DATA", todo);
                    intent.putExtra("KEY_IS_FROM_DESKTOP_NEW",
                            getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_NEW", false));
                    setResult(RESULT_OK, intent);
                    finish();
    }

    // 删除图片地址
    private void removePic(int index) {
        // The last index holds the add entry and must not be passed here; the long-click handler
        // checks for it.
        picPaths.remove(index);
    }

    // 拼接地址
    private String buildPicPathString() {
        // Joins every entry except the trailing empty one, each followed by a comma, so ["a", "b",
        // ""] gives "a,b,". A list holding only the add entry gives an empty string.
        String picPathStr = "";
        if (picPaths == null || picPaths.size() <= 1) {
            return picPathStr;
        }

        for (int i = 0; i < picPaths.size() - 1; i++) {
            if (!TextUtils.isEmpty(picPaths.get(i))) {
                picPathStr = picPathStr + picPaths.get(i) + ",";
            }

            //地址字符串超过800个字符后不再拼接
            if (picPathStr.length() > 800) {
                // The length is checked after appending, so the result can pass 800 characters by
                // one path before the remaining paths are dropped.
                break;
            }
        }
        return picPathStr;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any position other than the last opens the viewer on a copy of the real paths; since
            // the add entry is last, the position is also the index into that copy.
            if (picPaths.size() - 1 == position) { //选择了添加图片
                pickPic(position);
            } else {
                Intent intent = new Intent(NewTodoActivity.this, SeeBigPicListActivity.class);
                ArrayList<String> list = new ArrayList<>();
                for (int i=0; i<picPaths.size()-1; i++) {
                    list.add(picPaths.get(i));
                }
                intent.putStringArrayListExtra("PathList", list);
                intent.putExtra("CurIndex", position);
                startActivity(intent);
            }
        }
    };

    // 选择图片
    private void pickPic(int index) {
        // 最多选3张图片
        if (picPaths.size() >= 4) {
            // A size of four means three pictures plus the add entry, so the picker is not opened
            // again from here.
            ToastUtil.showToast(getString(R.string.most_choose)
                   + 3 + getString(R.string.piece_pic));
            return;
        }

        // 进入选择图片页面
        Intent intent = new Intent(this, TestPicActivity.class);
        // Passes the number of real pictures, which is the list size minus the add entry; request
        // code 7 is not checked when the result comes back.
        intent.putExtra("hasSelectedNum", (picPaths.size() - 1));
        startActivityForResult(intent, 7);
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Long-pressing the add cell removes nothing; returning true consumes the press in
            // both cases, so no click follows it.
            if (position != picPaths.size()-1) {
                removePic(position);
                refreshPicAdapter(picAdapter, picPaths);
            }
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as a picture selection; each non-null path in Result is
        // inserted before the add entry, and the grid is then redrawn once.
        if (resultCode != RESULT_OK) {
            return;
        }

        List<String> selectList = data.getStringArrayListExtra("Result");
        if (selectList!=null && selectList.size()>0) {
            for (int i=0; i<selectList.size(); i++) {
                String path = selectList.get(i);
                if (path == null){
                    continue;
                }
                insertPicPath(path);
            }
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Guarded by API level: it clears translucent status on 19+, paints the bar with the title bar
     * colour on 21+ and asks for dark status-bar icons on 23+. It runs before setContentView.
     */
    private void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.title_bar_bg));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void findViews(){
        backIv = findViewById(R.id.back_iv);
        addIv = findViewById(R.id.add_iv);
        importantCb = findViewById(R.id.important_cb);
        urgentCb = findViewById(R.id.urgent_cb);
        contentEt = findViewById(R.id.et);
        deadlineTv = findViewById(R.id.deadline_tv);
        titleTv = findViewById(R.id.title);
        picGridView = findViewById(R.id.pic_gv);
        todayOrTomorrowTv = findViewById(R.id.today_or_tomorrow_tv);
        futureSomedayTv = findViewById(R.id.future_someday_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.add_iv:
                saveTodo();
                break;
            case R.id.deadline_tv:
                // The dialog opens on today's date.
                new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added before the
                                // date is stored as year-MM-dd, with month and day padded by
                                // DateUtil.
                                int mon = month + 1;
                                deadlineDate = year + "-" + DateUtil.padTwoDigits(mon) + "-" + DateUtil.padTwoDigits(dayOfMonth);
                                deadlineTv.setText(getString(R.string.closing_date_with_colon) +
                                        deadlineDate);
                            }
                        },
                        Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                ).show();
                break;
            case R.id.today_or_tomorrow_tv:
                // Each helper returns true when it opened something; on false the user is told the
                // system does not support it.
                if (AlarmUtil.openAlarms(this))
                    return;
                ToastUtil.showToast(getString(R.string.cur_system_no_support));
                break;
            case R.id.future_someday_tv:
                if (FutureSomedayHelper.open(this))
                    return;
                ToastUtil.showToast(getString(R.string.cur_system_no_support));
                break;
        }
    }

    /**
     * The order matters: findViews has to come before loadData and bindListeners, which both use
     * the view fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_new_todo);
        findViews();
        loadData(savedInstanceState);
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the list, including its trailing add entry, under the same PathList key that
        // loadData reads back.
        outState.putStringArrayList("PathList", picPaths);
        super.onSaveInstanceState(outState);
    }
}
