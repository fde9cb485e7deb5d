/*
 * Maps a product-detail reply into a single Data. It holds name, code, wishlist flag, special
 * flag, discount, two prices, rating, warranty, stock, two descriptions and the main picture URL.
 * It also has lists of compatible cars, feature groups, comments and parent categories. Most
 * nested types wrap just a name. Features are nested two levels, and each comment carries its
 * author's full name. The wishlist flag is the only field with a setter.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class Product {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String code;
        /**
         * Its setter lets a screen change the local copy after a wishlist call without parsing a
         * new reply.
         */
        private boolean is_in_user_wishlist;
        /**
         * An int flag, as in Cart's Product, not a boolean.
         */
        private int is_special;
        private int discount_percent;
        private long real_price;
        private long price;
        private List<Cars> cars;
        /**
         * A float, so fractional ratings such as 4.5 survive parsing.
         */
        private float rate_as_five;
        private Warranty warranty;
        private int in_stock_count;
        private String short_description;
        private String description;
        private String main_full_picture_url;
        /**
         * Two levels: each group has a name and its own list of name-value features.
         */
        private List<FeaturesGroup> features;
        private List<Comments> comments;
        /**
         * Only the category names are kept, with no ids.
         */
        private List<ParentCategories> parent_categories;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public boolean isIs_in_user_wishlist() {
            return is_in_user_wishlist;
        }

        public void setIs_in_user_wishlist(boolean is_in_user_wishlist) {
            this.is_in_user_wishlist = is_in_user_wishlist;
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

        public List<Cars> getCars() {
            return cars;
        }

        public float getRate_as_five() {
            return rate_as_five;
        }

        public Warranty getWarranty() {
            return warranty;
        }

        public int getIn_stock_count() {
            return in_stock_count;
        }

        public String getShort_description() {
            return short_description;
        }

        public String getDescription() {
            return description;
        }

        public String getMain_full_picture_url() {
            return main_full_picture_url;
        }

        public List<FeaturesGroup> getFeatures() {
            return features;
        }

        public List<Comments> getComments() {
            return comments;
        }

        public List<ParentCategories> getParent_categories() {
            return parent_categories;
        }

        public static class Cars {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class Warranty {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class ParentCategories {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class FeaturesGroup {
            private String group_name;
            private List<Features> features;

            public String getGroup_name() {
                return group_name;
            }

            public List<Features> getFeatures() {
                return features;
            }

            public static class Features {
                private String name;
                private String value;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }
            }
        }

        public static class Comments {
            private User user;
            private String text;
            private String date;
            /**
             * A float, like the product's overall rate_as_five.
             */
            private float rate;
            private String reply;

            public User getUser() {
                return user;
            }

            public String getText() {
                return text;
            }

            public String getDate() {
                return date;
            }

            public float getRate() {
                return rate;
            }

            public String getReply() {
                return reply;
            }

            /**
             * Only the author's full name is kept for each comment.
             */
            public static class User {
                private String full_name;

                public String getFull_name() {
                    return full_name;
                }
            }
        }
    }
}
