package ir.norsavia.caar.Model;

/** Reply of both save-comment calls; only its status code is read. */
public class SendComment {
}
