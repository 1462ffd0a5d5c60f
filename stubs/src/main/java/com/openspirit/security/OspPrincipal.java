/* Stand-in for the host framework, not the host itself: the user the program runs as. */
package com.openspirit.security;

public class OspPrincipal {
    private final String m_name;
    private final int m_id;

    public OspPrincipal(String name, int id) {
        m_name = name;
        m_id = id;
    }

    public String getName() {
        return m_name;
    }

    public int getId() {
        return m_id;
    }
}
