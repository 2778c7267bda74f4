// Stand-in for the xUtils library's ViewUtils: binds @ViewInject fields and @OnClick methods to views.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object holder, View root) {
        try {
            // The holder's own classes only; the platform's hold no annotations.
            for (Class<?> c = holder.getClass(); c != null && !c.getName().startsWith("android.")
                    && !c.getName().startsWith("java."); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    ViewInject vi = f.getAnnotation(ViewInject.class);
                    if (vi != null) {
                        f.setAccessible(true);
                        f.set(holder, root.findViewById(vi.value()));
                    }
                }
                for (final Method m : c.getDeclaredMethods()) {
                    OnClick oc = m.getAnnotation(OnClick.class);
                    if (oc == null) continue;
                    m.setAccessible(true);
                    View.OnClickListener l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                m.invoke(holder, v);
                            } catch (Exception e) {
                                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                            }
                        }
                    };
                    for (int id : oc.value()) {
                        View v = root.findViewById(id);
                        if (v != null) v.setOnClickListener(l);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
