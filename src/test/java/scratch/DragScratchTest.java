package scratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.util.Swappable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragScratchTest {
    static class A extends BaseAdapter implements Swappable {
        List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        public int getCount() { return items.size(); }
        public Object getItem(int p) { return items.get(p); }
        public long getItemId(int p) { return items.get(p).hashCode(); }
        public boolean hasStableIds() { return true; }
        public View getView(int p, View v, ViewGroup parent) {
            TextView t = new TextView(parent.getContext()); t.setText(items.get(p)); t.setHeight(100); return t;
        }
        public void swapItems(int a, int b) { Collections.swap(items, a, b); notifyDataSetChanged(); }
    }

    @Test
    public void launcher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lannoza.audioeditor");
        System.out.println("LAUNCH " + launch);
    }

    @Test
    public void drag() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicListView list = new DynamicListView(act);
        list.enableDragAndDrop();
        final int[] moved = {-1, -1};
        list.setOnItemMovedListener((o, n) -> { moved[0] = o; moved[1] = n; });
        list.disableSwipeToDismiss();
        A a = new A();
        list.setAdapter(a);
        act.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("child count " + list.getChildCount() + " h=" + list.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        float x = 10, y = list.getChildAt(0).getTop() + 50;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.startDragging(0);
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 15, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 150, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("items " + a.items + " moved " + moved[0] + "->" + moved[1]);
    }
}
