package app.player.util;

public class PageBoundary {

    /**
     * Up to ten elements, only the last index is a boundary; beyond that, only indices 9, 19 and
     * 29. With total 25, index 19 gives page 2, remainder 0, true; index 39 gives page 4, false.
     */
    public static boolean isPageBoundary(int index, int total) {
        // At most 10 elements: only the last index matches
        if (total <= 10) {
            return index == total - 1;
        }

        int page = (index + 1) / 10; // Number of complete groups of ten up to this index
        int remainder = (index + 1) % 10; // Position within the current group of ten

        // Every tenth element, up to the thirtieth
        return page <= 3 && remainder == 0;
    }
}
