/*
 * Request body for a product comment: the product id, the comment text and a star rating as a
 * float, all fixed at construction.
 */
package ir.norsavia.caar.Model;

/** Body of save-product-comment. */
public class RequestSendCommentProduct {
    private int product_id;
    private String text;
    private float rate;

    public RequestSendCommentProduct(int product_id, String text, float rate) {
        this.product_id = product_id;
        this.text = text;
        this.rate = rate;
    }
}
