package com.melrabex.assuredmedication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrabex.assuredmedication.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Test helper shared by all tests: starting screens and working their views as a user does. */
public final class TestUi {

    private TestUi() {
    }

    /** The controller of the screen opened last, for rotate(). */
    private static ActivityController<?> sLastOpened;

    /** Starts a screen as Android does: created, started, resumed and shown. */
    public static <A extends Activity> A open(Class<A> type) {
        return kept(Robolectric.buildActivity(type).setup());
    }

    /** Starts the screen an intent names (one the app made), checking that it names this one. */
    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return kept(Robolectric.buildActivity(type, intent).setup());
    }

    private static <A extends Activity> A kept(ActivityController<A> controller) {
        sLastOpened = controller;
        return controller.get();
    }

    /** Turns the device on the screen opened last: Android builds it again, as a new activity, from the state it saved. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A rotate(A a) {
        assertSame(a, sLastOpened.get());
        ActivityController<A> controller = (ActivityController<A>) sLastOpened;
        Configuration turned = new Configuration(a.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned).visible();
        TestServer.idle();
        return controller.get();
    }

    /** Home, opened on the tab of this fragment as the app's "index" extra asks. */
    public static HomeActivity openHome(Class<? extends Fragment> tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("index", tab);
        return open(HomeActivity.class, intent);
    }

    /** The next screen a started, which must be this one. */
    public static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void click(View v) {
        assertTrue(v.performClick());
        TestServer.idle();
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        TestServer.idle();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until this is the latest toast. */
    public static void waitForToast(String text) {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog to show and returns it. */
    public static Dialog waitForDialog() {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** A view of the dialog shown last, which must still show. */
    public static <V extends View> V dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    public static String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    /** The screen's list (R.id.recycler_view). */
    public static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    /** Row i of a list, laid out as on a screen 1000 px wide. */
    public static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
        assertNotNull(holder);
        return holder.itemView;
    }

    /**
     * A finger that drags the list in this refresh layout up, from near its bottom to near its top,
     * and lifts, until the list is at its end; one drag more pulls the footer and loads more. Then
     * waits for the answer and for the footer to close.
     */
    public static void pullUp(ViewGroup refreshLayout) {
        View list = refreshLayout.getChildAt(0);
        for (int i = 0; i < 10 && list.canScrollVertically(1); i++) {
            drag(refreshLayout);
        }
        drag(refreshLayout);
        TestServer.settle();
        TestServer.idleFor(Duration.ofSeconds(1));
    }

    private static void drag(View v) {
        int x = v.getWidth() / 2;
        int from = v.getHeight() * 9 / 10;
        int to = v.getHeight() / 10;
        long start = SystemClock.uptimeMillis();
        touch(v, start, start, MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 10; i++) {
            touch(v, start, start + i * 16, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10);
        }
        touch(v, start, start + 176, MotionEvent.ACTION_UP, x, to);
        TestServer.idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View v, long down, long time, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The index-th fragment of this type that the screen holds. */
    public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type, int index) {
        int i = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && i++ == index) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + index);
    }
}
