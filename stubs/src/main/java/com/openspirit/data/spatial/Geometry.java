/* Stand-in for the host framework, not the host itself: a geometry; the library only names the type. */
package com.openspirit.data.spatial;

public class Geometry {
}
