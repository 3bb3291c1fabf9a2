// Stand-in for the xUtils 2 library (not served by any registry): only the members this app calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Annotation-driven view injection on the handler's own class: @ContentView calls the handler's
 * public setContentView(int), @ViewInject fields get the view found by id, and @OnClick methods
 * become the click listeners of the views found by id.
 */
public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        injectObject(activity, activity, null);
    }

    public static void inject(View view) {
        injectObject(view, null, view);
    }

    public static void inject(Object handler, View view) {
        injectObject(handler, null, view);
    }

    private static void injectObject(final Object handler, Activity activity, View root) {
        Class<?> type = handler.getClass();

        ContentView contentView = type.getAnnotation(ContentView.class);
        if (contentView != null) {
            try {
                type.getMethod("setContentView", int.class).invoke(handler, contentView.value());
            } catch (NoSuchMethodException e) {
                // Only handlers with a public setContentView(int) (activities) take a layout.
            } catch (Exception e) {
                Log.e(TAG, "setContentView failed for " + type.getName(), e);
            }
        }

        for (Field field : type.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = find(activity, root, inject.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (Exception e) {
                Log.e(TAG, "cannot inject " + type.getName() + "." + field.getName(), e);
            }
        }

        for (final Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(handler, v);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            for (int id : onClick.value()) {
                View view = find(activity, root, id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    private static View find(Activity activity, View root, int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }
}
