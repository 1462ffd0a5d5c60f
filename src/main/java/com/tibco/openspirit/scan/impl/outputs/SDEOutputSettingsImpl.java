/*
 * Holds the connection, authentication and transactional-version settings for sending scan output
 * to an ArcSDE server, checks them and writes them as XML. The setters only store values. The one
 * exception is useDBAuthentication, which keeps the password only in encrypted form, while
 * useOSAuthentication clears the user and password again. validate checks the server fields, the
 * port format and the credentials before passing on to the parent's validation. toXML builds a
 * scanOutput element holding the plugin name and a configuration/connection block, then hands the
 * configuration element to the parent's toXML.
 */
package com.tibco.openspirit.scan.impl.outputs;

import com.openspirit.BadArgumentsException;
import com.openspirit.OpenSpiritFactory;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.scan.api.outputs.SDEOutputSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class SDEOutputSettingsImpl extends FeatureDatasetOutputSettingsImpl implements SDEOutputSettings {

    /**
     * Written as the text of the outputPluginName element in toXML.
     */
    private static final String PLUGIN_NAME = "SDE";

    // connection parameters to the ArcSDE server
    private String m_serverName = null;
    private String m_serverPort = null;
    private String m_dbName = null;
    // true if user is trying to log into the SDE server via DB authentication
    private boolean m_dbauthentication = false;
    private String m_user = null;
    // encrypted password
    private String m_password = null;
	/**
	 * Kept unless setTransactionVersion receives a non-empty value, so toXML always has a version
	 * to write.
	 */
	private String m_transactionVersion = "SDE.DEFAULT";



	/* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.SDEOutputSettings#getServerName()
     */
    @Override
	public String getServerName() {

        return m_serverName;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.SDEOutputSettings#getServerPort()
     */
    @Override
	public String getServerPort() {

        return m_serverPort;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.SDEOutputSettings#getDatabaseName()
     */
    @Override
	public String getDatabaseName() {

        return m_dbName;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.SDEOutputSettings#setConnectionParameters(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
	public void setConnectionParameters(final String serverName, final String serverPort, final String databaseName) {

        // An empty or null name or port is rejected with a NullPointerException, not
        // BadArgumentsException, so callers catching only the latter will not see it; a null
        // database name is accepted and later written as empty text.
        if (serverName == null || serverName.length() == 0 || serverPort == null || serverPort.length() == 0) {
            throw new NullPointerException("The server name and port must be specified.");
        }
        m_serverName = serverName;
        m_serverPort = serverPort;
        m_dbName = databaseName;
    }




    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.SDEOutputSettings#usingDBAuthentication()
     */
    @Override
	public boolean usingDBAuthentication() {

        return m_dbauthentication;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.SDEOutputSettings#useDBAuthentication(java.lang.String, java.lang.String)
     */
    @Override
	public void useDBAuthentication(final String user, final String password) {

        m_dbauthentication = true;
        m_user = user;
        // The password is encrypted at once, so only the encrypted text is held and later written
        // into the XML; if encryption fails, encrypt throws a RuntimeException and the
        // authentication mode has already been switched to true.
        m_password = encrypt(password);
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.SDEOutputSettings#useOSAuthentication()
     */
    @Override
	public void useOSAuthentication() {

        // Clearing user and password means toXML writes empty username and password elements in
        // OS-authentication mode.
        m_dbauthentication = false;
        m_user = null;
        m_password = null;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.SDEOutputSettings#getTransactionalVersion()
     */
    @Override
	public String getTransactionalVersion(){

        return m_transactionVersion;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.SDEOutputSettings#setTransactionVersion(java.lang.String)
     */
    @Override
	public void setTransactionVersion(final String tversion) {
        // A null or empty value is ignored, leaving the previous version (initially "SDE.DEFAULT")
        // in place.
        if(tversion!=null && tversion.length()>0)
        	m_transactionVersion = tversion;
    }

    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.impl.outputs.OutputSettingsImpl#validate()
     */
    @Override
    public void validate() throws BadArgumentsException {

        if (m_serverName == null || m_serverName.length() == 0) {
            throw new BadArgumentsException("The SDE server name is not specified.");
        }
        if (m_serverPort == null || m_serverPort.length() == 0) {
            throw new BadArgumentsException("The SDE server port is not specified.");
        }
        // The prefix check ignores case, so a value such as "SDE:service" skips the numeric test,
        // while "5151" passes it and "51a" is rejected.
        if (!m_serverPort.toLowerCase().startsWith("sde:")) {
            // normal connection through a port number
            try {
                Integer.parseInt(m_serverPort);
            }
            catch (final NumberFormatException e) {
                throw new BadArgumentsException("The SDE server port should have a numeric value.");
            }
        }
        // Credentials are checked only in database-authentication mode; the password is tested
        // only for null, not for being empty.
        if (m_dbauthentication) {
            // means the user has selected to log into the ArcSDE server via database authentication
            if (m_user == null || m_user.length() == 0) {
                throw new BadArgumentsException("The SDE database user is not specified.");
            }

            if (m_password == null) {
                throw new BadArgumentsException("The SDE database password is not specified.");
            }
        }

        // call the super method
        super.validate();
    }

    /**
     * Unlike the parent's version, the returned element is the scanOutput element, and the
     * coordinate system is nested under configuration by the super call.
     */
    @Override
    public Element toXML(final Document doc, final Element parentElement) throws BadArgumentsException {

        // append the instructions regarding the SDE output
        final Element scanOutputElement = DOM.createChildElement(doc, parentElement, OutputSettingsImpl.SCAN_OUTPUT_TAG);
        DOM.createChildElement(doc, scanOutputElement, "outputPluginName", PLUGIN_NAME);
        final Element configElement = DOM.createChildElement(doc, scanOutputElement, "configuration");

        // add the connection parameters
        final Element connectionElement = DOM.createChildElement(doc, configElement, "connection");
        DOM.createChildElement(doc, connectionElement, "serverName", m_serverName);
        DOM.createChildElement(doc, connectionElement, "serverPort", m_serverPort);
        // Null database name, user and password become empty text, so each connection child
        // element is always present.
        DOM.createChildElement(doc, connectionElement, "databaseName", m_dbName==null?"":m_dbName);
        DOM.createChildElement(doc, connectionElement, "dbAuthentication",
                               Boolean.toString(m_dbauthentication));
        DOM.createChildElement(doc, connectionElement, "username", m_user==null?"":m_user);
        DOM.createChildElement(doc, connectionElement, "password", m_password==null?"":m_password);
        DOM.createChildElement(doc, connectionElement, "transactionalVersion", m_transactionVersion);

        // call the super method
        super.toXML(doc, configElement);

        return scanOutputElement;
    }


    /**
     * Encrypts the password by reflection: it loads a factory class through the OpenSpirit
     * implementation's class loader, gets its cipher, reads a static key field, and calls the
     * cipher's two-string encrypt method with the password and that key.
     */
    private String encrypt(final String password) {

        try {
            // load the com.openspirit.spi.SingletonFactory
            Method method = null;
            // The class is resolved through the class loader of the object returned by
            // createOpenSpirit, so it is looked up where the OpenSpirit implementation is loaded
            // rather than through this class's loader.
            Class<?> clazz = OpenSpiritFactory.createOpenSpirit().getClass().getClassLoader()
                    .loadClass("com.openspirit.spi.SingletonFactory");

            // SingletonFactory.getCipher()
            method = clazz.getMethod("getCipher");
            // getCipher is static, so it is invoked with a null target and no arguments.
            final Object cipher = method.invoke(null, (Object[]) null);

            // cipher.encrypt(String, String)
            method = cipher.getClass().getMethod("encrypt", new Class[] { String.class, String.class });

            // com.openspirit.impl.OpenSpiritImpl
            clazz = OpenSpiritFactory.createOpenSpirit().getClass().getClassLoader()
                    .loadClass("com.openspirit.impl.OpenSpiritImpl");

            // looking for the field OSP_KEY in the OpenSpirit object
            final Field field = clazz.getField("OSP_KEY");

            // get its value
            final String key = (String) field.get(null);

            // The cipher's result is cast to String and becomes the stored m_password.
            return (String) method.invoke(cipher, password, key);
        }
        catch (final Exception e) {
            // Any failure in the lookups, access or invocation is wrapped in a RuntimeException
            // carrying the original cause.
            throw new RuntimeException("Cannot handle password argument: " + e.getMessage(), e);
        }
    }
}
