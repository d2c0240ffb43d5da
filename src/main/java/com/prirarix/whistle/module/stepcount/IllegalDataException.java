/*
 * Checked exception that carries only a message string.
 */
package com.prirarix.whistle.module.stepcount;

public class IllegalDataException extends Exception {
    public IllegalDataException(String message) {
        super(message);
    }
}
