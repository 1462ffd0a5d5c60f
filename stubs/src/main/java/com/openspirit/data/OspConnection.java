/* Stand-in for the host framework, not the host itself: a database connection to a data source; here only the metadata repository has one. */
package com.openspirit.data;

import java.sql.Connection;

public interface OspConnection extends Connection {
}
