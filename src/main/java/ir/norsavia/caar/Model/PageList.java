/*
 * Maps a reply's data array into pages, each with the same title, content and image fields as
 * Page.Data.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class PageList {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String content;
        private String image;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }
    }
}
