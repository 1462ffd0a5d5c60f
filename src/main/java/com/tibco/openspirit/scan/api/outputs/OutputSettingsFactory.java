package com.tibco.openspirit.scan.api.outputs;

import com.tibco.openspirit.scan.impl.outputs.CustomOutputSettingsImpl;
import com.tibco.openspirit.scan.impl.outputs.EnterpriseSearchIndexOutputSettingsImpl;
import com.tibco.openspirit.scan.impl.outputs.FileGeoDatabaseOutputSettingsImpl;
import com.tibco.openspirit.scan.impl.outputs.SDEOutputSettingsImpl;
import com.tibco.openspirit.scan.impl.outputs.ShapefilesOutputSettingsImpl;
import com.tibco.openspirit.scan.plugin.output.OutputPlugin;

import java.io.File;

/**
 * Static factory only. It cannot be instantiated, and it maps each supported settings interface to
 * its implementation.
 */
public final class OutputSettingsFactory {
	  /**
     * Factory to create an {@link OutputSettings} instance from the specified class.
     * 
     * @param outputSettingsClass The class indicating the type of output
     * to create.
     * 
     * @return An instance of the specified output class.
     * 
     * @throws NullPointerException Thrown if the specified class is null.
     * @throws RuntimeException Thrown if the specified class is not a known output settings type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends OutputSettings> T create(Class<T> outputSettingsClass) {
        // Explicit check so a null argument fails with a message. Without it, the equals tests
        // would all return false and the else branch would throw a bare NullPointerException on
        // getName().
        if (outputSettingsClass == null) {
            throw new NullPointerException("The specified rule class cannot be null.");
        }
        
   
        // Matching uses exact class equality. Only these four interfaces are accepted;
        // FeatureDatasetOutputSettings or an implementation class falls to the else branch and
        // throws.
        if (ShapefilesOutputSettings.class.equals(outputSettingsClass)) 
        {
            // cast() is checked at runtime, so each implementation must implement the interface it
            // is paired with or a ClassCastException results.
            return outputSettingsClass.cast(new ShapefilesOutputSettingsImpl());
        }
        else if (SDEOutputSettings.class.equals(outputSettingsClass)) 
        {
                return outputSettingsClass.cast(new SDEOutputSettingsImpl());
        } 
        else if (FileGeoDatabaseOutputSettings.class.equals(outputSettingsClass)) 
        {
                return outputSettingsClass.cast(new FileGeoDatabaseOutputSettingsImpl());
        } 
        else if (EnterpriseSearchIndexOutputSettings.class.equals(outputSettingsClass)) 
        {
                return outputSettingsClass.cast(new EnterpriseSearchIndexOutputSettingsImpl());
        } 
        else 
        {
            throw new RuntimeException("Unknown rule class '" + outputSettingsClass.getName() + "'.");
        }
    }
	
    /**
     * Create an instance of the CustomOutputSettings 
     * 
     * @param jarClasspath Classpath to use to load the class normally including the jar file from the java plugin directory
     * @param pluginImplClass Class for the custom output processor
     * @return Instance of the {@link CustomOutputSettings} object to return
     *
     */
	public static CustomOutputSettings createCustomOutputSettings(File[] jarClasspath, Class<? extends OutputPlugin> pluginImplClass)
	{
		// Custom outputs are not OutputSettings, so they are created here rather than through
		// create().
		return new CustomOutputSettingsImpl(jarClasspath, pluginImplClass);
	}
    
    /**
     * Private constructor as this class is only used to factory instances of
     * the OutputSettings interface.
	 */
	private OutputSettingsFactory() 
	{
	        // No implementation as class is not to be constructed.
	}
}
