package com.welvotec.yjdtzt;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric 4.18.1's own shadows keep a TabActivity's tabs in a TabHost of their own, apart from the layout's:
 * ShadowTabActivity.getTabHost() returns a new TabHost, ShadowTabHost.addTab() only lists the TabSpec (its
 * indicator never reaches the layout's TabWidget) and starts no content. The first three shadows here let
 * Android's own TabActivity, TabHost and TabSpec run instead. Android's LocalActivityManager.startActivity
 * cannot run on this host (ActivityThread.startActivityNow needs the system context and package-manager calls
 * Robolectric's ActivityThread does not have), so {@link LocalActivities} builds the tab's activity with
 * Robolectric (created, started, resumed; its window not attached) and hands its window to the TabHost.
 * Use with {@code @Config(shadows = {ShadowTabActivityHost.Tabs.class, ShadowTabActivityHost.Host.class,
 * ShadowTabActivityHost.Spec.class, ShadowTabActivityHost.LocalActivities.class})}.
 */
public class ShadowTabActivityHost {
    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class LocalActivities {
        private final Map<String, Activity> started = new HashMap<String, Activity>();

        @Implementation
        @SuppressWarnings("unchecked")
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            Activity a = started.get(id);
            if (a == null) {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                a = Robolectric.buildActivity(c, intent).create().start().postCreate(null).resume().get();
                started.put(id, a);
            }
            return a.getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }
    }
}
