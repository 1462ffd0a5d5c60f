/* Stand-in for the host framework, not the host itself: a look-up found nothing of that name and version. */
package com.openspirit;

public class NotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public NotFoundException(String message) {
        super(message);
    }
}
