/*
 * Maps the reply to a login-code request: a status, a message, and Data echoing the mobile number
 * and time_remaining. time_remaining is kept as a string and is never parsed here.
 */
package ir.norsavia.caar.Model;

public class LoginRequestCode {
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
        private String mobile;
        private String time_remaining;

        public String getMobile() {
            return mobile;
        }

        public String getTime_remaining() {
            return time_remaining;
        }
    }
}
