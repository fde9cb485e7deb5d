/*
 * Holds a list of repairmen, each a Data that can travel between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same order: id, four strings, the city
 * name, then a district count followed by that many names. For City and Districts only the names
 * make the trip, and a null city or null district list comes back as null.
 */
package ir.norsavia.caar.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RepairmanList {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /** One repairman; the Parcel carries the city and district names as plain strings. */
    public static class Data implements Parcelable {
        private int id;
        private String full_name;
        private String picture_url;
        private String shop_address;
        private String shop_phone;
        private City city;
        private List<Districts> districts;

        public Data() {
        }

        protected Data(Parcel in) {
            id = in.readInt();
            full_name = in.readString();
            picture_url = in.readString();
            shop_address = in.readString();
            shop_phone = in.readString();
            // A null name read here stands for a null city at writing time, so city stays null
            // instead of becoming an empty City; a City whose name was null also comes back as
            // null.
            String cityName = in.readString();
            if (cityName != null) {
                city = new City();
                city.name = cityName;
            }
            // -1 was written for a null list, while 0 gives an empty list, so null and empty stay
            // distinct.
            int count = in.readInt();
            if (count >= 0) {
                districts = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Districts d = new Districts();
                    d.name = in.readString();
                    districts.add(d);
                }
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(full_name);
            dest.writeString(picture_url);
            dest.writeString(shop_address);
            dest.writeString(shop_phone);
            dest.writeString(city == null ? null : city.name);
            // The count goes before the names so the reader knows how many strings to take: two
            // districts write 2 and then both names.
            dest.writeInt(districts == null ? -1 : districts.size());
            if (districts != null)
                for (Districts d : districts) dest.writeString(d.name);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * Android finds this field by name to rebuild Data from a Parcel, as getParcelableExtra
         * does when the repairman chooser returns its result.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getPicture_url() {
            return picture_url;
        }

        public String getShop_address() {
            return shop_address;
        }

        public String getShop_phone() {
            return shop_phone;
        }

        public City getCity() {
            return city;
        }

        public List<Districts> getDistricts() {
            return districts;
        }

        public static class City {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class Districts {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
