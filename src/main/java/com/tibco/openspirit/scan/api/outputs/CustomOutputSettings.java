package com.tibco.openspirit.scan.api.outputs;

import com.tibco.openspirit.scan.plugin.output.OutputPlugin;

import java.io.File;
import java.util.Properties;

/**
 * Interface for custom plug-in output settings
 * <br/>
 * Create the instance using {@link OutputSettingsFactory#createCustomOutputSettings(File[], Class)} 
 */
public interface CustomOutputSettings 
{
    /**
     * Set the output class for the custom output processor
     * 
     * @param classpath Classpath to use to load the class normally including the jar file from the java plugin directory
     * @param outputClass Class for the custom output processor
     */
    void setOutputClass(File[] classpath, Class<? extends OutputPlugin> outputClass);
    
    /**
     * Get the output class for the custom output processor
     * 
     * @return Get the custom output class for this output setting.
     */
    Class<? extends OutputPlugin> getOutputClass();
    
    /**
     * Get the classpath to use for loading the class including the jar file from the java plugin directory
     * 
     * @return The custom classpath to use to load this class
     */
    File[] getClasspath();
    
    /**
     * Configuration options for the custom output processor
     * 
     * @param configuration Configuration for the custom output processor
     */
    void setConfiguration(Properties configuration);
    
    /**
     * Get the configuration for the custom output processor
     * 
     * @return The configuration for the custom output processor
     */
    Properties getConfiguration();
    
}
