/*
 * Lists repairmen as map points: each Data holds a user id and name, a shop name and a latitude
 * and longitude. Data can be built empty for parsing or from coordinates and a user name alone,
 * and its equals and hashCode agree on the same three fields, so entries work as HashMap or
 * HashSet keys.
 */
package ir.norsavia.caar.Model;

import java.util.List;
import java.util.Objects;

public class RepairmanForMap {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /** One map marker; equal on lat, lang (longitude) and user_name, as a marker is looked up by them. */
    public static class Data {
        private int user_id;
        private String user_name;
        private String shop_name;
        private double lat;
        private double lang;

        public Data() {
        }

        /**
         * Leaves user_id at 0 and shop_name null; neither takes part in equality, so such a probe
         * still equals the full entry with the same point and name.
         */
        public Data(double lat, double lang, String user_name) {
            this.lat = lat;
            this.lang = lang;
            this.user_name = user_name;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public double getLat() {
            return lat;
        }

        public double getLang() {
            return lang;
        }

        @Override
        public boolean equals(Object o) {
            // instanceof is false for null, so equals(null) returns false.
            if (!(o instanceof Data)) return false;
            Data d = (Data) o;
            // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which keeps
            // equals consistent with the Double hashing that Objects.hash uses.
            return Double.compare(lat, d.lat) == 0 && Double.compare(lang, d.lang) == 0 && Objects.equals(user_name, d.user_name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(lat, lang, user_name);
        }
    }
}
