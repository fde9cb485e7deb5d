/*
 * Carries the lowest and highest price a reply offers for a price filter, as two read-only ints
 * inside one data object.
 */
package ir.norsavia.caar.Model;

public class ProductMinMaxPrice {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int filter_min_price;
        private int filter_max_price;

        public int getFilter_min_price() {
            return filter_min_price;
        }

        public int getFilter_max_price() {
            return filter_max_price;
        }
    }
}
