/*
 * Request body for a repairman comment: the repairman id, the comment text and a star rating as a
 * float, all fixed at construction.
 */
package ir.norsavia.caar.Model;

/** Body of save-repairman-comment. */
public class RequestSendCommentRepairman {
    private int repairman_id;
    private String text;
    private float rate;

    public RequestSendCommentRepairman(int repairman_id, String text, float rate) {
        this.repairman_id = repairman_id;
        this.text = text;
        this.rate = rate;
    }
}
