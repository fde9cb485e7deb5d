package ir.norsavia.caar.Model;

/** Error body of any failed call. */
public class SimpleMessage {
    private String message;

    public String getMessage() {
        return message;
    }
}
