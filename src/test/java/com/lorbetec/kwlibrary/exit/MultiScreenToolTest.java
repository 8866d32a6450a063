/*
 * Checks MultiScreenTool's vertical instance on a 720x1280 screen at density 2. One adjustView
 * call scales a view tree's sizes, margins, padding and text size, and a second call leaves them
 * alone. Children added later are scaled too.
 */
package com.lorbetec.kwlibrary.exit;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenToolTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // 720x1280 px, density 2
    public void scalesFromTheDesignOnceAndAdjustsViewsAddedLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiScreenTool.init(activity);
        MultiScreenTool mst = MultiScreenTool.singleTonVertical();
        LinearLayout root = new LinearLayout(activity);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        TextView text = new TextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
        lp.leftMargin = 10;
        lp.topMargin = 10;
        text.setLayoutParams(lp);
        text.setPadding(20, 20, 0, 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        root.addView(text);

        mst.adjustView(root);
        mst.adjustView(root); // adjusted views are not scaled twice
        // x: size * 720 / 480 * 1.5 / 2; y: size * 1280 / 800 * 1.5 / 2
        assertEquals(113, lp.width);
        assertEquals(120, lp.height);
        assertEquals(11, lp.leftMargin);
        assertEquals(12, lp.topMargin);
        assertEquals(23, text.getPaddingLeft());
        assertEquals(24, text.getPaddingTop());
        assertEquals(23.0f, text.getTextSize(), 0.01f);
        // MATCH_PARENT is left untouched, while the fixed height of 100 becomes 120.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().width);
        assertEquals(120, root.getLayoutParams().height);
        // The IgnoreDensity form keeps only the screen ratio, 120 × 720 / 480 = 180, and adjustDpX
        // only multiplies by density, 100 × 2 = 200.
        assertEquals(180, mst.adjustXIgnoreDensity(120));
        assertEquals(200, mst.adjustDpX(100));

        TextView later = new TextView(activity);
        root.addView(later, new LinearLayout.LayoutParams(40, 40));
        // A view added after the tree was adjusted is scaled as well: 40 gives 45 across and 48
        // down.
        assertEquals(45, later.getLayoutParams().width);
        assertEquals(48, later.getLayoutParams().height);
    }
}
