package com.tibco.openspirit.scan.api.outputs;

/**
 * SDE database output on top of the feature dataset settings. Server, port and database are set in
 * one call. Authentication is either by username and password or by the service's OS account, and
 * usingDBAuthentication reports which. The transaction version setter and getter differ in name
 * but refer to one value.
 */
public interface SDEOutputSettings extends FeatureDatasetOutputSettings {
	  
        /**
		 * Get the SDE server name
		 * 
		 * @return database server name
		 * 
		 * @see #getServerPort()
		 * @see #setConnectionParameters(String, String, String)
		 */
		String getServerName();
		
		/**
		 * Get the SDE server port
		 * @return The port name.
		 * 
		 * @see #getServerName()
		 * @see #setConnectionParameters(String, String, String)
		 */
		String getServerPort();
		
		/**
		 * Get the SDE database name.
		 * @return database name.
		 * 
		 * @see #getServerName()
		 * @see #setConnectionParameters(String, String, String)
		 */
		String getDatabaseName();
		
		/**
		 * Sets the SDE connection parameters.
		 * 
		 * @param serverName
		 *            The server name (name or IP address)
		 * 
		 * @param serverPort
		 *            The server port.
		 * @param databaseName
		 *            The name of the database.
		 *            
		 */
		void setConnectionParameters(String serverName, String serverPort, String databaseName);

		/**
		 * Sets configuration to include username and password for SDE output.
		 * 
		 * @param username
		 *            The username to connect with.
		 * @param password
		 *            The password used to connect with.
		 *            
		 */
		void useDBAuthentication(String username, String password);
		
		/**
		 * @return true if DB Authentication is configured.
		 * @see #useDBAuthentication(String, String)
		 * @see #useOSAuthentication()
		 */
		boolean usingDBAuthentication();

		/**
		 * Sets the OS Authentication. This should only be used if the scanutility
		 * processing service is running as the user whose credentials will be used
		 * to connect to the database.
		 */
		void useOSAuthentication();
		
		/**
		 * Sets the transaction version of the output.
		 * @param transactionVersion
		 */
		void setTransactionVersion(String transactionVersion);
		
		/**
		 * @return The transaction version
		 */
		String getTransactionalVersion();	
}
