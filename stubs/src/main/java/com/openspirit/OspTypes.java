/* Stand-in for the host framework, not the host itself: attribute value types; the library only names the type. */
package com.openspirit;

public enum OspTypes {
}
