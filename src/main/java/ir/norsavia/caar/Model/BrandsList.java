/*
 * Maps a reply's data array into brands, each with a string id and a name.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class BrandsList {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
