/*
 * Renders the app's launcher activity on a fixed phone-sized screen under Robolectric's native
 * graphics and writes what it draws to PNG files. The activity is found through the package's
 * launch intent and driven to visible. It is then drawn once in software to start.png and once
 * through PixelCopy, whose copy is saved only when it succeeds.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** "start" run: mvn -B test -Pstart -> target/screenshots/start.png: launches the launcher activity as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartRun {
  @Test
  public void start() throws Exception {
    // Every media source gets a 1000 ms duration and no preparation delay, since Robolectric's
    // MediaPlayer otherwise rejects sources it has no information for.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> cls =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // visible() attaches the window, so the decor view is laid out with a real width and height
    // for the bitmaps.
    Activity a = Robolectric.buildActivity(cls, launch).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();

    View root = a.getWindow().getDecorView();
    File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
    dir.mkdirs();
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    save(bmp, new File(dir, "start.png"));

    Bitmap pc = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    // -1 marks that the PixelCopy callback has not run; the callback is posted to the main looper,
    // so the idle below must run before res is read.
    int[] res = {-1};
    PixelCopy.request(a.getWindow(), pc, r -> res[0] = r, new Handler(Looper.getMainLooper()));
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("PixelCopy result=" + res[0] + " renderMode="
        + System.getProperty("robolectric.pixelCopyRenderMode"));
    if (res[0] == PixelCopy.SUCCESS) save(pc, new File(dir, "start-pixelcopy.png"));
  }

  static void save(Bitmap b, File f) throws Exception {
    try (FileOutputStream out = new FileOutputStream(f)) {
      // PNG ignores the quality argument; a false return becomes an error, and the stream is
      // closed either way.
      if (!b.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new AssertionError("compress failed");
    }
    System.out.println("wrote " + f + " " + b.getWidth() + "x" + b.getHeight());
  }
}
