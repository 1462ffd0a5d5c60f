/* Stand-in for the host framework, not the host itself: the metadata repository, an embedded H2 database. Its URL is the setting host.db.url,
 * default in memory for the life of the process; the tables of metadata-schema.sql are created on first use. */
package com.openspirit.impl;

import com.openspirit.data.OspConnection;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public final class MetadataRepository {
    private static boolean s_schemaCreated;

    /** A new connection to the repository, handing every call on to H2's. */
    public static synchronized OspConnection connect() throws Exception {
        Connection connection = DriverManager.getConnection(
                System.getProperty("host.db.url", "jdbc:h2:mem:metadata;DB_CLOSE_DELAY=-1;DEFAULT_NULL_ORDERING=HIGH"));
        if (!s_schemaCreated) {
            try (InputStream in = MetadataRepository.class.getResourceAsStream("/metadata-schema.sql");
                    Statement stmt = connection.createStatement()) {
                String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
                for (String sql : schema.split(";")) {
                    if (!sql.isBlank()) {
                        stmt.execute(sql);
                    }
                }
            }
            s_schemaCreated = true;
        }
        return (OspConnection) Proxy.newProxyInstance(OspConnection.class.getClassLoader(),
                new Class<?>[] { OspConnection.class }, (proxy, method, args) -> {
                    try {
                        return method.invoke(connection, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    private MetadataRepository() {
    }
}
