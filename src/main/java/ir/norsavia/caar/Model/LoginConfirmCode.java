/*
 * Maps the reply to a login-code confirmation: a status, a message, and Data with the session
 * token and the User. User is Parcelable but carries only its city, and its City exposes no
 * fields. Outside code can therefore learn only whether getCity returns null.
 */
package ir.norsavia.caar.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginConfirmCode {
    private int status;
    private String message;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        private User user;

        public String getToken() {
            return token;
        }

        public User getUser() {
            return user;
        }

        /** A null city means the profile is not complete yet. */
        public static class User implements Parcelable {
            private City city;

            public User() {
            }

            /**
             * Reads the name first and the presence flag second, mirroring writeToParcel. The
             * flag, not the name, decides whether a City is rebuilt, so a City with a null name
             * still comes back non-null.
             */
            protected User(Parcel in) {
                String cityName = in.readString();
                if (in.readInt() == 1) {
                    city = new City();
                    city.name = cityName;
                }
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(city == null ? null : city.name);
                // Written after the name, as 1 when a city exists and 0 when it does not.
                dest.writeInt(city == null ? 0 : 1);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<User> CREATOR = new Creator<User>() {
                @Override
                public User createFromParcel(Parcel in) {
                    return new User(in);
                }

                @Override
                public User[] newArray(int size) {
                    return new User[size];
                }
            };

            public City getCity() {
                return city;
            }

            /**
             * The name is private with no getter, so it is used only inside User's parcel code.
             */
            public static class City {
                private String name;
            }
        }
    }
}
