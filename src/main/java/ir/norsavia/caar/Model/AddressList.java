/*
 * Maps the data array of an address-list reply. Each Data can also be passed between screens as a
 * Parcelable. writeToParcel and the Parcel constructor move the fields in one fixed order and
 * flatten the nested City to its name alone. The repairmanAddress flag is skipped by JSON parsing
 * but survives parcelling.
 */
package ir.norsavia.caar.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AddressList {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /** One address; repairmanAddress is set only by the client for a repairman's shop. */
    public static class Data implements Parcelable {
        private int id;
        private String address;
        private String receiver_name;
        private String mobile;
        private String postal_code;
        private City city;
        /**
         * As a transient field it is excluded by Gson, so its value comes only from the
         * four-argument constructor or from a parcel.
         */
        private transient boolean repairmanAddress;

        public Data() {
        }

        public Data(int id, String address, String receiver_name, boolean repairmanAddress) {
            this.id = id;
            this.address = address;
            this.receiver_name = receiver_name;
            this.repairmanAddress = repairmanAddress;
        }

        /**
         * Reads must follow writeToParcel's order exactly: id, address, receiver_name, mobile,
         * postal_code, city name, flag. Reordering either side shifts every later field.
         */
        protected Data(Parcel in) {
            id = in.readInt();
            address = in.readString();
            receiver_name = in.readString();
            mobile = in.readString();
            postal_code = in.readString();
            String cityName = in.readString();
            // A City is rebuilt only from a non-null name, so a City whose name was null comes
            // back as a null city after a round trip.
            if (cityName != null) {
                city = new City();
                city.name = cityName;
            }
            repairmanAddress = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(address);
            dest.writeString(receiver_name);
            dest.writeString(mobile);
            dest.writeString(postal_code);
            // Only the city's name is kept; City has no other field.
            dest.writeString(city == null ? null : city.name);
            // The boolean travels as 1 or 0 and is read back as true only for 1.
            dest.writeInt(repairmanAddress ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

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

        public String getAddress() {
            return address;
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPostal_code() {
            return postal_code;
        }

        public City getCity() {
            return city;
        }

        public boolean isRepairmanAddress() {
            return repairmanAddress;
        }

        public static class City {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
