/* Stand-in for the host framework, not the host itself: an attribute definition; the library only names the type. */
package com.openspirit.metamodel;

public class AttributeDefinition {
}
