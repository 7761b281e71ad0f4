/**
 * Checked exception that also keeps its text in a public field, which stays null when the
 * exception is built without text.
 */
class AppException extends Exception {

    public String message;

    public AppException(String s) {
        super(s);
        message = s;
    }

    public AppException() {
    }
}
