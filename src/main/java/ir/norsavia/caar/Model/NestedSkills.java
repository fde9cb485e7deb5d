/*
 * Maps a tree of services from a reply's data array. Each Data holds a sub_services list of its
 * own type. The name has a setter, so callers can relabel an entry.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class NestedSkills {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String name;
        private List<Data> sub_services;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Data> getSub_services() {
            return sub_services;
        }
    }
}
