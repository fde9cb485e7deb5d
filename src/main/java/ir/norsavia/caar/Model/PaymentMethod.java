/*
 * Maps a reply's data array into payment methods, each with an int id, a display text and a
 * description. equals and hashCode both rest on the id alone.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class PaymentMethod {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /** Equal on the id alone, as lookups probe with an id-only Data. */
    public static class Data {
        private int id;
        private String text;
        private String description;

        public Data() {
        }

        /**
         * Builds an id-only probe. Its text and description stay null, which equals ignores.
         */
        public Data(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Data && ((Data) o).id == id;
        }

        @Override
        public int hashCode() {
            // Returning the id keeps hashing consistent with equals. For example, new Data(2)
            // hashes to 2, the same as a parsed entry with id 2, so hash-based lookups find it.
            return id;
        }
    }
}
