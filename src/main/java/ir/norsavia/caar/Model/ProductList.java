/*
 * Holds a product list reply: a list of Data entries, each with a name, a thumbnail picture link,
 * a wishlist flag, a five-star rating, special and discount fields, two prices and the car models
 * the product lists. Only the outer list has a setter, so everything below it is filled by a
 * parser that writes fields directly, as Gson does in the tests for other models.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class ProductList {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private int id;
        private String name;
        private String main_thumb_picture_url;
        private boolean is_in_user_wishlist;
        private List<Cars> cars;
        private float rate_as_five;
        /**
         * is_special is an int rather than a boolean, and its getter hands back the raw number.
         */
        private int is_special;
        private int discount_percent;
        /**
         * Prices are longs, so amounts past int's limit of about 2.1 billion still fit.
         */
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

        public boolean isIs_in_user_wishlist() {
            return is_in_user_wishlist;
        }

        public List<Cars> getCars() {
            return cars;
        }

        public float getRate_as_five() {
            return rate_as_five;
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

        public static class Cars {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
