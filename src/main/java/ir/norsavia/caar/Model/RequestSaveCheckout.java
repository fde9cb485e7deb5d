/*
 * Request body for saving a checkout: the delivery target, a repairman id, payment and send method
 * codes, a note, and the receiver's first name, last name and mobile, all fixed once by the
 * constructor. repairman_id is a String, like the checkout screen's cart_repairman_id, which the
 * tests see as "101".
 */
package ir.norsavia.caar.Model;

/** Body of checkout-save; address is an address id or "repairman". */
public class RequestSaveCheckout {
    private String address;
    private String repairman_id;
    private int payment_method;
    private int send_method;
    private String description;
    private String first_name;
    private String last_name;
    private String mobile;

    public RequestSaveCheckout(String address, String repairman_id, int payment_method, int send_method, String description, String first_name, String last_name, String mobile) {
        this.address = address;
        this.repairman_id = repairman_id;
        this.payment_method = payment_method;
        this.send_method = send_method;
        this.description = description;
        this.first_name = first_name;
        this.last_name = last_name;
        this.mobile = mobile;
    }
}
