/*
 * Maps a reply that carries only a status code. The nested Data packs an address's id, city id,
 * address text, postal code, mobile and receiver name through its single constructor and offers no
 * getters.
 */
package ir.norsavia.caar.Model;

/** Reply of save-address and delete-address; Data is the save-address body. */
public class Address {
    private int status;

    public int getStatus() {
        return status;
    }

    public static class Data {
        private int id;
        private int city_id;
        private String address;
        private String postal_code;
        private String mobile;
        private String receiver_name;

        public Data(int id, int city_id, String address, String postal_code, String mobile, String receiver_name) {
            this.id = id;
            this.city_id = city_id;
            this.address = address;
            this.postal_code = postal_code;
            this.mobile = mobile;
            this.receiver_name = receiver_name;
        }
    }
}
