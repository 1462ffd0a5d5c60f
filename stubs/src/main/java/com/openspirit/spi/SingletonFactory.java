/* Stand-in for the host framework, not the host itself: hands out the host's shared helpers; here only the cipher. */
package com.openspirit.spi;

public final class SingletonFactory {
    private static final Cipher CIPHER = new Cipher();

    public static Cipher getCipher() {
        return CIPHER;
    }

    private SingletonFactory() {
    }
}
