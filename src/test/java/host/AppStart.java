/*
 * Setup order matters here: Host prepares the media store, permissions and service binding before
 * any activity exists. The start page then runs on Robolectric's paused main looper, and the
 * activity it asks for is read from its shadow rather than launched by the framework. MainActivity
 * is then built by hand from that captured intent. The laid-out decor view is both walked for
 * visible text and drawn into a bitmap that is saved as a PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.activity.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part, launches StartPageActivity, follows it into MainActivity, prints the
 * texts on the screen and writes the screen to target/screens/main.png.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Host goes first, so the start page finds the sample media store, granted permissions and
        // the bound service already in place.
        Host.device();
        Host.service();
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Two seconds of looper time let the start page's queued work run until it has asked for
        // its next activity; if it had not, getNextStartedActivity would return null and the next
        // line would throw.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("StartPageActivity opened " + next.getComponent().getClassName());
        // Building MainActivity with the captured intent keeps any extras the start page put into
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // One more second lets MainActivity's posted work run before the screen is read and drawn.
        ShadowLooper.idleMainLooper(Duration.ofSeconds(1).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        View root = main.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero, so this relies on setup having measured the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/main.png");
        // Creates target/screens when a run starts without it, so the file can be opened.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view returns before its own text or its children are read, so nothing
        // beneath it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with some text are printed; buttons, being TextView subclasses, count
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
