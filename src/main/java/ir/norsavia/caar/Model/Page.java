/*
 * Maps a single page reply into a title, content and image.
 */
package ir.norsavia.caar.Model;

public class Page {
    private Data data;

    public Data getData() {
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
