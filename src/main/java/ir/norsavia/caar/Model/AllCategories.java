/*
 * Maps a reply's data array into categories. Each category has a string id, a name and a thumbnail
 * picture URL, all readable only through getters.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class AllCategories {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String name;
        private String thumb_picture_url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb_picture_url() {
            return thumb_picture_url;
        }
    }
}
