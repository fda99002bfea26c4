/*
 * Runs the home screen of a to-do app, showing the same items either as one list or split into
 * four quadrants by the urgent and important flags. loadTodos is the central refresh: it runs
 * first-launch setup, queries the database helper into the static allTodos list, and rebuilds
 * every adapter and listener. Adds, edits, deletes and voice input write through the helper and
 * then patch the list and quadrant collections in place. Permissions, editor results and widget
 * launches arrive through request and result codes, and the database is mirrored between two
 * external storage paths.
 */
package com.liu.thingtodo.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.liu.common.view.SwipeManager;
import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.ChangeSkinActivity;
import com.liu.thingtodo.activity.DeadlineTodoActivity;
import com.liu.thingtodo.activity.MainActivityNew;
import com.liu.thingtodo.activity.MemoWidgetProvider;
import com.liu.thingtodo.activity.MyApplication;
import com.liu.thingtodo.activity.NewTodoActivity;
import com.liu.thingtodo.adapter.TodoAdapter;
import com.liu.thingtodo.adapter.TodoListAdapter;
import com.liu.thingtodo.base.BaseFragment;
import com.liu.thingtodo.data.StorageUtils;
import com.liu.thingtodo.database.TodoDatabaseHelper;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.model.TodoPriority;
import com.liu.thingtodo.util.DateUtil;
import com.liu.thingtodo.util.FileUtils;
import com.liu.thingtodo.util.KeyboardUtil;
import com.liu.thingtodo.util.PrefsUtil;
import com.liu.thingtodo.util.ToastUtil;
import com.liu.thingtodo.view.ArcMenu;
import com.liu.thingtodo.view.SearchClearEditText;

import app.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @功能 首页
 */
public class MainTodoFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Counts calls to loadTodos. Only the first call applies the saved default display mode and
     * may auto-open today's deadlines; searching calls loadTodos again, so later loads skip both.
     */
    private int loadCount = 0;

    /**
     * Backing lists for the four quadrant adapters. They are cleared and refilled from allTodos on
     * each regroup and kept in step on single adds, edits and removals.
     */
    private List<TodoItem> urgentImportantTodos = new ArrayList<>();
    private List<TodoItem> urgentTodos = new ArrayList<>();//紧急
    private List<TodoItem> importantTodos = new ArrayList<>();//重要
    private List<TodoItem> commonTodos = new ArrayList<>();//普通

    private ImageView addIcon;
    private ListView urgentImportantListView;
    private ListView urgentListView;
    private ListView importantListView;

    private ListView commonListView;
    private ListView todoListView;

    private LinearLayout fourKindLayout;
    private ImageView translateIcon;

    private LinearLayout urgentImportantLayout;
    private LinearLayout urgentLayout;
    private LinearLayout importantLayout;
    private LinearLayout commonLayout;
    private FrameLayout indicateLayout;
    private ImageView indicateIcon;
    private LinearLayout searchLayout;
    private RelativeLayout topLayout;
    private SearchClearEditText searchEdit;
    private TextView searchCountText;
    private ImageView searchBackIcon;
    private ImageView searchIcon;
    private TextView deadlineCountText;
    private ArcMenu arcMenu;

    private ImageView deadlineIcon;
    private ImageView todayDeadlineIcon;
    private ImageView voiceIcon;

    private ImageView voiceAddIcon;
    /**
     * Deadline for the next voice-added item, set by startVoiceAdd; an empty value gives the item
     * no deadline.
     */
    private String pendingDeadline;

    /**
     * Static, so it lasts beyond this fragment instance. It stays null until the first loadTodos,
     * and refreshDeadlineCount checks for that before counting.
     */
    public static List<TodoItem> allTodos;

    /**
     * These are replaced with new instances on every loadTodos, so any reference held elsewhere
     * goes stale after a search or reload.
     */
    public TodoAdapter urgentImportantAdapter;
    public TodoAdapter urgentAdapter;
    public TodoAdapter importantAdapter;
    public TodoAdapter commonAdapter;
    public TodoListAdapter todoAdapter;

    private TodoAdapter.OnTopListener topListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * On Android M and later, collects whichever storage permissions are still missing. If none
     * are, data loads at once; otherwise request code 100 is used, and onRequestPermissionsResult
     * loads the data or closes the activity.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permiList = new ArrayList<>();
            if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                permiList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                permiList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Both permissions already granted leaves the list empty, so loading does not wait on
            // a dialog.
            if (permiList.size() == 0) {
                loadTodos("");
            } else {
                String[] permission = new String[permiList.size()];
                permiList.toArray(permission);
                this.requestPermissions(permission, 100);
            }
        }

    }

    /**
     * Only looks up views; listeners and data are attached later by initListener and initData.
     */
    @Override
    public void initView(View rootView) {

        todoListView = rootView.findViewById(R.id.todo_lv);
        addIcon = rootView.findViewById(R.id.add_iv);
        voiceAddIcon = rootView.findViewById(R.id.voice_add_iv);

        translateIcon = rootView.findViewById(R.id.translate_iv);
        fourKindLayout = rootView.findViewById(R.id.four_kind_ll);
        urgentImportantListView =
                rootView.findViewById(R.id.urgent_important_lv);
        urgentListView = rootView.findViewById(R.id.urgent_lv);
        importantListView = rootView.findViewById(R.id.important_lv);
        commonListView = rootView.findViewById(R.id.common_lv);

        urgentImportantLayout =
                rootView.findViewById(R.id.urgent_important_ll);
        urgentLayout = rootView.findViewById(R.id.urgent_ll);
        importantLayout = rootView.findViewById(R.id.important_ll);
        commonLayout = rootView.findViewById(R.id.common_ll);
        indicateIcon = rootView.findViewById(R.id.indicate_iv);
        indicateLayout = rootView.findViewById(R.id.indicate_fl);
        searchIcon = rootView.findViewById(R.id.search_iv);
        searchLayout = rootView.findViewById(R.id.search_ll);
        topLayout = rootView.findViewById(R.id.top_rl);
        searchBackIcon = rootView.findViewById(R.id.search_back_iv);
        searchEdit = rootView.findViewById(R.id.search_et);
        searchCountText = rootView.findViewById(R.id.search_num_tv);

        voiceIcon = rootView.findViewById(R.id.voice_btn);
        todayDeadlineIcon = rootView.findViewById(R.id.today_deadline_btn);
        deadlineIcon = rootView.findViewById(R.id.deadline_iv);
        deadlineCountText = rootView.findViewById(R.id.deadline_num_tv);
        arcMenu = rootView.findViewById(R.id.arcmenu);
    }

    /**
     * Re-derives the count text, the single list, the quadrants and the overdue badge from
     * allTodos. It needs loadTodos to have run, since the adapters are created there.
     */
    public void refreshAll() {
        allTodosCountText();
        todoAdapter.notifyDataSetChanged();

        regroupQuadrants();

        refreshDeadlineCount();
    }

    @Override
    public void initListener() {
        addIcon.setOnClickListener(this);
        translateIcon.setOnClickListener(this);
        urgentImportantListView.setOnItemClickListener(this);

        urgentListView.setOnItemClickListener(this);
        importantListView.setOnItemClickListener(this);
        commonListView.setOnItemClickListener(this);

        searchIcon.setOnClickListener(this);
        searchBackIcon.setOnClickListener(this);

        voiceAddIcon.setOnClickListener(this);

        // Each edit to the search box runs a new database query through loadTodos, which rebuilds
        // all adapters.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString().trim();

                // Text containing a single quote is rejected with a toast and no search runs, so
                // the list keeps its previous results.
                if (search.contains("'")) {
                    ToastUtil.showToast(getString(R.string.key_error));

                    return;
                }

                searchTodos(search);
            }
        });

        voiceIcon.setOnClickListener(this);
        deadlineIcon.setOnClickListener(this);
        todayDeadlineIcon.setOnClickListener(this);
        // Only menu positions 1, 3 and 4 trigger an action; any other position just closes the
        // menu.
        arcMenu.setOnMenuItemClickListener(new ArcMenu.OnMenuItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                switch (pos) {
                    case 1://今日已到期
                        checkTodayDeadlines();
                        break;
                    case 3://皮肤
                        openSkinSettings();
                        break;
                    case 4://语音添加
                        startVoiceAdd("");
                        break;
                }

                // Runs after every item, including unhandled positions, so the menu always
                // collapses after a tap.
                arcMenu.toggleMenu(300);
            }
        });

        todoListView.setOnScrollListener(createScrollListener());
    }


    /**
     * Closes any item left swiped open once the user starts dragging the single list, so an open
     * row does not scroll out of view while still open.
     */
    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    SwipeManager.getInstance().closeOpened();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }

    /**
     * Order matters: the indicator is set up before loading because loadTodos reads its visibility
     * to decide whether to auto-show today's deadlines. Loading may finish later, after a
     * permission dialog.
     */
    @Override
    public void initData() {
        setupIndicator();

        loadOnStart();

        applySkin();//设置首页皮肤

        Activity activity = getActivity();
        // The guide dialog shows on every start until the preference is switched off, defaulting
        // to shown.
        if (PrefsUtil.getInstance().getBoolean("USE_GUIDE_AUTO_SHOW", true)) {
            UseGuideDialogFragment.newInstance().show(getFragmentManager(), "UseGuideDialogFragment");
        }

        //如果是桌面版，直接跳转到新建界面
        if (activity.getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_NEW", false)) {
            openNewTodo(true);
        }

        //如果是桌面版，直接跳转到编辑界面
        if (activity.getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_EDIT", false)) {
            // The edited item travels as a Serializable extra; openEditTodo forwards it to the
            // editor with request code 2.
            TodoItem todoItem = (TodoItem) activity.getIntent().getSerializableExtra("KEY_IS_FROM_DESKTOP_EDIT_ITEM");
            openEditTodo(todoItem);
        }
    }

    /**
     * Each stored preference is an index into ChangeSkinActivity.BACKGROUNDS. The defaults 0 to 4
     * give the single list and the four quadrants different backgrounds until the user picks
     * others.
     */
    public void applySkin() {
        todoListView.setBackgroundResource(ChangeSkinActivity.BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_SINGLE_LIST", 0)]);

        urgentImportantLayout.setBackgroundResource(ChangeSkinActivity.BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_UR_IM", 1)]);
        urgentLayout.setBackgroundResource(ChangeSkinActivity.BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_UR", 2)]);
        importantLayout.setBackgroundResource(ChangeSkinActivity.BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_IM", 3)]);
        commonLayout.setBackgroundResource(ChangeSkinActivity.BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_COMMON", 4)]);
    }

    /**
     * Below Android M runtime permissions do not apply, so data loads directly.
     */
    public void loadOnStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        } else {
            loadTodos("");
        }
    }

    /**
     * The database insert comes first so the returned row id is on the item before it is shown;
     * later edits and deletes use that item.
     */
    public void addTodo(TodoItem todoItem) {
        long id = TodoDatabaseHelper.getInstance(getContext()).insertTodo(todoItem);
        todoItem.todoId = id;

        // Index 0 puts the new item at the top of the single list.
        allTodos.add(0, todoItem);
        todoAdapter.notifyDataSetChanged();

        // The quadrant rule is both flags, then important alone, then urgent alone, then
        // everything else. regroupQuadrants, setupQuadrantAdapters and updateTodo use the same
        // order and must stay in step with it.
        if (todoItem.isImportant == 1 && todoItem.isUrgent == 1) {
            urgentImportantTodos.add(0, todoItem);
            urgentImportantAdapter.notifyDataSetChanged();
        } else if (todoItem.isImportant == 1) {
            importantTodos.add(0, todoItem);
            importantAdapter.notifyDataSetChanged();
        } else if (todoItem.isUrgent == 1) {
            urgentTodos.add(0, todoItem);
            urgentAdapter.notifyDataSetChanged();
        } else {
            commonTodos.add(0, todoItem);
            commonAdapter.notifyDataSetChanged();
        }

        // The copy back to the legacy path runs on a background thread after a 300 ms pause, so
        // the file copy stays off the UI thread. Failures are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    migrateDataFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * The indicator shows until tapped once; the tap saves a false preference so it stays hidden
     * on later starts, then opens today's deadlines.
     */
    private void setupIndicator() {
        if (PrefsUtil.getInstance().getBoolean("IS_DISPLAY_INDICATE", true)) {
            indicateLayout.setVisibility(View.VISIBLE);
            indicateIcon.setVisibility(View.VISIBLE);
            indicateIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    indicateLayout.setVisibility(View.GONE);
                    indicateIcon.setVisibility(View.GONE);
                    PrefsUtil.getInstance().putBoolean("IS_DISPLAY_INDICATE", false);

                    showTodayDeadlines();
                }
            });
        } else {
            indicateLayout.setVisibility(View.GONE);
            indicateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Decides by whether the database file exists under the app's external files path. If it does
     * not, this is treated as a first launch: a legacy database is copied over if present, default
     * pictures are copied from assets, and sample items are inserted only when no legacy database
     * was found. The layout then switches to the four-quadrant view.
     */
    private void initFirstLaunch() {
        File newDbFile = new File(StorageUtils.getExternalFilesPath(getContext()) + "/Phonefreak/Data/" + TodoDatabaseHelper.databaseName);//新目录

        boolean isExist = newDbFile.exists();//新文件是否存在

        // When the file already exists, only the first load of this fragment applies the saved
        // display mode; later loads leave the current view as the user left it.
        if (!isExist) {

            // Must run before the helper is first obtained, so a copied legacy database is in
            // place when the helper opens the file.
            boolean isHasOld = moveLegacyFile();

            //初始化首页数据
            TodoDatabaseHelper.getInstance(getActivity());

            PrefsUtil.getInstance().putBoolean("IS_FIRST_INIT", false);

            //首次打开，拷贝图片到本地可访问目录
            String pics = StorageUtils.getExternalFilesPath(getContext()) + "/Phonefreak/DefaultPics";
            File picsDir = new File(pics);
            if (!picsDir.exists()) {
                picsDir.mkdirs();
            }

            String one = pics + "/1.png";
            String two = pics + "/2.png";
            try {
                FileUtil.copyAssetToFile(getActivity(), "default_one.png", one);
                FileUtil.copyAssetToFile(getActivity(), "default_two.png", two);
            } catch (Exception e) {
                e.printStackTrace();

                ToastUtil.showToast(getString(R.string.pic_init_error));
            }
            // A migrated legacy database already holds the user's items, so samples are added only
            // to a fresh database.
            if (!isHasOld) {
                // 初始化
                List<TodoItem> todoItems = createDefaultTodos();
                for (TodoItem todo : todoItems) {
                    TodoDatabaseHelper.getInstance(getActivity()).insertTodo(todo);
                }
            }
        } else {
            PrefsUtil.getInstance().putBoolean("IS_FIRST_INIT", false);

            // For example, on the second search loadCount is 2, so this returns and neither
            // layout's visibility changes.
            if (loadCount != 1) {
                return;
            }

            if (PrefsUtil.getInstance().getBoolean("DEFAULT_DISPLAY_MODE_ONE", false)) {
                todoListView.setVisibility(View.VISIBLE);
                fourKindLayout.setVisibility(View.GONE);
                return;
            }
        }

        // Reached on a first launch and on the first load when the one-list default is off.
        todoListView.setVisibility(View.GONE);
        fourKindLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds seven sample items that show each flag combination. Create times are the current
     * millisecond offset by -2, -2, -1, 0, +1, +2 and +3, so items 1 and 2 share a value and the
     * rest increase.
     */
    private List<TodoItem> createDefaultTodos() {
        String pics = StorageUtils.getExternalFilesPath(getContext()) + "/Phonefreak/DefaultPics";
        List<TodoItem> list = new ArrayList<>();

        //1
        TodoItem item1 = new TodoItem();
        // Items 1 to 3 get today's date as deadline, so a fresh install already has entries for
        // the today-deadline features.
        item1.createTime = (System.currentTimeMillis() - 2) + "";
        item1.isUrgent = 1;
        item1.isImportant = 0;
        item1.deadline = DateUtil.getTodayDate();
        item1.content = getResources().getString(R.string.thing_init_minus_two);

        //2
        TodoItem item2 = new TodoItem();
        item2.createTime = (System.currentTimeMillis() - 2) + "";
        item2.isUrgent = 1;
        item2.isImportant = 1;
        item2.deadline = DateUtil.getTodayDate();
        // Item 2 starts as finished, so the sample data includes a completed entry.
        item2.isFinish = 1;
        item2.content = getResources().getString(R.string.thing_init_minus_one);

        //3
        TodoItem item3 = new TodoItem();
        item3.createTime = (System.currentTimeMillis() - 1) + "";
        item3.isUrgent = 0;
        item3.isImportant = 1;
        item3.deadline = DateUtil.getTodayDate();
        item3.content = getResources().getString(R.string.thing_init_zero);

        //4
        TodoItem item4 = new TodoItem();
        item4.createTime = System.currentTimeMillis() + "";
        item4.isUrgent = 0;
        item4.isImportant = 0;
        item4.content = getResources().getString(R.string.thing_init_one);

        //5
        TodoItem item5 = new TodoItem();
        item5.createTime = (System.currentTimeMillis() + 1) + "";
        item5.isUrgent = 0;
        item5.isImportant = 1;
        item5.content = getResources().getString(R.string.thing_init_two);
        // Points at the file copied by initFirstLaunch; if that copy failed, the path refers to a
        // missing file.
        item5.picPath = pics + "/1.png";

        //6
        TodoItem item6 = new TodoItem();
        item6.createTime = (System.currentTimeMillis() + 2) + "";
        item6.isUrgent = 1;
        item6.isImportant = 0;
        item6.content = getResources().getString(R.string.thing_init_three);
        item6.picPath = pics + "/2.png";

        //7
        TodoItem item7 = new TodoItem();
        item7.createTime = (System.currentTimeMillis() + 3) + "";
        item7.isUrgent = 1;
        item7.isImportant = 1;
        item7.content = getResources().getString(R.string.thing_init_four);
        item7.picPath = pics + "/2.png";

        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item6);
        list.add(item7);

        return list;
    }

    /**
     * Copies the database from the old root-level external directory to the app's external files
     * directory. Returns true only when the old file existed and the copy did not throw; any
     * exception is printed and gives false.
     */
    private boolean moveLegacyFile() {
        try {
            //老目录文件
            String sdRootPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            //新目录文件
            String sdRootPathNew = StorageUtils.getExternalFilesPath(getContext());

            String oldDbPath = sdRootPath + "/Phonefreak/Data/" + TodoDatabaseHelper.databaseName;
            String newDbPath = sdRootPathNew + "/Phonefreak/Data/" + TodoDatabaseHelper.databaseName;

            File oldDbFile = new File(oldDbPath);
            File newDbFile = new File(newDbPath);

            // Creates both parent directories first so the copy has a destination folder.
            FileUtils.ensureParentDir(oldDbFile);
            FileUtils.ensureParentDir(newDbFile);

            boolean isExist = oldDbFile.exists();//老文件存在

            if (isExist) {//老目录存在
                FileUtils.copyFile(oldDbPath, newDbPath);

                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Mirrors the database back to the legacy location: any old file is deleted, then the current
     * database under the app's external files path is copied there. It is static and uses the
     * application instance, so it can run off the UI thread without this fragment.
     */
    public static void migrateDataFile() {
        //老目录文件
        String sdRootPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        //新目录文件
        String sdRootPathNew = StorageUtils.getExternalFilesPath(MyApplication.instance);

        String oldDbPath = sdRootPath + "/Phonefreak/Data/" + TodoDatabaseHelper.databaseName;
        String newDbPath = sdRootPathNew + "/Phonefreak/Data/" + TodoDatabaseHelper.databaseName;

        File oldDbFile = new File(oldDbPath);
        File newDbFile = new File(newDbPath);

        FileUtils.ensureParentDir(oldDbFile);
        FileUtils.ensureParentDir(newDbFile);

        // Deleting first means the legacy path never keeps an older copy alongside the new one.
        if (oldDbFile.exists()) {
            oldDbFile.delete();
        }

        // If the new database is absent, nothing is copied and the legacy path is left empty.
        boolean isExistNew = newDbFile.exists();//新文件存在
        if (isExistNew) {//新目录文件存在
            FileUtils.copyFile(newDbPath, oldDbPath);
        }
    }

    /**
     * The matching items are handed over through a static list on DeadlineTodoActivity. An empty
     * result shows a toast instead of opening the screen.
     */
    private void openDeadlineTodos() {
        DeadlineTodoActivity.todos = new ArrayList<>();

        for (TodoItem todo : allTodos) {
            if (DateUtil.isOverdue(todo)) {
                DeadlineTodoActivity.todos.add(todo);
            }
        }

        if (DeadlineTodoActivity.todos.size() == 0) {
            showLongToast(getString(R.string.now_no_deadline_todo));
        } else {
            // Request code 3 makes onActivityResult reload everything, since items may have
            // changed in that screen.
            DeadlineTodoActivity.start(this, 3);
        }
    }


    private void openSkinSettings() {
        Intent intent = new Intent(getContext(), ChangeSkinActivity.class);
        startActivityForResult(intent, 4);
    }

    /**
     * Stops at the first item due today, then showTodayDeadlines builds the full list; with none,
     * a short toast is shown.
     */
    private void checkTodayDeadlines() {
        boolean hasTodayDeadline = false;

        for (TodoItem todo : allTodos) {
            if (DateUtil.isDueToday(todo)) {

                hasTodayDeadline = true;

                break;
            }
        }

        if (hasTodayDeadline) {

            showTodayDeadlines();

            return;
        }

        showShortToast(getString(R.string.now_no_today_deadline));
    }

    /**
     * Passes items through a static field on the dialog fragment before showing it. An empty list
     * shows nothing, so callers need no own check.
     */
    private void showTodayDeadlines() {
        List<TodoItem> list = new ArrayList<>();
        for (TodoItem todo : allTodos) {
            if (DateUtil.isDueToday(todo)) {
                list.add(todo);
            }
        }
        if (list.size() > 0) {
            // The static field must be set before show, since the dialog reads it from there.
            DeadlineTodoDialogFragment.todayTodos = list;
            DeadlineTodoDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), DeadlineTodoDialogFragment.class.getName());
        }
    }

    /**
     * Swaps the top bar for the search bar and focuses the field, opening the keyboard.
     */
    private void showSearch() {
        searchLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        searchEdit.requestFocus();
        KeyboardUtil.showKeyboard(searchEdit);
    }

    /**
     * Opens the speech recognizer dialog and turns its text into a new item through saveVoiceTodo.
     * Assumes the audio permission is already held, as startVoiceAdd and
     * onRequestPermissionsResult ensure.
     */
    private void startVoiceRecognition() {
        int count = PrefsUtil.getInstance().getInt("VOICE_ADD_TIP_TIMES", 0);
        // The tip shows for the first five uses: a stored count of 4 still shows it and saves 5,
        // after which it stops.
        if (count < 5) {
            showLongToast(getString(R.string.voice_add_tip));

            count++;
            PrefsUtil.getInstance().putInt("VOICE_ADD_TIP_TIMES", count);
        }

        // Cleared so text from an earlier session is not joined to this one.
        voiceText = "";
        RecognizerDialog dialog = new RecognizerDialog(getContext(), new InitListener() {
            @Override
            public void onInit(int code) {

            }
        });
        // Plain-text results with punctuation are requested; the result handler relies on
        // sentence-ending marks to decide when to save.
        dialog.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
        dialog.setParameter(SpeechConstant.SUBJECT, null);
        dialog.setParameter(SpeechConstant.RESULT_TYPE, "plain");
        dialog.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
        dialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        dialog.setParameter(SpeechConstant.ACCENT, "zh_cn");
        dialog.setParameter(SpeechConstant.VAD_BOS, "4000");
        dialog.setParameter(SpeechConstant.VAD_EOS, "1200");
        dialog.setParameter(SpeechConstant.ASR_PTT, "1");
        dialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Results arrive in chunks and are joined until the text ends with a full-width
                // full stop or question mark.
                voiceText += recognizerResult.getResultString();

                // 句末出现句号或问号时保存
                if (voiceText.endsWith("。") || voiceText.endsWith("？")) {
                    saveVoiceTodo();
                }
            }

            @Override
            public void onError(SpeechError speechError) {

            }
        });

        dialog.show();
    }

    /**
     * Text gathered across recognizer callbacks for the current session.
     */
    String voiceText = "";

    /**
     * Turns voiceText into an item. The localized important and urgent words act as flags only
     * when their first occurrence starts before index 6, and that first occurrence is removed from
     * the content. For example, with the important word at index 0 and the urgent word at index
     * 10, only isImportant is set and only the important word is removed.
     */
    private void saveVoiceTodo() {
        TodoItem item = new TodoItem();

        String important = getString(R.string.important);
        String urgent = getString(R.string.urgent);
        item.createTime = System.currentTimeMillis() + "";
        String content;
        // Both words early gives the urgent-and-important quadrant; then each word alone is tried,
        // and otherwise the text is kept whole with both flags off.
        if (voiceText.contains(important) && voiceText.indexOf(important) < 6 && voiceText.contains(urgent) && voiceText.indexOf(urgent) < 6) {
            item.isImportant = 1;
            item.isUrgent = 1;

            content = voiceText.replaceFirst(important, "").replaceFirst(urgent, "");
        } else if (voiceText.contains(important) && voiceText.indexOf(important) < 6) {
            item.isImportant = 1;
            item.isUrgent = 0;

            content = voiceText.replaceFirst(important, "");
        } else if (voiceText.contains(urgent) && voiceText.indexOf(urgent) < 6) {
            item.isImportant = 0;
            item.isUrgent = 1;

            content = voiceText.replaceFirst(urgent, "");
        } else {
            item.isImportant = 0;
            item.isUrgent = 0;

            content = voiceText;
        }

        item.content = content;
        // Removing a flag word often leaves a leading full-width comma; one such comma is dropped.
        if (item.content.startsWith("，")) {
            item.content = item.content.substring(1);
        }

        if (TextUtils.isEmpty(pendingDeadline)) {
            item.deadline = "";
        } else {
            item.deadline = pendingDeadline;
        }

        // Content of at most one character after trimming, such as only a full stop, counts as
        // nothing recognised and is not saved.
        if (item.content.trim().length() <= 1) {//解析出来没内容
            showLongToast(getString(R.string.no_content));

            return;
        }

        addTodo(item);

        // Only voice adds with a deadline refresh the host's calendar and the overdue badge; this
        // cast requires the host to be MainActivityNew.
        if (!TextUtils.isEmpty(pendingDeadline)) {
            ((MainActivityNew) getActivity()).refreshCalendar();
            refreshDeadlineCount();
        }
    }

    /**
     * Clearing the text fires the search watcher with an empty string, which reloads the full
     * list.
     */
    private void hideSearch() {
        searchLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        searchEdit.setText("");
        KeyboardUtil.hideKeyboard(searchEdit);
    }

    /**
     * The badge shows the number of overdue items and is hidden at zero, so it never shows "0".
     */
    private void refreshDeadlineCount() {
        if (allTodos == null) {
            return;
        }

        int num = 0;
        for (TodoItem todo : allTodos) {
            if (DateUtil.isOverdue(todo)) {
                num++;
            }
        }

        if (num == 0) {
            deadlineCountText.setVisibility(View.GONE);
        } else {
            deadlineCountText.setVisibility(View.VISIBLE);
            deadlineCountText.setText(num + "");
        }
    }

    /**
     * Rebuilds the four lists from allTodos while keeping the existing adapters, unlike
     * setupQuadrantAdapters, which creates new ones. The adapters must exist first.
     */
    private void regroupQuadrants() {
        urgentImportantTodos.clear();
        importantTodos.clear();
        urgentTodos.clear();
        commonTodos.clear();

        for (TodoItem item : allTodos) {
            if (item.isImportant == 1 && item.isUrgent == 1) {
                urgentImportantTodos.add(item);
            } else if (item.isImportant == 1) {
                importantTodos.add(item);
            } else if (item.isUrgent == 1) {
                urgentTodos.add(item);
            } else {
                commonTodos.add(item);
            }
        }

        urgentImportantAdapter.notifyDataSetChanged();
        urgentAdapter.notifyDataSetChanged();
        importantAdapter.notifyDataSetChanged();
        commonAdapter.notifyDataSetChanged();
    }

    public void updateTodo(TodoItem item) {//根据编辑结果刷新
        // The item is updated through the helper and replaced in the single list. It is then
        // removed from all four quadrants and reinserted at the top of the one matching its
        // current flags, so a changed flag moves it to another quadrant.
        TodoDatabaseHelper.getInstance(getContext()).updateTodo(item);
        todoAdapter.replaceItem(item);
        removeFromQuadrants(item);

        if (item.isImportant == 1 && item.isUrgent == 1) {
            urgentImportantTodos.add(0, item);
            urgentImportantAdapter.notifyDataSetChanged();
        } else if (item.isImportant == 1) {
            importantTodos.add(0, item);
            importantAdapter.notifyDataSetChanged();
        } else if (item.isUrgent == 1) {
            urgentTodos.add(0, item);
            urgentAdapter.notifyDataSetChanged();
        } else {
            commonTodos.add(0, item);
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only for widget launches. It sends an explicit broadcast to MemoWidgetProvider carrying
     * the item, then finishes the activity so control returns to the home screen.
     */
    private void sendNewOrChooseBroadcast(boolean fromDesktop, TodoItem item) {
        if (fromDesktop) {
            //跳转到桌面小部件，把数据返回过去
            Intent updateIntent = new Intent("com.lyl.widget.NEW_OR_CHOOSE");
            ComponentName componentName = new ComponentName(getActivity(), MemoWidgetProvider.class);

            updateIntent.setComponent(componentName);
            updateIntent.putExtra("KEY_NEW_OR_CHOOSE_CONTENT", item);
            if (getContext() != null) {
                getContext().sendBroadcast(updateIntent);
            }
            // Runs even when the context was null and no broadcast was sent.
            getActivity().finish();
        }
    }

    /**
     * A search is a full reload with a filter, so every adapter is rebuilt for each query.
     */
    private void searchTodos(String searchWord) {
        loadTodos(searchWord);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_iv:
                openNewTodo(false);
                break;
            // Open swipe rows are closed and forgotten before switching views, so no row stays
            // open in the hidden view.
            case R.id.translate_iv:
                SwipeManager.getInstance().closeOpened();
                SwipeManager.getInstance().clearOpened();

                if (todoListView.getVisibility() == View.VISIBLE) {
                    todoListView.setVisibility(View.GONE);
                    fourKindLayout.setVisibility(View.VISIBLE);
                } else {
                    todoListView.setVisibility(View.VISIBLE);
                    fourKindLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.search_iv:
                showSearch();
                break;
            case R.id.search_back_iv:
                hideSearch();
                break;
            case R.id.voice_add_iv:
            case R.id.voice_btn:
                startVoiceAdd("");
                break;
            case R.id.deadline_iv:
                openDeadlineTodos();
                break;
            case R.id.today_deadline_btn:
                checkTodayDeadlines();
                break;
        }
    }

    public void startVoiceAdd(String deadline) {
        // The deadline is stored before any permission request, so it is still available when
        // recognition starts from onRequestPermissionsResult.
        pendingDeadline = deadline;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permiList = new ArrayList<>();

            if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                permiList.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permiList.size() == 0) {
                startVoiceRecognition();//语音添加
            } else {
                String[] permission = new String[permiList.size()];
                permiList.toArray(permission);
                this.requestPermissions(permission, 101);
            }
        } else {
            startVoiceRecognition();//语音添加
        }
    }

    /**
     * Request code 1; the flag lets the editor know it was started from the home-screen widget.
     */
    public void openNewTodo(boolean fromDesktopNew) {
        Intent intent = new Intent(getContext(), NewTodoActivity.class);
        intent.putExtra("KEY_IS_FROM_DESKTOP_NEW", fromDesktopNew);
        startActivityForResult(intent, 1);//添加待办
    }

    /**
     * Request code 2; the existing item is passed so the editor can prefill it and return it
     * changed.
     */
    public void openEditTodo(TodoItem item) {
        Intent intent = new Intent(getContext(), NewTodoActivity.class);
        intent.putExtra("KEY_OLD_TODO_DATA", item);
        startActivityForResult(intent, 2);
    }

    /**
     * Cancelled or failed results are ignored, so items change only on RESULT_OK. Each request
     * code maps to one launcher in this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {

            return;
        }

        TodoItem item;
        switch (requestCode) {
            case 1://新建返回
                PrefsUtil.getInstance().countTextAdd();

                item = (TodoItem) data.getSerializableExtra("KEY_BACK_TODO_DATA");
                addTodo(item);

                // The widget flag is read from the activity's launch intent, so only
                // widget-launched adds broadcast and finish.
                sendNewOrChooseBroadcast(getActivity().getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_NEW", false), item);

                break;
            case 2://编辑返回
                item = (TodoItem) data.getSerializableExtra("KEY_BACK_TODO_DATA");

                // An empty content field returned from the editor means removal. The record is
                // deleted from the database and dropped from the list and from every quadrant.
                if (TextUtils.isEmpty(item.content)) {//内容为空就是删除
                    TodoDatabaseHelper.getInstance(getContext()).deleteTodo(item);
                    todoAdapter.removeItem(item);
                    removeFromQuadrants(item);

                } else {
                    updateTodo(item);
                }

                // The deleted or updated item is sent back to the widget in both cases.
                sendNewOrChooseBroadcast(getActivity().getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_EDIT", false), item);

                break;
            // The deadline screen may have changed or finished items, so everything is reloaded
            // and the badge recounted.
            case 3://到期列表返回
                loadTodos("");
                refreshDeadlineCount();
                break;
            // Last case, so the missing break has no effect.
            case 4://皮肤设置返回
                applySkin();
        }
    }

    /**
     * Shows the size of allTodos, which after a search is the number of matches.
     */
    private void allTodosCountText() {
        searchCountText.setText(getString(R.string.all_pieces, "" + allTodos.size()));
    }

    /**
     * Code 100 is the storage request from requestStoragePermissions and 101 the audio request
     * from startVoiceAdd.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (allPermissionsGranted(grantResults)) {
                    loadTodos("");
                } else {
                    showLongToast(getString(R.string.permission_fail_data_can_not_save_long));

                    // Without storage access the activity is closed instead of showing an empty
                    // list.
                    getActivity().finish();
                }
                break;
            case 101:
                if (allPermissionsGranted(grantResults)) {
                    startVoiceRecognition();
                } else {
                    showLongToast(getString(R.string.no_record_right));
                }
                break;
        }
    }

    /**
     * Returns false on the first denied result; an empty array counts as granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reloads everything for a search string, where an empty string means all items. It creates a
     * new single-list adapter and new quadrant adapters each time, so listener wiring is redone on
     * every call.
     */
    private void loadTodos(String searchstr) {
        loadCount++;

        // Runs before the query so a migrated database or sample items are present when it runs.
        initFirstLaunch();

        allTodos = TodoDatabaseHelper.getInstance(getContext()).searchTodos(searchstr);

        allTodosCountText();//搜索结果

        todoAdapter = new TodoListAdapter(getContext(), this, allTodos);
        // Removal from the single list is mirrored into the quadrants, and the badge is recounted
        // since the item may have been overdue.
        todoAdapter.setDeleteListener(new TodoListAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(TodoItem item) {
                removeFromQuadrants(item);
                refreshDeadlineCount();
            }
        });

        todoAdapter.setFinishListener(new TodoListAdapter.OnItemFinishListener() {
            @Override
            public void onFinished(TodoItem item) {
                regroupQuadrants();
            }
        });

        todoAdapter.setTopListener(new TodoListAdapter.OnItemTopListener() {
            @Override
            public void onTop(TodoItem item) {
                regroupQuadrants();
            }
        });

        todoListView.setAdapter(todoAdapter);
        todoListView.setOnItemClickListener(this);


        // Must follow the allTodos assignment, since the quadrants are filled from it.
        setupQuadrantAdapters();

        // Auto-showing today's deadlines happens only on the first load and only after the
        // indicator is gone, since tapping the indicator already opens that dialog.
        if (loadCount == 1) {
            if (indicateLayout.getVisibility() == View.GONE) {
                if (PrefsUtil.getInstance().getBoolean("AUTO_POP_TODAY_DEADLINE", false)) {
                    showTodayDeadlines();
                }
            }
        }

    }

    /**
     * 从四个象限的adapter中移除该事项
     */
    private void removeFromQuadrants(TodoItem item) {
        // The item is passed to all four adapters, so callers need not know which quadrant holds
        // it.
        urgentImportantAdapter.removeItem(item);
        importantAdapter.removeItem(item);
        urgentAdapter.removeItem(item);
        commonAdapter.removeItem(item);
    }


    /**
     * Splits allTodos by the same flag order as addTodo and regroupQuadrants, then creates and
     * attaches a new adapter per quadrant, each bound to its list and priority. Listeners feed
     * changes back to the single list.
     */
    private void setupQuadrantAdapters() {
        urgentImportantTodos.clear();
        importantTodos.clear();
        urgentTodos.clear();
        commonTodos.clear();

        for (TodoItem item : allTodos) {
            if (item.isImportant == 1 && item.isUrgent == 1) {
                urgentImportantTodos.add(item);
            } else if (item.isImportant == 1) {
                importantTodos.add(item);
            } else if (item.isUrgent == 1) {
                urgentTodos.add(item);
            } else {
                commonTodos.add(item);
            }
        }
        //构造适配器


        urgentImportantAdapter = new TodoAdapter(getContext(), this, urgentImportantTodos, TodoPriority.URGENT_IMPORTANT);
        urgentImportantListView.setAdapter(urgentImportantAdapter);

        urgentAdapter = new TodoAdapter(getContext(), this, urgentTodos, TodoPriority.URGENT);
        urgentListView.setAdapter(urgentAdapter);

        importantAdapter = new TodoAdapter(getContext(), this, importantTodos, TodoPriority.IMPORTANT);
        importantListView.setAdapter(importantAdapter);

        commonAdapter = new TodoAdapter(getContext(), this, commonTodos, TodoPriority.COMMOM);
        commonListView.setAdapter(commonAdapter);


        // A changed urgency goes through updateTodo, which moves the item into the quadrant
        // matching its new flags.
        TodoAdapter.OnUrgencyListener listener = new TodoAdapter.OnUrgencyListener() {
            @Override
            public void onUrgency(TodoItem todo) {
                updateTodo(todo);
            }
        };

        // One shared instance serves all four adapters, since updateTodo finds the right quadrant
        // itself.
        urgentImportantAdapter.setUrgencyListener(listener);
        urgentAdapter.setUrgencyListener(listener);
        importantAdapter.setUrgencyListener(listener);
        commonAdapter.setUrgencyListener(listener);

        // A quadrant delete removes the item from the single list and recounts the badge;
        // loadTodos wires the reverse direction.
        urgentImportantAdapter.setDeleteListener(createDeleteListener());
        urgentAdapter.setDeleteListener(createDeleteListener());
        importantAdapter.setDeleteListener(createDeleteListener());
        commonAdapter.setDeleteListener(createDeleteListener());

        // Finishing in a quadrant only redraws the single list, while finishing in the single list
        // regroups the quadrants.
        urgentImportantAdapter.setFinishListener(getRefreshListener());
        urgentAdapter.setFinishListener(getRefreshListener());
        importantAdapter.setFinishListener(getRefreshListener());
        commonAdapter.setFinishListener(getRefreshListener());

        urgentImportantAdapter.setTopListener(getTopListener());
        urgentAdapter.setTopListener(getTopListener());
        importantAdapter.setTopListener(getTopListener());
        commonAdapter.setTopListener(getTopListener());
    }

    /**
     * One instance is created lazily and shared by all four quadrant adapters.
     * createDeleteListener, by contrast, makes a new one each call.
     */
    private TodoAdapter.OnTopListener getTopListener() {
        if (topListener == null) {
            topListener = new TodoAdapter.OnTopListener() {
                @Override
                public void onTop(TodoItem todo) {
                    // Moving to the top happens in the single list; the quadrants are not
                    // reordered here.
                    todoAdapter.moveToTop(todo);
                }
            };
        }

        return topListener;
    }

    /**
     * 创建删除事项的监听
     */
    private TodoAdapter.OnDeleteListener createDeleteListener() {
        // Each call returns a new listener, so each quadrant gets its own instance; all behave the
        // same.
        return new TodoAdapter.OnDeleteListener() {
            @Override
            public void onDelete(TodoItem todo) {
                todoAdapter.removeItem(todo);
                refreshDeadlineCount();
            }
        };
    }

    private TodoAdapter.OnFinishListener refreshListener;

    /**
     * Created on first use and then shared by all four quadrant adapters, including adapters
     * rebuilt by later loads.
     */
    private TodoAdapter.OnFinishListener getRefreshListener() {
        if (refreshListener == null) {
            refreshListener = new TodoAdapter.OnFinishListener() {
                @Override
                public void onFinish(TodoItem todo) {
                    todoAdapter.notifyDataSetChanged();
                }
            };
        }

        return refreshListener;
    }


    /**
     * Closes the database when the fragment is destroyed; any later helper use must reopen it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        TodoDatabaseHelper.getInstance(getContext()).closeDatabase();
        TodoDatabaseHelper.getInstance(getContext()).close();
    }

    /**
     * The position indexes the list backing the clicked view, so each list must match its
     * adapter's data. An unmatched view id leaves the item null and opens nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TodoItem todoItem = null;
        switch (parent.getId()) {
            case R.id.common_lv:
                todoItem = commonTodos.get(position);
                break;
            case R.id.important_lv:
                todoItem = importantTodos.get(position);
                break;
            case R.id.todo_lv:
                todoItem = allTodos.get(position);
                break;
            case R.id.urgent_important_lv:
                todoItem = urgentImportantTodos.get(position);
                break;
            case R.id.urgent_lv:
                todoItem = urgentTodos.get(position);
                break;
        }

        if (todoItem != null) {
            openEditTodo(todoItem);
        }
    }

    /**
     * Recounts on each return to the screen, since items may cross their deadline while it is in
     * the background.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshDeadlineCount();
    }
}
