/*
 * Checks when LaolaEndlessScrollingListener fires its load-more callback by feeding onScroll a
 * sequence of first-visible, visible-count and total values and counting the callbacks in m_loads.
 */
package at.cyvovio.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The endless-scroll rule: once near the end of a non-empty list, not again until it grows, again
 * after reset().
 */
public class LaolaEndlessScrollingListenerTest {

    /**
     * The load-more callback increments this, and each assertion reads the running total.
     */
    private int m_loads = 0;

    @Test
    public void loadsOnceNearTheEndUntilTheListGrowsOrIsReset() {
        LaolaEndlessScrollingListener listener = new LaolaEndlessScrollingListener(3);
        listener.setLoadMoreListener(() -> m_loads++);

        listener.onScroll(null, 0, 0, 0);
        listener.onScroll(null, 0, 5, 20);
        assertEquals("empty list, far from the end", 0, m_loads);
        // 12 first plus 5 visible reaches item 17, which is within the threshold of 3 from the 20
        // total.
        listener.onScroll(null, 12, 5, 20);
        assertEquals("within 3 of the end", 1, m_loads);
        listener.onScroll(null, 15, 5, 20);
        assertEquals("not again for the same list", 1, m_loads);
        listener.onScroll(null, 15, 5, 40);
        assertEquals("grown but far from the end", 1, m_loads);
        listener.onScroll(null, 35, 5, 40);
        assertEquals("grown list near its end", 2, m_loads);
        // A total of 3, below the previous 40, does not count as growth, so nothing loads until
        // reset().
        listener.onScroll(null, 0, 3, 3);
        assertEquals("a shorter list waits for reset", 2, m_loads);
        listener.reset();
        listener.onScroll(null, 0, 3, 3);
        assertEquals("re-armed by reset", 3, m_loads);
    }
}
