/*
 * Checks that TableUtils.computeList merges busy spans given in any order: overlapping or touching
 * spans become one, separate spans stay apart, and an empty input gives null rather than an empty
 * list.
 */
package com.taltevo.android.vendor.modual.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltevo.android.vendor.modual.remind.table.TableUtils;
import com.taltevo.rest.remind.response.BusyTimeDTO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The busy-time table's merge of colleagues' busy spans (RemindTableActivity draws the merged
 * list on its time grid).
 */
public class RemindTableRulesTest {

    /**
     * Builds a span with only its start and end set, the two fields the merge reads in these
     * tests.
     */
    private static BusyTimeDTO busy(long start, long end) {
        BusyTimeDTO dto = new BusyTimeDTO();
        dto.setStartTime(start);
        dto.setEndTime(end);
        return dto;
    }

    @Test
    public void overlappingAndTouchingSpansMergeSeparateOnesStay() {
        // The spans are out of start order: 1600–1700, 1650–1710 and 1700–1730 chain into
        // 1600–1730, and 1800–1900 stays apart because it starts after 1730.
        List<BusyTimeDTO> spans = new ArrayList<>(Arrays.asList(
                busy(1700, 1730), busy(1600, 1700), busy(1800, 1900), busy(1650, 1710)));

        List<BusyTimeDTO> merged = TableUtils.computeList(spans);

        assertEquals(2, merged.size());
        assertEquals(1600L, (long) merged.get(0).getStartTime());
        assertEquals(1730L, (long) merged.get(0).getEndTime());
        assertEquals(1800L, (long) merged.get(1).getStartTime());
        assertEquals(1900L, (long) merged.get(1).getEndTime());
    }

    @Test
    public void noSpansGiveNull() {
        assertNull(TableUtils.computeList(new ArrayList<BusyTimeDTO>()));
    }
}
