package com.belrilin.wang;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.belrilin.wang.ui.tab.MainActivity;
import com.belrilin.wang.ui.tab.MainTabController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: from the launcher, screen by screen, by taps on what is shown. The
 * screens opened are kept as a stack; the main looper's clock moves with the time that passes while
 * requests run on the pool's threads. A test class that uses it names StartTest's shadows in its
 * {@code @Config}, so that the main screen's tabs are real, and a tall screen (qualifiers
 * "w360dp-h2000dp"), so that lists lay out their rows.
 */
public final class AppDriver {

    private static final Deque<Screen> screens = new ArrayDeque<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private AppDriver() {
    }

    /** The launcher's activity, the splash let pass, and the main screen that it opens; the splash, finished, is destroyed. */
    public static MainActivity launch() {
        screens.clear();
        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), -1);
        MainActivity main = (MainActivity) next();
        screens.removeLast().controller.destroy();
        return main;
    }

    /** Lets the main looper run, its clock moving with the time that passes, for about that long. */
    public static void idle(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Idles until the condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    public static Activity top() {
        return screens.peek().controller.get();
    }

    /** The screen that the one on top started last, waited for, opened on top of it. */
    public static Activity next() {
        ShadowActivity shadow = shadowOf(top());
        waitFor("a screen to open", () -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
        int requestCode = -1;
        if (forResult != null && forResult.intent.filterEquals(intent)) {
            requestCode = shadow.getNextStartedActivityForResult().requestCode;
        }
        return open(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent, int requestCode) {
        Screen below = screens.peek();
        if (below != null) {
            below.controller.pause();
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null) {
            below.controller.stop();
        }
        screens.push(new Screen(controller, requestCode));
        idle(100);
        return controller.get();
    }

    /**
     * Leaves the screen on top, with Back unless it has finished itself; its result goes to the one
     * below, which comes back.
     */
    public static Activity back() {
        Screen gone = screens.pop();
        Activity activity = gone.controller.get();
        if (!activity.isFinishing()) {
            activity.onBackPressed();
        }
        gone.controller.pause();
        Screen below = screens.peek();
        below.controller.restart();
        if (gone.requestCode != -1) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(below.controller.get()).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }
        below.controller.resume();
        gone.controller.stop().destroy();
        idle(100);
        return below.controller.get();
    }

    /** The screen on top, destroyed and made again from its saved state, as a rotation does. */
    public static Activity rotate() {
        screens.peek().controller.recreate();
        idle(100);
        return top();
    }

    /** Leaves every screen above the one of that type. */
    public static Activity backTo(Class<? extends Activity> type) {
        while (!type.isInstance(top())) {
            back();
        }
        return top();
    }

    /** The main screen's tab of that index, tapped. */
    public static void tab(int index) {
        TabHost host = top().findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildAt(index).performClick();
        idle(300);
    }

    /** The views shown under the root that carry this text. */
    public static List<View> find(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found, null);
        return found;
    }

    /** The texts shown under the root, in their order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, null, null, texts);
        return texts;
    }

    private static void collect(View view, String text, List<View> found, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (texts != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
            if (found != null && shown.toString().equals(text)) {
                found.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found, texts);
            }
        }
    }

    /** The popup shown last if it shows, else the dialog shown last if it shows, else the top screen. */
    public static View screen() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** Taps the text shown on the screen (its popup or dialog if one shows), waiting for it to show. */
    public static void tap(String text) {
        waitFor("\"" + text + "\" to show", () -> !find(screen(), text).isEmpty());
        tap(find(screen(), text).get(0));
    }

    /** Taps the view with this id on the top screen, waiting for it to show. */
    public static void tap(int id) {
        waitFor("view " + id + " to show", () -> top().findViewById(id) != null && top().findViewById(id).isShown());
        tap(top().findViewById(id));
    }

    /** A tap on the view: the nearest view that takes clicks handles it, or the list row it is in, or a check box. */
    public static void tap(View view) {
        View target = view;
        while (target != null) {
            ViewParent parent = target.getParent();
            if (target.hasOnClickListeners()) {
                target.performClick();
                break;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                break;
            }
            if (target instanceof Checkable) {
                target.performClick();
                break;
            }
            target = parent instanceof View ? (View) parent : null;
        }
        assertTrue("nothing takes the tap on " + view, target != null);
        idle(100);
    }

    /** A finger's tap on the text shown on the top screen: a touch where it is drawn, taken by whatever lies on top there. */
    public static void touch(String text) {
        waitFor("\"" + text + "\" to show", () -> !find(screen(), text).isEmpty());
        touch(find(screen(), text).get(0));
    }

    /** A finger's tap on the view where it is drawn on the top screen, taken by whatever lies on top there; a list answers it once its pressed state has shown. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        top().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Draws the screen (its popup or dialog if one shows) as the display does; needs the NATIVE graphics mode. */
    public static Bitmap draw() {
        return draw(screen());
    }

    /** The view drawn into a picture of its size. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Types the text into the field with this id on the top screen. */
    public static void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    /** From the main screen: Me, the sign-in screen from the portrait, the account and password, Sign in. */
    public static void signIn(String account, String password) {
        tab(MainTabController.TAB_USER);
        tap(R.id.cover_user_photo);
        next();
        type(R.id.et_phone_number, account);
        type(R.id.et_password, password);
        tap(R.id.btn_login);
        waitFor("the sign-in", () -> top().isFinishing());
        back();
    }

    /** The app opened from this intent, as the system opens it (a notification's, say), with no screen before it. */
    public static Activity start(Intent intent) {
        screens.clear();
        return open(intent, -1);
    }

    /**
     * Pictures of the test's own in the device's gallery: a PNG file of each colour (0xRRGGBB) among the app's
     * files, listed by the media store, which the app is let read. Returns their paths.
     */
    public static List<String> gallery(int... colours) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Gallery.paths.clear();
        for (int colour : colours) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, colour);
                }
            }
            File file = new File(context.getFilesDir(), String.format("photo-%06x.png", colour));
            ImageIO.write(image, "png", file);
            Gallery.paths.add(file.getPath());
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        return new ArrayList<>(Gallery.paths);
    }

    /** The media store's pictures: the paths that gallery() made. */
    public static class Gallery extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the services that the app has started since the last call, as the system does, until each stops itself. */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Service service;
            try {
                service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, 1).get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            waitFor(service + " to finish", () -> shadowOf(service).isStoppedBySelf());
        }
    }

    public static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Turns the wheel to the name shown on it, as a fling that stops there does. */
    public static void turn(NumberPicker wheel, String name) {
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(name);
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, index),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }
}
