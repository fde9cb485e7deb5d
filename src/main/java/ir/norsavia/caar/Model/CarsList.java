/*
 * Maps a tree of cars from a reply's data array. Each Data holds a sub_cars list of its own type,
 * so the nesting is as deep as the reply. The name has a setter, so callers can relabel an entry
 * after parsing.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class CarsList {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String name;
        private List<Data> sub_cars;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Data> getSub_cars() {
            return sub_cars;
        }
    }
}
