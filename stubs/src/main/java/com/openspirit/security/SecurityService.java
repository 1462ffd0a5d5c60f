/* Stand-in for the host framework, not the host itself: the host's security service. The principal is the user running the program, with the numeric id
 * of the setting host.user.id (default 1). */
package com.openspirit.security;

public class SecurityService {
    public OspPrincipal getPrincipal() {
        return new OspPrincipal(System.getProperty("user.name"), Integer.getInteger("host.user.id", 1));
    }
}
