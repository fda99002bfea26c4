package com.liu.thingtodo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.ChangeSkinActivity;
import com.liu.thingtodo.activity.MainActivityNew;
import com.liu.thingtodo.activity.NewTodoActivity;
import com.liu.thingtodo.adapter.TodoListAdapter;
import com.liu.thingtodo.base.BaseFragment;
import com.liu.thingtodo.database.TodoDatabaseHelper;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.util.PadUtil;
import com.liu.thingtodo.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class CalendarFragment extends BaseFragment implements CalendarView.i,
        CalendarView.l, View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView todoListView;
    LinearLayout noTodoLayout;
    TextView monthDayView;
    TextView yearView;
    TextView lunarView;
    RelativeLayout toolLayout;
    CalendarView calendarView;
    private ImageView addImageView;
    private ImageView voiceAddImageView;
    TextView currentDayView;
    CalendarLayout calendarLayout;

    private List<TodoItem> todoList = new ArrayList<>();
    private TodoListAdapter todoAdapter;

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    // Retries a refresh later while the todo list has not been loaded yet
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is sent by the date-selected callback and message 1 by initData. Each
            // target method returns early if allTodos is still null, and no further retry is
            // scheduled.
            switch (msg.what) {
                case 0:
                    refreshTodoList();
                    break;
                case 1:
                    refreshSchemeDates();
                    break;
            }
        }
    };

    /**
     * Safe to call more than once: the null check means the adapter and its three listeners are
     * created only on the first call, from initData or refreshTodoList.
     */
    private void initAdapter() {
        if (todoAdapter == null) {
            todoAdapter = new TodoListAdapter(getContext(), this, todoList);
            todoListView.setAdapter(todoAdapter);
            todoListView.setOnItemClickListener(this);
            todoAdapter.setDeleteListener(new TodoListAdapter.OnItemDeleteListener() {
                @Override
                public void onDelete(TodoItem todo) {
                    int index = findTodoIndex(todo);
                    if (index != -1) {
                        MainTodoFragment.allTodos.remove(index);
                        ((MainActivityNew) getActivity()).refreshTodoList();
                        refreshSchemeDates();
                    }
                }
            });
            todoAdapter.setTopListener(new TodoListAdapter.OnItemTopListener() {
                @Override
                public void onTop(TodoItem todo) {
                    int index = findTodoIndex(todo);
                    if (index != -1) {
                        TodoItem topTodo = MainTodoFragment.allTodos.get(index);
                        MainTodoFragment.allTodos.remove(index);
                        MainTodoFragment.allTodos.add(0, topTodo);
                        ((MainActivityNew) getActivity()).refreshTodoList();
                        refreshSchemeDates();
                    }
                }
            });
            // Does not touch allTodos; it only refreshes the main list and the date marks.
            todoAdapter.setFinishListener(new TodoListAdapter.OnItemFinishListener() {
                @Override
                public void onFinished(TodoItem todo) {
                    ((MainActivityNew) getActivity()).refreshTodoList();
                    refreshSchemeDates();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void initView(View rootView) {
        todoListView = rootView.findViewById(R.id.todo_lv);
        noTodoLayout = rootView.findViewById(R.id.cur_date_no_to_do_ll);
        monthDayView = rootView.findViewById(R.id.tv_month_day);
        yearView = rootView.findViewById(R.id.tv_year);
        lunarView = rootView.findViewById(R.id.tv_lunar);
        toolLayout = rootView.findViewById(R.id.rl_tool);
        calendarView = rootView.findViewById(R.id.calendarView);
        currentDayView = rootView.findViewById(R.id.tv_current_day);
        monthDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches call calendarView.b with selectedYear. Only when
                // calendarLayout.d() returns true are the lunar and year labels hidden and the
                // header text replaced by the year alone; the date-selected callback makes those
                // labels visible again.
                if(!calendarLayout.d()){
                    calendarView.b(selectedYear);
                } else {
                    calendarView.b(selectedYear);
                    lunarView.setVisibility(View.GONE);
                    yearView.setVisibility(View.GONE);
                    monthDayView.setText(String.valueOf(selectedYear));
                }
            }
        });
        rootView.findViewById(R.id.today_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.a();
            }
        });
        // Assigned after the header click listener above is set. That listener reads
        // calendarLayout only when clicked, by which time this line has run.
        calendarLayout = rootView.findViewById(R.id.calendarLayout);
        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnYearChangeListener(this);
        yearView.setText(String.valueOf(calendarView.getCurYear()));
        selectedYear = calendarView.getCurYear();
        // Header format is month, then 月, then day, then 日. For example, month 3 and day 14 give
        // "3月14日".
        monthDayView.setText(calendarView.getCurMonth() + "月" + calendarView.getCurDay() + "日");
        lunarView.setText("今日");
        currentDayView.setText(String.valueOf(calendarView.getCurDay()));
        addImageView = rootView.findViewById(R.id.add_iv);
        voiceAddImageView = rootView.findViewById(R.id.voice_add_iv);
    }

    @Override
    public void initListener() {
        addImageView.setOnClickListener(this);
        voiceAddImageView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initAdapter();
        // The date marks can only be built once allTodos exists; otherwise refreshSchemeDates is
        // retried once through handler message 1 after 2000 ms.
        if (MainTodoFragment.allTodos != null) {
            refreshSchemeDates();
        } else {
            handler.sendEmptyMessageDelayed(1, 2000);
        }
        refreshBackground();
    }

    /**
     * Re-filters the list for the selected date and rebuilds all date marks from allTodos.
     * onActivityResult calls it after an add or an edit.
     */
    public void refreshData() {
        refreshTodoList();
        refreshSchemeDates();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result returns before data is read, so data is only dereferenced
        // for RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                PrefsUtil.getInstance().countTextAdd();
                TodoItem todo = (TodoItem) data.getSerializableExtra("KEY_BACK_TODO_DATA");
                ((MainActivityNew) getActivity()).addTodo(todo);
                break;
            case 2:
                TodoItem editedTodo = (TodoItem) data.getSerializableExtra("KEY_BACK_TODO_DATA");

                // An edit returned with empty content is treated as a removal. It is deleted
                // through deleteTodo and taken out of the adapter and allTodos, and the method
                // returns without calling refreshData.
                if (TextUtils.isEmpty(editedTodo.content)) {
                    TodoDatabaseHelper.getInstance(getContext()).deleteTodo(editedTodo);
                    todoAdapter.removeItem(editedTodo);
                    int index = findTodoIndex(editedTodo);
                    if (index != -1) {
                        MainTodoFragment.allTodos.remove(index);
                        ((MainActivityNew) getActivity()).refreshTodoList();
                        refreshSchemeDates();
                    }
                    return;
                }
                ((MainActivityNew) getActivity()).updateTodo(editedTodo);
                break;
            default:
                // Unknown request codes return without refreshing.
                return;
        }
        refreshData();
    }

    private void refreshTodoList() {
        // Returns before allTodos is loaded or before initView has found the list view.
        if (MainTodoFragment.allTodos == null || todoListView == null) {
            return;
        }
        // This local list shadows the field. Matches are collected here first and then copied into
        // the field list.
        List<TodoItem> todoList = new ArrayList<>();
        for (TodoItem todo : MainTodoFragment.allTodos) {
            // A deadline is read as three dash-separated integers: year, month, day.
            // Integer.parseInt drops leading zeros, so a part "03" compares equal to 3. A deadline
            // with fewer than three parts or a non-numeric part throws here.
            if (!TextUtils.isEmpty(todo.deadline)) {
                String[] date = todo.deadline.split("-");
                if (Integer.parseInt(date[0]) == selectedYear &&
                        Integer.parseInt(date[1]) == selectedMonth &&
                        Integer.parseInt(date[2]) == selectedDay) {
                    todoList.add(todo);
                }
            }
        }
        this.todoList.clear();
        this.todoList.addAll(todoList);
        initAdapter();
        todoAdapter.notifyDataSetChanged();
        if (this.todoList.size() == 0) {
            todoListView.setVisibility(View.GONE);
            noTodoLayout.setVisibility(View.VISIBLE);
        } else {
            todoListView.setVisibility(View.VISIBLE);
            noTodoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the date string passed to NewTodoActivity and startVoiceAdd. Month and day go
     * through PadUtil.padTwoDigits.
     */
    private String getSelectedDateString() {
        com.haibin.calendarview.c calendar = calendarView.getSelectedCalendar();
        return calendar.i() + "-" +
                PadUtil.padTwoDigits(calendar.c()) + "-" +
                PadUtil.padTwoDigits(calendar.a());
    }

    private void refreshSchemeDates() {
        // Needs calendarView as well as the list view, because the marks are pushed to it.
        if (MainTodoFragment.allTodos == null || todoListView == null || calendarView == null) {
            return;
        }

        List<com.haibin.calendarview.c> schemes = new ArrayList<>();
        for (TodoItem todo : MainTodoFragment.allTodos) {
            if (!TextUtils.isEmpty(todo.deadline)) {
                String[] date = todo.deadline.split("-");
                schemes.add(createScheme(Integer.parseInt(date[0]),
                        Integer.parseInt(date[1]), Integer.parseInt(date[2]), -1, "1"));
            }
        }
        calendarView.setSchemeDate(schemes);
    }

    private int findTodoIndex(TodoItem todo) {
        for (int i = 0; i < MainTodoFragment.allTodos.size(); i++) {
            if (MainTodoFragment.allTodos.get(i).todoId == todo.todoId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills a new calendar entry through its setters. refreshSchemeDates always passes -1 as color
     * and "1" as text.
     */
    private com.haibin.calendarview.c createScheme(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.c calendar = new com.haibin.calendarview.c();
        calendar.f(year);
        calendar.c(month);
        calendar.a(day);
        calendar.d(color);
        calendar.c(text);
        calendar.a(new com.haibin.calendarview.c.a_2());
        calendar.a(0xFF008800, "假");
        calendar.a(0xFF008800, "节");
        return calendar;
    }

    public void refreshBackground() {
        if (todoListView == null) {
            return;
        }
        // Picks the list background from ChangeSkinActivity.BACKGROUNDS using the index stored
        // under BG_RES_INDEX_CALENDAR, which defaults to 0. It returns early if the view is not
        // yet created.
        todoListView.setBackgroundResource(ChangeSkinActivity.BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_CALENDAR", 0)]);
    }

    @Override
    public void a(int year) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void a(com.haibin.calendarview.c calendar, boolean isClick) {
        lunarView.setVisibility(View.VISIBLE);
        yearView.setVisibility(View.VISIBLE);

        monthDayView.setText(calendar.c() + "月" + calendar.a() + "日");
        yearView.setText(String.valueOf(calendar.i()));
        lunarView.setText(calendar.b());
        selectedYear = calendar.i();
        selectedMonth = calendar.c();
        selectedDay = calendar.a();
        if (MainTodoFragment.allTodos != null) {
            refreshTodoList();
        } else {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons pass the selected date string. The add button uses request code 1, which
        // onActivityResult handles; the voice button hands the date to MainActivityNew.
        switch (view.getId()) {
            case R.id.add_iv:
                Intent intent = new Intent(getContext(), NewTodoActivity.class);
                intent.putExtra("KEY_NEW_CALENDAR_DATE", getSelectedDateString());
                startActivityForResult(intent, 1);
                break;
            case R.id.voice_add_iv:
                ((MainActivityNew) getActivity()).startVoiceAdd(getSelectedDateString());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TodoItem clickedTodo = null;
        switch (parent.getId()) {
            case R.id.todo_lv:
                clickedTodo = todoList.get(position);
                break;
        }
        if (clickedTodo != null) {
            Intent intent = new Intent(getContext(), NewTodoActivity.class);
            intent.putExtra("KEY_OLD_TODO_DATA", clickedTodo);
            startActivityForResult(intent, 2);
        }
    }
}
