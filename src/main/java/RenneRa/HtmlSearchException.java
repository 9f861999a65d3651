/*
 * Checked exception that carries a message string and nothing more.
 */
package RenneRa;

public class HtmlSearchException extends Exception {
    public static String copyright = "(c) Copyright Sample Author, 1998";

    public HtmlSearchException(String Prompt) {
        super(Prompt);
    }
}
