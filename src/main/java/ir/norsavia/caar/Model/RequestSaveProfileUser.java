/*
 * Request body for saving a profile: first name, last name and a city id, set once by the
 * constructor, with no getters.
 */
package ir.norsavia.caar.Model;

/** Body of save-profile. */
public class RequestSaveProfileUser {
    private String first_name;
    private String last_name;
    private int city_id;

    public RequestSaveProfileUser(String first_name, String last_name, int city_id) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.city_id = city_id;
    }
}
