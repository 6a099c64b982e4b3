// Stand-in for LitePal's LitePalSupportException (LitePal is not obtainable here): the unchecked error of the stand-in ORM.
package org.litepal.exceptions;

public class LitePalSupportException extends RuntimeException {

    public LitePalSupportException(String message) {
        super(message);
    }

    public LitePalSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
