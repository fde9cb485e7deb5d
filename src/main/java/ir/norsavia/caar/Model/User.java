package ir.norsavia.caar.Model;

/** Reply of save-profile; only its status code is read. */
public class User {
}
