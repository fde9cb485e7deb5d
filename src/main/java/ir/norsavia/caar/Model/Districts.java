/*
 * Maps a reply's data array into districts, each with an int id and a name.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class Districts {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
