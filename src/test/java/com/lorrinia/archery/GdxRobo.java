package com.lorrinia.archery;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Frame driver: runs AndroidLauncher under Robolectric. The GLSurfaceView's GL thread never gets
 * a surface here, so the test thread plays it: surface callbacks, then one onDrawFrame per frame
 * (each 1/60 s long), with touches and keys sent as Android events.
 */
public final class GdxRobo {
  public final ActivityController<AndroidLauncher> controller;
  public final AndroidLauncher activity;
  public final AndroidGraphics graphics;
  public final View view;
  final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
      new Class<?>[] {GL10.class}, (p, m, a) -> {
        if (m.getName().equals("glGetString")) {
          return (Integer) a[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 robolectric" : "";
        }
        return m.getReturnType() == int.class ? (Object) 0 : null;
      });

  private GdxRobo() {
    ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    // Static state outlives a test in the same sandbox: each start gets a fresh asset manager.
    Assets.assetManager = new com.badlogic.gdx.assets.AssetManager();
    controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
    activity = controller.get();
    // The device has a SIM of provider "1", which the billing library reads.
    shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46000");
    graphics = (AndroidGraphics) activity.getGraphics();
    view = graphics.getView();
  }

  /** Builds the activity and runs MainGame.create() (no frame yet). */
  public static GdxRobo start() {
    GdxRobo robo = new GdxRobo();
    robo.graphics.onSurfaceCreated(robo.gl10, null);
    robo.graphics.onSurfaceChanged(robo.gl10, robo.view.getWidth(), robo.view.getHeight());
    return robo;
  }

  /** Starts the game and runs frames until the main menu shows. */
  public static GdxRobo toMenu() {
    GdxRobo robo = start();
    robo.until(() -> robo.activity.game.getScreen() == robo.activity.game.mainMenuScreen, 20000);
    return robo.frames(2);
  }

  public GdxRobo frame() {
    try {
      Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
      last.setAccessible(true);
      last.setLong(graphics, System.nanoTime() - 16_666_667L);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    graphics.onDrawFrame(gl10);
    ShadowLooper.idleMainLooper();
    return this;
  }

  public GdxRobo frames(int n) {
    for (int i = 0; i < n; i++) frame();
    return this;
  }

  /** Runs frames until the condition holds; fails after max frames. */
  public GdxRobo until(BooleanSupplier condition, int max) {
    for (int i = 0; !condition.getAsBoolean(); i++) {
      if (i == max) throw new AssertionError("condition not reached in " + max + " frames");
      frame();
    }
    return this;
  }

  /** Waits (real time, up to 5 s) for a background thread's result to reach the main looper. */
  public GdxRobo waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
    }
    return this;
  }

  private void touch(int action, float x, float y) {
    long t = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
    activity.dispatchTouchEvent(event);
    event.recycle();
    frame();
  }

  /** Taps the centre of an actor, through the window like a finger. */
  public GdxRobo tap(Actor actor) {
    Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    p = actor.getStage().stageToScreenCoordinates(p);
    touch(MotionEvent.ACTION_DOWN, p.x, p.y);
    touch(MotionEvent.ACTION_UP, p.x, p.y);
    return this;
  }

  /** Drags in stage coordinates of the given stage, in steps, then releases. */
  public GdxRobo drag(Stage stage, float x1, float y1, float x2, float y2) {
    Vector2 a = stage.stageToScreenCoordinates(new Vector2(x1, y1));
    Vector2 b = stage.stageToScreenCoordinates(new Vector2(x2, y2));
    touch(MotionEvent.ACTION_DOWN, a.x, a.y);
    for (int i = 1; i <= 5; i++) {
      touch(MotionEvent.ACTION_MOVE, a.x + (b.x - a.x) * i / 5, a.y + (b.y - a.y) * i / 5);
    }
    touch(MotionEvent.ACTION_UP, b.x, b.y);
    return this;
  }

  public GdxRobo key(int androidKeyCode) {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, androidKeyCode));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, androidKeyCode));
    return frame();
  }

  /** The stages that take input now, in input order. */
  public List<Stage> stages() {
    List<Stage> stages = new ArrayList<>();
    InputProcessor p = Gdx.input.getInputProcessor();
    if (p instanceof InputMultiplexer) {
      for (InputProcessor q : ((InputMultiplexer) p).getProcessors()) {
        if (q instanceof Stage) stages.add((Stage) q);
      }
    } else if (p instanceof Stage) {
      stages.add((Stage) p);
    }
    return stages;
  }

  /** The first actor with this name on the input stages. */
  public Actor find(String name) {
    for (Stage s : stages()) {
      Actor a = s.getRoot().findActor(name);
      if (a != null) return a;
    }
    return null;
  }

  /** What is showing: the screen and the actors on its stages (class, name, position, size, visible). */
  public String describe() {
    StringBuilder out = new StringBuilder("screen: " + activity.game.getScreen().getClass().getSimpleName() + "\n");
    for (Stage s : stages()) {
      out.append("stage ").append((int) s.getWidth()).append('x').append((int) s.getHeight()).append('\n');
      describe(s.getRoot(), "  ", out);
    }
    return out.toString();
  }

  private static void describe(Group group, String indent, StringBuilder out) {
    for (Actor a : group.getChildren()) {
      StringBuilder what = new StringBuilder(a instanceof Window ? " title=" + ((Window) a).getTitleLabel().getText() : "");
      for (EventListener l : a.getListeners()) {
        if (l.getClass().getName().startsWith("com.lorrinia")) what.append(" on tap: ").append(l.getClass().getSimpleName());
      }
      out.append(String.format("%s%s name=%s at (%.0f,%.0f) size %.0fx%.0f%s%s%n", indent,
          a.getClass().getName().replaceAll(".*[.]", ""), a.getName(), a.getX(), a.getY(), a.getWidth(), a.getHeight(),
          a.isVisible() ? "" : " hidden", what));
      if (a instanceof Group) describe((Group) a, indent + "  ", out);
    }
  }

  /** Finishes the activity; a helper thread plays the GL thread that graphics.destroy() waits for. */
  public void finishAndDestroy() throws InterruptedException {
    Thread main = Thread.currentThread();
    Thread gl = new Thread(() -> {
      while (main.getState() != Thread.State.WAITING) Thread.onSpinWait();
      graphics.onDrawFrame(gl10);
    }, "fake-GL-thread");
    activity.finish();
    gl.start();
    controller.pause().stop().destroy();
    gl.join();
  }
}
