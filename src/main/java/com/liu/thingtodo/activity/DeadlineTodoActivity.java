package com.liu.thingtodo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.liu.phonefreak.R;
import com.liu.thingtodo.adapter.TodoListAdapter;
import com.liu.thingtodo.database.TodoDatabaseHelper;
import com.liu.thingtodo.fragment.DeadlineTodoDialogFragment;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DeadlineTodoActivity extends AppCompatActivity implements OnItemClickListener {

	public static void start(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getContext(), DeadlineTodoActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	private ListView listView;

	/**
	 * Must be set before onCreate runs, since initList and showExpiredDialog iterate it.
	 * onItemClick also reads rows from it by list position.
	 */
	public static List<TodoItem> todos;
	public TodoListAdapter adapter;
	private ImageView backButton;

	private void updateTodo(TodoItem todo) {
		TodoDatabaseHelper.getInstance(DeadlineTodoActivity.this).updateTodo(todo);
		adapter.replaceItem(todo);
	}

	private void showExpiredDialog() {
		List<TodoItem> list = new ArrayList<TodoItem>();
		for (TodoItem todo : todos) {
			if (DateUtil.isDueToday(todo)) {
				list.add(todo);
			}
		}

		if (list.size() > 0) {
			DeadlineTodoDialogFragment.todayTodos = list;

			DeadlineTodoDialogFragment.newInstance().show(getSupportFragmentManager(),
					DeadlineTodoDialogFragment.class.getName());
		}
	}

	private void setStatusBarTransparent() {
		/**
		 * 沉浸式状态栏
		 */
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

	private void initList() {
		adapter = new TodoListAdapter(this, null, todos);
		adapter.setDeleteListener(new TodoListAdapter.OnItemDeleteListener() {

			@Override
			public void onDelete(TodoItem todo) {
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showExpiredDialog();
	}

	public void findViews() {
		listView = findViewById(R.id.todo_lv);
		backButton = findViewById(R.id.back_iv);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 2:
			TodoItem editedTodo = (TodoItem) data.getSerializableExtra("KEY_BACK_TODO_DATA");
			if (TextUtils.isEmpty(editedTodo.content)) {
				// 清空Todo
				TodoDatabaseHelper.getInstance(DeadlineTodoActivity.this).deleteTodo(editedTodo);
				adapter.removeItem(editedTodo);
			} else {
				updateTodo(editedTodo);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Records RESULT_OK for the caller and finishes directly instead of calling super.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTransparent();
		setContentView(R.layout.activity_deadline_todo);

		findViews();
		initList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TodoItem todo = null;
		switch (parent.getId()) {
		case R.id.todo_lv:
			todo = todos.get(position);
			break;
		}
		if (todo != null) {
			Intent intent = new Intent(this, NewTodoActivity.class);
			intent.putExtra("KEY_OLD_TODO_DATA", todo);
			startActivityForResult(intent, 2);
		}
	}

}
