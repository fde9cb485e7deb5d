/*
 * Maps a category tree from a reply's data array. Each Data has a sub_categories list of its own
 * type and an int parent_id. The id and name have setters, so probe objects can be built with just
 * one of them.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class NestedCategory {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /** Equal on the id when both have one, else on the name: lookups probe with only one of them. */
    public static class Data {
        private String id;
        private String name;
        private int parent_id;
        private List<Data> sub_categories;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParent_id() {
            return parent_id;
        }

        public List<Data> getSub_categories() {
            return sub_categories;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Data)) return false;
            Data d = (Data) o;
            // When both sides have an id, only the ids count. For example, id "5" named "A" equals
            // id "5" named "B".
            if (id != null && d.id != null) return id.equals(d.id);
            // Otherwise the names decide. A probe with only the name "A" matches any Data named
            // "A", whatever its id.
            return name != null && name.equals(d.name);
        }

        @Override
        public int hashCode() {
            // A constant hash stays consistent with an equals that switches between id and name,
            // at the cost of putting every element in one hash bucket.
            return 0;
        }
    }
}
