/*
 * Reply holding the user's profile: first, last and full name, the mobile number and a city that
 * reuses CityList.Data. full_name is its own field and is not built here from the two parts.
 */
package ir.norsavia.caar.Model;

public class UserProfile {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String first_name;
        private String last_name;
        private String full_name;
        private String mobile;
        private CityList.Data city;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getMobile() {
            return mobile;
        }

        public CityList.Data getCity() {
            return city;
        }
    }
}
