// Stand-in for the Hyphenate chat SDK (com.hyphenate.exceptions): thrown when a message has no such attribute.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String description) {
        super(description);
    }
}
