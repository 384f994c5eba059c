// Stands in for the phone around the app: its launcher, its screen and the user's hands, as commands typed on standard input.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the app as a phone would: the launcher activity (or the one named by the "activity"
 * property), the media store over the folder named by the "videos" property, and one command a
 * line on standard input: screen, tap, longtap, type, menu, back, grant, wait, shot, launch, quit.
 * Not named *Test, so the test run leaves it out; main runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    private int toastsSeen;

    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty("activity", args[0]);
        }
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        // Fills the native graphics' JNI class constants on this thread, before two threads can race to.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.install(new File(System.getProperty("videos", "")));
        install(app);
        String name = System.getProperty("activity", "");
        start(new ShadowActivity.IntentForResult(name.isEmpty() ? launcher() : new Intent().setClassName(app, name), -1));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !(line = line.trim()).equals("quit"); ) {
            if (line.isEmpty()) {
                continue;
            }
            if (stack.isEmpty() && !line.equals("launch")) {
                System.out.println("app closed");
            } else {
                command(line);
                settle();
            }
        }
    }

    /**
     * What a phone holds beside the app: a messaging app that takes a share of any type, and the
     * sticky battery state, the machine's own battery where it has one, else full and plugged in.
     */
    public static void install(Context context) throws Exception {
        // Only a share filter is registered for this component; follow prints any intent to
        // another package instead of starting it, so sharing never opens a screen as it would on a
        // phone.
        ComponentName messaging = new ComponentName("com.android.messaging", "com.android.messaging.ShareActivity");
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.addDataType("*/*");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(messaging);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(messaging, share);

        // Unlike a phone, which also reports USB or wireless charging, any status but Discharging
        // becomes AC plugged in, and with no battery found the level stays 100.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        File[] supplies = new File("/sys/class/power_supply").listFiles();
        for (File supply : supplies == null ? new File[0] : supplies) {
            if (new File(supply, "capacity").exists() && read(supply, "type").equals("Battery")) {
                battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(read(supply, "capacity")))
                        .putExtra(BatteryManager.EXTRA_PLUGGED, read(supply, "status").equals("Discharging") ? 0 : BatteryManager.BATTERY_PLUGGED_AC);
                break;
            }
        }
        context.sendStickyBroadcast(battery);
    }

    private static String read(File folder, String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder, name).toPath())).trim();
    }

    /** The intent the app's icon on the launcher starts. */
    private Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void command(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "screen":
                screen();
                break;
            case "tap":
                tap(rest);
                break;
            case "longtap": {
                String[] target = rest.split(" ");
                String last = target[target.length - 1];
                boolean counted = target.length > 1 && last.matches("\\d+");
                View view = find(counted ? rest.substring(0, rest.lastIndexOf(' ')) : rest, counted ? Integer.parseInt(last) : 1);
                while (view != null && !view.isLongClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view != null) {
                    view.performLongClick();
                }
                break;
            }
            case "type": {
                String[] target = rest.split(" ", 2);
                View view = find(target[0], 1);
                if (view != null) {
                    ((EditText) view).setText(target.length > 1 ? target[1] : "");
                }
                break;
            }
            case "menu":
                menu(rest);
                break;
            case "back": {
                View window = windows().get(0);
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "grant": {
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                if (request == null) {
                    System.out.println("no permission asked");
                    break;
                }
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                // Every permission asked is granted; there is no way to answer with a denial.
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "wait":
                // Time passes frame by frame, and each frame draws the screen, which moves animations
                // (a sliding drawer, say) on.
                for (long ms = Long.parseLong(rest); ms > 0; ms -= 16) {
                    ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.min(16, ms)));
                    drawScreen();
                }
                break;
            case "shot":
                shot(new File(rest));
                break;
            case "launch":
                // Launch always pushes a new launcher activity, even while the app runs, where a
                // phone's launcher would bring the running task to the front.
                start(new ShadowActivity.IntentForResult(launcher(), -1));
                break;
            default:
                System.out.println("commands: screen, tap <id|text>, longtap <id|text> [n], type <id> <text>,"
                        + " menu <id>, back, grant, wait <ms>, shot <file.png>, launch, quit");
        }
    }

    /** Runs posted work and the AsyncTasks' background work until both rest, following the activities started and finished. */
    private void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        boolean busy;
        do {
            ShadowLooper.idleMainLooper();
            busy = follow() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            if (busy) {
                Thread.sleep(5);
            }
        } while (busy || !ShadowLooper.shadowMainLooper().isIdle());
    }

    private boolean follow() throws Exception {
        boolean changed = false;
        ShadowActivity.IntentForResult started;
        while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null
                    && started.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(started);
                changed = true;
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                // Unlike Android, no permission dialog shows: the request only prints, and the
                // activity hears back only when a grant command comes.
                System.out.println("permission asked: " + String.join(", ", shadowOf(top()).getLastRequestedPermission().requestedPermissions));
            } else {
                System.out.println("started outside the app: " + started.intent);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            if (wasTop) {
                controller.pause();
                if (i > 0) {
                    ActivityController<? extends Activity> below = stack.get(i - 1);
                    below.restart();
                    if (requests.get(i).requestCode >= 0) {
                        shadowOf(below.get()).receiveResult(requests.get(i).intent,
                                shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                    }
                    below.resume().topActivityResumed(true);
                }
                controller.stop();
            }
            controller.destroy();
            stack.remove(i);
            requests.remove(i);
            System.out.println(stack.isEmpty() ? "app closed" : "activity " + top().getClass().getSimpleName());
            changed = true;
        }
        return changed;
    }

    private void start(ShadowActivity.IntentForResult request) throws Exception {
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        // Each started activity is a new instance on top, whatever its intent flags or launch
        // mode, unlike Android, which can reuse or clear activities for flags such as
        // FLAG_ACTIVITY_CLEAR_TOP or a singleTop launch mode.
        Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, request.intent).setup());
        requests.add(request);
        if (previous != null) {
            previous.stop();
        }
        System.out.println("activity " + type.getSimpleName());
    }

    private PopupWindow popupWindow() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The last dialog shown, while its activity is on top: an activity started over it hides it. */
    private Dialog dialog() {
        // Only the latest dialog and popup window count: one shown earlier and still open is left
        // out of screen, tap and shot, though a phone would still show it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return dialog != null && dialog.isShowing() && owner == top() ? dialog : null;
    }

    /** The root views shown, topmost first: a popup window, a dialog, the activity. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (popupWindow() != null) {
            windows.add(popupWindow().getContentView().getRootView());
        }
        if (dialog() != null) {
            windows.add(dialog().getWindow().getDecorView());
        }
        windows.add(top().getWindow().getDecorView());
        return windows;
    }

    /** The activity, a dialog and a popup window shown over it, and the last toast shown since the last screen. */
    private void screen() {
        System.out.println("activity " + top().getClass().getSimpleName());
        print(top().getWindow().getDecorView(), 1);
        if (dialog() != null) {
            System.out.println("dialog");
            print(dialog().getWindow().getDecorView(), 1);
        }
        if (popupWindow() != null) {
            System.out.println("popup");
            print(popupWindow().getContentView().getRootView(), 1);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            // Only the newest toast prints; others shown since the last screen are skipped.
            System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    private void print(View view, int depth) {
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(idName(view.getId()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            line.append(" \"").append(textView.getText()).append('"');
            if (textView.getText().length() == 0 && textView.getHint() != null) {
                line.append(" hint \"").append(textView.getHint()).append('"');
            }
        } else if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
        }
        if (!view.isEnabled()) {
            line.append(" disabled");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    print(group.getChildAt(i), depth + 1);
                }
            }
        }
    }

    private String idName(int id) {
        try {
            return id == View.NO_ID || id >>> 24 == 0 ? "" : " #" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private boolean matches(View view, String target) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        return idName(view.getId()).equals(" #" + target) || (text != null && text.toString().equals(target));
    }

    /** The n-th visible view (from 1) that has the id name or shows the text, topmost window first. */
    private View find(String target, int n) {
        List<View> found = new ArrayList<>();
        // All shown windows are searched, so a view of the activity under an open dialog can still
        // be tapped, where on a phone the dialog would take the touch.
        for (View window : windows()) {
            collect(window, target, found);
        }
        if (found.size() < n) {
            System.out.println("no view " + target + (n > 1 ? " " + n : ""));
            return null;
        }
        return found.get(n - 1);
    }

    private void collect(View view, String target, List<View> found) {
        if (matches(view, target)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    collect(group.getChildAt(i), target, found);
                }
            }
        }
    }

    /** A tap reaches the innermost clickable view around the target, or the list holding it. */
    private void tap(String target) {
        View view = find(target, 1);
        while (view != null && !view.isClickable()) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        if (view != null) {
            // The click comes from performClick, with no touch events, so touch listeners never
            // see it.
            view.performClick();
        }
    }

    /** An options menu item or, while an action mode shows, one of its items, by id name. */
    private void menu(String name) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int id = resources.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            id = resources.getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            System.out.println("no menu item " + name);
            return;
        }
        List<Menu> menus = new ArrayList<>();
        if (top() instanceof AppCompatActivity) {
            ActionMode actionMode = ReflectionHelpers.getField(((AppCompatActivity) top()).getDelegate(), "mActionMode");
            if (actionMode != null) {
                menus.add(actionMode.getMenu());
            }
        }
        toolbarMenus(top().getWindow().getDecorView(), menus);
        for (Menu menu : menus) {
            if (menu.findItem(id) != null) {
                // The item runs directly, even one a user would first open an overflow menu to
                // reach.
                menu.performIdentifierAction(id, 0);
                return;
            }
        }
        shadowOf(top()).clickMenuItem(id);
    }

    private void toolbarMenus(View view, List<Menu> menus) {
        if (view instanceof Toolbar) {
            menus.add(((Toolbar) view).getMenu());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toolbarMenus(((ViewGroup) view).getChildAt(i), menus);
            }
        }
    }

    /** The windows shown, bottom first, each at its place on the screen, as a PNG. */
    private void shot(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            drawScreen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The windows drawn one over another, the topmost last. */
    private Bitmap drawScreen() {
        List<View> windows = windows();
        View screen = windows.get(windows.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            int[] place = new int[2];
            window.getLocationOnScreen(place);
            canvas.save();
            canvas.translate(place[0], place[1]);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
