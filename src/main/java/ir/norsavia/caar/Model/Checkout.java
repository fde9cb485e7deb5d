/*
 * Maps a checkout reply into the saved order's Data: id, payment URL, payment method, payment
 * status and the pay-online button flag. Data is Parcelable, and its setters let callers build or
 * update one by hand. show_pay_online_button has no setter, so it is set only by parsing or by a
 * parcel.
 */
package ir.norsavia.caar.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Checkout {
    private Data data;

    public Data getData() {
        return data;
    }

    /** The saved order as the payment screen needs it; also stored in prefs as JSON. */
    public static class Data implements Parcelable {
        private int id;
        private String payment_url;
        /**
         * A String here, while OrderList and OrderView hold payment_method as an int.
         */
        private String payment_method;
        private int payment_status;
        private boolean show_pay_online_button;

        /**
         * The empty constructor lets callers build a Data and fill it through the setters.
         */
        public Data() {
        }

        /**
         * Reads must follow writeToParcel's order: id, payment_url, payment_method,
         * payment_status, flag. A mismatch shifts every later field.
         */
        protected Data(Parcel in) {
            id = in.readInt();
            payment_url = in.readString();
            payment_method = in.readString();
            payment_status = in.readInt();
            // The flag travels as 1 or 0 and is true only for 1.
            show_pay_online_button = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(payment_url);
            dest.writeString(payment_method);
            dest.writeInt(payment_status);
            dest.writeInt(show_pay_online_button ? 1 : 0);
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

        public void setId(int id) {
            this.id = id;
        }

        public String getPayment_url() {
            return payment_url;
        }

        public void setPayment_url(String payment_url) {
            this.payment_url = payment_url;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public void setPayment_method(String payment_method) {
            this.payment_method = payment_method;
        }

        public int getPayment_status() {
            return payment_status;
        }

        public void setPayment_status(int payment_status) {
            this.payment_status = payment_status;
        }

        public boolean isShow_pay_online_button() {
            return show_pay_online_button;
        }
    }
}
