/*
 * Maps a cart reply into a single Data holding the cart's line items and its money totals. Each
 * CartItems pairs a count with a Product snapshot that carries name, thumbnail, warranty, stock,
 * special flag, discount percent and two prices. Nothing here computes a total; every amount is
 * read as the server sent it.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class Cart {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<CartItems> cart_items;
        /**
         * Amounts are longs, so values above int's limit of 2,147,483,647 parse without overflow.
         */
        private long total_product_price_without_discount;
        private long total_product_price;
        private long total_price;
        private long transition_price;
        /**
         * A text form sent next to the numeric transition price, so the two are read
         * independently.
         */
        private String transition_price_text;

        public List<CartItems> getCart_items() {
            return cart_items;
        }

        public long getTotal_product_price_without_discount() {
            return total_product_price_without_discount;
        }

        public long getTotal_product_price() {
            return total_product_price;
        }

        public long getTotal_price() {
            return total_price;
        }

        public long getTransition_price() {
            return transition_price;
        }

        public String getTransition_price_text() {
            return transition_price_text;
        }

        public static class CartItems {
            /**
             * The cart row's id, separate from the product's own id below.
             */
            private int id;
            private int count;
            private Product product;

            public int getId() {
                return id;
            }

            public int getCount() {
                return count;
            }

            public Product getProduct() {
                return product;
            }

            public static class Product {
                private int id;
                private String name;
                private String main_thumb_picture_url;
                private Warranty warranty;
                private int in_stock_count;
                /**
                 * An int rather than a boolean, so callers compare it numerically.
                 */
                private int is_special;
                /**
                 * A whole-number percent, kept apart from the two price fields.
                 */
                private int discount_percent;
                private long real_price;
                private long price;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getMain_thumb_picture_url() {
                    return main_thumb_picture_url;
                }

                public Warranty getWarranty() {
                    return warranty;
                }

                public int getIn_stock_count() {
                    return in_stock_count;
                }

                public int getIs_special() {
                    return is_special;
                }

                public int getDiscount_percent() {
                    return discount_percent;
                }

                public long getReal_price() {
                    return real_price;
                }

                public long getPrice() {
                    return price;
                }

                public static class Warranty {
                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
