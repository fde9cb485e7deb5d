/*
 * Reply of a wishlist toggle, reached through data: whether the product is in the user's wishlist
 * after the call.
 */
package ir.norsavia.caar.Model;

public class ToggleProductWishlist {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean product_is_in_wishlist;

        public boolean isProduct_is_in_wishlist() {
            return product_is_in_wishlist;
        }
    }
}
