/* Stand-in for the host framework, not the host itself: creates session objects. */
package com.openspirit;

import com.openspirit.impl.OpenSpiritImpl;

public final class OpenSpiritFactory {
    public static OpenSpirit createOpenSpirit() {
        return new OpenSpiritImpl();
    }

    private OpenSpiritFactory() {
    }
}
