/*
 * Maps one order in detail: a Factor header and a list of FactorProducts lines. The Factor holds
 * the recipient fields stored on the order, three amounts, the status and payment code-text pairs,
 * and the pay-online flag with its payment URL. Each FactorProducts line holds the product name,
 * thumbnail, provider name, unit price, line price and count. Every value is read as sent; nothing
 * is derived here.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class OrderView {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Factor factor;
        private List<FactorProducts> factor_products;

        public Factor getFactor() {
            return factor;
        }

        public List<FactorProducts> getFactor_products() {
            return factor_products;
        }

        public static class Factor {
            private int id;
            private String created_at_as_persian;
            /**
             * The recipient fields are flat strings on the order, not an AddressList.Data.
             */
            private String send_to_receiver_name;
            private String send_to_mobile;
            private String send_to_address;
            /**
             * The three amounts are separate server values, and this class never adds
             * products_price and transition_price to check price.
             */
            private long products_price;
            private long transition_price;
            private long price;
            private int status;
            private String status_text;
            private int payment_method;
            private String payment_method_text;
            private int payment_status;
            private String payment_status_text;
            /**
             * Comes with payment_url below, the same pair that Checkout.Data carries.
             */
            private boolean show_pay_online_button;
            private String payment_url;

            public int getId() {
                return id;
            }

            public String getCreated_at_as_persian() {
                return created_at_as_persian;
            }

            public String getSend_to_receiver_name() {
                return send_to_receiver_name;
            }

            public String getSend_to_mobile() {
                return send_to_mobile;
            }

            public String getSend_to_address() {
                return send_to_address;
            }

            public long getProducts_price() {
                return products_price;
            }

            public long getTransition_price() {
                return transition_price;
            }

            public long getPrice() {
                return price;
            }

            public int getStatus() {
                return status;
            }

            public String getStatus_text() {
                return status_text;
            }

            public int getPayment_method() {
                return payment_method;
            }

            public String getPayment_method_text() {
                return payment_method_text;
            }

            public int getPayment_status() {
                return payment_status;
            }

            public String getPayment_status_text() {
                return payment_status_text;
            }

            public boolean isShow_pay_online_button() {
                return show_pay_online_button;
            }

            public String getPayment_url() {
                return payment_url;
            }
        }

        public static class FactorProducts {
            private String name;
            /**
             * The JSON key here is main_thumb_picture, unlike main_thumb_picture_url in Cart.
             */
            private String main_thumb_picture;
            private Provider provider;
            private long price;
            /**
             * Read as sent; price is never multiplied by count here.
             */
            private long price_with_count;
            private int count;

            public String getName() {
                return name;
            }

            public String getMain_thumb_picture() {
                return main_thumb_picture;
            }

            public Provider getProvider() {
                return provider;
            }

            public long getPrice() {
                return price;
            }

            public long getPrice_with_count() {
                return price_with_count;
            }

            public int getCount() {
                return count;
            }

            public static class Provider {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
