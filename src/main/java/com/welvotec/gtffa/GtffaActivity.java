/*
 * Activity base that runs after every setContentView overload. It binds fields marked with
 * ViewInject to their views by reflection, and wires named handler methods as click and
 * item-selection listeners. Field lookup climbs from the runtime class up to this class, while
 * handler lookup climbs the whole hierarchy and can reach private methods. A missing view, a type
 * mismatch or a missing method is logged and that binding skipped. Unchecked exceptions thrown
 * inside a handler reach the caller unwrapped.
 */
package com.welvotec.gtffa;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welvotec.gtffa.annotation.view.Select;
import com.welvotec.gtffa.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 界面基类：setContentView 之后立即按 {@link ViewInject} 把控件绑定到字段，并挂上点击/选中方法。
 * 控件类型与字段不符时不赋值（只记日志），其他字段照常绑定。
 */
public class GtffaActivity extends Activity {
	private static final String TAG = "GtffaActivity";

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	/** 绑定本类及各父类中带 @ViewInject 的字段 */
	private void injectViews() {
		// getDeclaredFields covers one class only, so the loop climbs the superclasses to bind
		// inherited fields. It stops before this class, whose own fields are not scanned.
		for (Class<?> c = getClass(); c != null && c != GtffaActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					bind(field, inject);
				}
			}
		}
	}

	private void bind(Field field, ViewInject inject) {
		View view = findViewById(inject.id());
		if (view == null) {
			Log.w(TAG, "no view for field " + field.getName());
			return;
		}
		// isInstance also accepts subclasses, e.g. a Button view for a TextView field; null views
		// were already ruled out above.
		if (!field.getType().isInstance(view)) {
			Log.w(TAG, field.getName() + " is " + field.getType().getSimpleName() + ", view is " + view.getClass().getSimpleName());
			return;
		}
		try {
			field.setAccessible(true);
			field.set(this, view);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "cannot set " + field.getName(), e);
			return;
		}
		// An empty name, which is the default, means no click listener is set.
		if (inject.click().length() > 0) {
			final Method m = findMethod(inject.click(), View.class);
			if (m != null) {
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						call(m, v);
					}
				});
			}
		}
		Select select = inject.select();
		// When both names are empty, as in the Select default, the view's selection listener is
		// left untouched; for views that are not AdapterViews, select is ignored.
		if (view instanceof AdapterView && (select.selected().length() > 0 || select.noSelected().length() > 0)) {
			final Method selected = select.selected().length() > 0
					? findMethod(select.selected(), AdapterView.class, View.class, int.class, long.class) : null;
			final Method nothing = select.noSelected().length() > 0
					? findMethod(select.noSelected(), AdapterView.class) : null;
			((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					if (selected != null) call(selected, parent, v, position, id);
				}

				public void onNothingSelected(AdapterView<?> parent) {
					if (nothing != null) call(nothing, parent);
				}
			});
		}
	}

	private Method findMethod(String name, Class<?>... params) {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, params);
				// Lets private and protected handlers be invoked through call().
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// 继续在父类中找
			}
		}
		Log.e(TAG, "no method " + name);
		return null;
	}

	private void call(Method m, Object... args) {
		try {
			// InvocationTargetException is unwrapped, so a handler's unchecked exception
			// propagates as itself; a checked cause is wrapped in IllegalStateException.
			m.invoke(this, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new IllegalStateException(t);
		}
	}
}
