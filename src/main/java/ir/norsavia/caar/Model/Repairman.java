/*
 * Describes one repairman's profile reply: personal and shop names and pictures, a QR code picture
 * link with its code text, shop phone and address, the districts and services covered, comments
 * and the shop position. Every nested type is a read-only holder with getters only. Comments
 * reuses the product comment shape by subclassing it and adding nothing, and Latlang keeps the
 * position as two doubles.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class Repairman {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String full_name;
        private String shop_name;
        private String picture_url;
        private String shop_picture_url;
        private String qr_code_url;
        private String repairman_code_text;
        private String shop_phone;
        private String shop_address;
        /**
         * Nothing here initialises these lists, so a list the reply leaves out stays null and
         * callers must check before iterating.
         */
        private List<Districts> districts;
        private List<Services> services;
        private List<Comments> comments;
        private Latlang latlang;

        public String getFull_name() {
            return full_name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getPicture_url() {
            return picture_url;
        }

        public String getShop_picture_url() {
            return shop_picture_url;
        }

        public String getQr_code_url() {
            return qr_code_url;
        }

        public String getRepairman_code_text() {
            return repairman_code_text;
        }

        public String getShop_phone() {
            return shop_phone;
        }

        public String getShop_address() {
            return shop_address;
        }

        public List<Districts> getDistricts() {
            return districts;
        }

        public List<Services> getServices() {
            return services;
        }

        public List<Comments> getComments() {
            return comments;
        }

        public Latlang getLatlang() {
            return latlang;
        }

        /**
         * Pairs a district name with the name of its city, so both levels can be shown together.
         */
        public static class Districts {
            private String city_name;
            private String name;

            public String getCity_name() {
                return city_name;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Names a service together with its parent group, a two-level grouping.
         */
        public static class Services {
            private String parent_name;
            private String name;

            public String getParent_name() {
                return parent_name;
            }

            public String getName() {
                return name;
            }
        }

        /** A comment has the same shape as a product's. */
        public static class Comments extends Product.Data.Comments {
        }

        /** The shop's position; lang is the longitude. */
        public static class Latlang {
            /**
             * Plain doubles, so an absent position reads as 0.0 rather than null.
             */
            private double lat;
            private double lang;

            public double getLat() {
                return lat;
            }

            public double getLang() {
                return lang;
            }
        }
    }
}
