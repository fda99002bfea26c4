package com.liu.thingtodo;

import com.liu.thingtodo.activity.MyApplication;

import java.lang.reflect.Field;

/**
 * The application under test (robolectric.properties): Robolectric keeps static fields from one
 * test to the next, so the singletons bound to the previous test's application are dropped first.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        String[][] singletons = {{"com.liu.thingtodo.util.PrefsUtil", "instance"},
                {"app.util.LoadingDialog", "instance"}, {"com.liu.thingtodo.util.SoundPlayer", "instance"},
                {"com.liu.thingtodo.database.TodoDatabaseHelper", "instance"},
                {"com.liu.thingtodo.database.TodoDatabaseHelper", "database"}};
        try {
            for (String[] singleton : singletons) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
