/*
 * Lists the delivery options. Each option has an id, a label, a description and the ids of the
 * payment methods it allows. As a test shows, an option with an empty allowed list leaves checkout
 * with no payment method to pick.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class SendMethod {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String text;
        private String description;
        private List<Integer> available_payment_methods;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getDescription() {
            return description;
        }

        public List<Integer> getAvailable_payment_methods() {
            return available_payment_methods;
        }
    }
}
