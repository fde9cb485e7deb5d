/*
 * Maps a reply's data array into order summaries. Each summary holds an id, a creation date
 * already formatted as text, a product count, a price, and three code-plus-text pairs for status,
 * payment method and payment status. setData swaps the whole list reference.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class OrderList {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private int id;
        /**
         * Kept as ready-made text, and never parsed into a date here.
         */
        private String created_at_as_persian;
        private int products_count;
        private long price;
        /**
         * Each int code arrives with its own text field, and nothing here maps one to the other.
         */
        private int status;
        private String status_text;
        private int payment_method;
        private String payment_method_text;
        private int payment_status;
        private String payment_status_text;

        public int getId() {
            return id;
        }

        public String getCreated_at_as_persian() {
            return created_at_as_persian;
        }

        public int getProducts_count() {
            return products_count;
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
    }
}
