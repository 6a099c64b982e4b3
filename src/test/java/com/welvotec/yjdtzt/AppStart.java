package com.welvotec.yjdtzt;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (see README): starts the server stand-in, launches a launcher activity under
 * Robolectric, prints the texts its screen shows and writes target/screens/<Activity>.png.
 * Run with: mvn -q test -Dtest=AppStart [-Dstart=LoadingActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final String[] LAUNCHERS = {
        "com.welvotec.yjdtzt.yyztlib.main.Activity.YyztLoginActivity",
        "com.welvotec.yzhd.login.LoadingActivity",
    };

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String wanted = System.getProperty("start", "YyztLoginActivity");
        String server = "LoadingActivity".equals(wanted) ? AppTestSupport.startYzhd() : AppTestSupport.startServer();
        String name = null;
        for (String l : LAUNCHERS) {
            // Matching on "." plus the name means "LoadingActivity" matches only the name ending
            // in ".LoadingActivity". When more than one name matches, the last match wins.
            if (l.endsWith("." + wanted)) name = l;
        }
        if (name == null) throw new IllegalArgumentException("no launcher " + wanted);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        // The condition always holds, so this idles the main looper exactly once and runs the work
        // the activity posted before its screen is read.
        AppTestSupport.waitUntil(() -> true);
        System.out.println("server stand-in: " + server);
        System.out.println("screen: " + cls.getSimpleName());
        for (String t : AppTestSupport.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + t);
        }
        String dialog = AppTestSupport.dialogText();
        // dialogText returns "" when no dialog shows, so the dialog block is skipped. Each new
        // line in the dialog text is indented under the heading.
        if (dialog.length() > 0) System.out.println("dialog:\n  " + dialog.replace("\n", "\n  "));
        System.out.println("picture: " + AppTestSupport.screenshot(activity, cls.getSimpleName()));
    }
}
