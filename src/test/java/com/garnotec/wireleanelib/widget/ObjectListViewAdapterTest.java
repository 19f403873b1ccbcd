/*
 * Robolectric tests of the paging list adapter, driven through a real ListView laid out tall
 * enough that every row is bound. CardAdapter records each page request as "page/size" and whether
 * each position was bound with animation. The tests feed pages back with addAresult in place of
 * answers. Together they check when the next page is asked for, which rows are enabled, and how
 * the last page, an empty result, a reset and a retry change the requests.
 */
package com.garnotec.wireleanelib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnotec.wireleanelib.R;
import com.garnotec.wireleanelib.app.ObjectListResponse;
import com.garnotec.wireleanelib.data.rfid.RFIDCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ObjectListViewAdapterTest {

    /**
     * The caller's part: rows for the objects, and a record of the pages asked for.
     */
    private static final class CardAdapter extends ObjectListViewAdapter<RFIDCard> {
        final List<String> asked = new ArrayList<>();
        /**
         * Keyed by position and sorted, so subMap yields rows in order. A later bind of the same
         * position overwrites the earlier value.
         */
        final TreeMap<Integer, Boolean> animated = new TreeMap<>();

        CardAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent, boolean animate) {
            animated.put(position, animate);
            return new TextView(parent.getContext());
        }

        @Override
        protected void loadPage(int page, int pageSize) {
            asked.add(page + "/" + pageSize);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ListView list = new ListView(context);
    private final CardAdapter adapter = new CardAdapter(context);

    private void layout() {
        // The height of 50000 pixels lets every row, including the trailing loading row, be laid
        // out and bound, and binding that row is what asks for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 50000);
    }

    private static ObjectListResponse<RFIDCard> page(int size, int totalPageCount) {
        RFIDCard[] cards = new RFIDCard[size];
        for (int i = 0; i < size; i++)
            cards[i] = new RFIDCard();
        return new ObjectListResponse<>(cards, totalPageCount);
    }

    @Test
    public void pagesAreAskedForUntilTheLastOne() {
        list.setAdapter(adapter);
        layout();
        // Paging starts at page 1 with 20 rows per page. With no data yet, position 0 is the
        // loading row and is not enabled.
        assertEquals(Arrays.asList("1/20"), adapter.asked);
        assertFalse(adapter.isLastPage());
        assertFalse(adapter.isEnabled(0));

        // With 20 cards of 3 pages, positions 0 to 19 hold data and 20 is the loading row, so page
        // 2 is asked for.
        adapter.addAresult(page(20, 3));
        layout();
        assertEquals(Arrays.asList("1/20", "2/20"), adapter.asked);
        assertEquals(20, adapter.getDataCount());
        assertTrue(adapter.isEnabled(19));
        assertFalse(adapter.isEnabled(20));
        assertFalse(adapter.animated.containsValue(false));

        adapter.animated.clear();
        adapter.addAresult(page(20, 3));
        layout();
        assertEquals(Arrays.asList("1/20", "2/20", "3/20"), adapter.asked);
        // Of positions 20 to 25 on the new page, the first five are bound with animation and
        // position 25 is not.
        assertEquals(Arrays.asList(true, true, true, true, true, false), new ArrayList<>(adapter.animated.subMap(20, 26).values()));

        // 20 + 20 + 5 gives 45 rows. Page 3 is the last of 3, so no fourth page is asked for and
        // position 45 is no longer a loading row.
        adapter.addAresult(page(5, 3));
        layout();
        assertEquals(3, adapter.asked.size());
        assertTrue(adapter.isLastPage());
        assertEquals(45, adapter.getDataCount());
        assertFalse(adapter.isEnabled(45));

        // Emptying the data keeps the adapter on its last page, so no new request follows.
        adapter.setEmpty();
        layout();
        assertEquals(0, adapter.getDataCount());
        assertEquals(3, adapter.asked.size());
        assertTrue(adapter.isLastPage());

        // Resetting starts over, so the next layout asks for page 1 again as the fourth request.
        adapter.reset();
        layout();
        assertEquals("1/20", adapter.asked.get(3));
    }

    @Test
    public void retryAsksForTheSamePageAgain() {
        list.setAdapter(adapter);
        layout();
        adapter.addAresult(page(20, 2));
        layout();
        // Retry turns position 20 into an enabled retry row without asking again.
        adapter.setRetry();
        layout();
        assertTrue(adapter.isEnabled(20));
        assertEquals(Arrays.asList("1/20", "2/20"), adapter.asked);

        // Clicking its retry button asks for page 2 once more, and position 20 becomes a disabled
        // loading row again.
        list.getChildAt(20).findViewById(R.id.item_list_retry_button).performClick();
        layout();
        assertEquals(Arrays.asList("1/20", "2/20", "2/20"), adapter.asked);
        assertFalse(adapter.isEnabled(20));
    }
}
