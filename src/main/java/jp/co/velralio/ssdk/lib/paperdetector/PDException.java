/*
 * Checked exception that carries only a message, with no cause attached.
 */
package jp.co.velralio.ssdk.lib.paperdetector;

public class PDException extends Exception {

    public PDException(String message) {
        // The message becomes the text returned by getMessage.
        super(message);
    }
}
