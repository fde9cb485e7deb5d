/*
 * Maps a reply's data array into banner entries. Each entry pairs an image with the name and
 * numeric id of the car it points to.
 */
package ir.norsavia.caar.Model;

import java.util.List;

public class CarsBanner {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String image;
        private String car_name;
        private int car_id;

        public String getImage() {
            return image;
        }

        public String getCar_name() {
            return car_name;
        }

        public int getCar_id() {
            return car_id;
        }
    }
}
