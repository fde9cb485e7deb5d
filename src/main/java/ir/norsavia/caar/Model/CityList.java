package ir.norsavia.caar.Model;

import java.util.List;

public class CityList {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /** toString gives the name, which the city spinners show. */
    public static class Data {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
