package com.tibco.openspirit.scan.impl.outputs;

import com.openspirit.BadArgumentsException;
import com.openspirit.OpenSpiritFactory;
import com.tibco.openspirit.jobs.impl.Utils;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.scan.api.outputs.FeatureDatasetOutputSettings;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The output settings for feature data set. The derived classes deal with the details of the
 * output destination specific feature data set settings.
 *
 */
public abstract class FeatureDatasetOutputSettingsImpl extends OutputSettingsImpl
                                              implements FeatureDatasetOutputSettings {

    /** The default folder for images extracted from the geoscience data */
    private static final String DEFAULT_IMAGE_DIR =
        System.getProperty("user.home") + File.separator
        + "OpenSpirit" + File.separator + "ScanImages";

    /**
     * The maximum coordinate value of the feature dataset grid, {@value #SDE_COORD_MAX}.
     * It is used to compute the horizontal scale factor.
     */
    private static final int SDE_COORD_MAX = Integer.MAX_VALUE;

    /** The feature dataset name.
     */
   private String m_fdsName = null;

   /**
    * An empty description is written when none is set, never a missing value.
    */
   private String m_fdsDesc = "";

   /** Length of the feature grid side, in the output projection's units
    */
   private double m_gridSize = 1.0;

   /** Bounding box values of the feature grid
    * Longitude range: [-180, 180], latitude range: [-90, 90].
    */
   private  double m_longMin = -180, m_longMax = 180, m_latMin = -90, m_latMax = 90;

   /** The z-interval defaults to [-50km, 20km].
    */
   private double m_depthMin = -50000, m_depthMax = 20000;

   /**
    * Defaults cover measurement values from -50000 to 50000.
    */
   private double m_measMin = -50_000, m_measMax = 50_000;

   /** The folder for the extracted images */
   private String m_imagePath = DEFAULT_IMAGE_DIR;

   /** Whether the images are organized by project */
   private boolean m_organizeByProj = false;

   /**
    * The scale factor, used to stretch the horizontal feature datasets grid [0, SDE_COORD_MAX] for all
    * planetary coordinates.
    */
   private int m_xyScale = (int) (SDE_COORD_MAX / (m_longMax - m_longMin));

   /** This map is indexed by the OpenSpirit data type name and the fields
    *  are the name of the feature class and its alias.
    */
   private HashMap<String, String[]> m_featureClasses = null;

   @Override
   public String getFeatureDatasetName() {
       return m_fdsName;
  }

   @Override
   public void setFeatureDatasetName(String name) {
       this.m_fdsName = name;
  }

   /**
   * Sets the feature dataset parameters. A null argument keeps the current value.
   *
   * @param description The description of the feature dataset.
   * @param longitudeMin The minimum longitudinal value [-180, 180].
   * @param longitudeMax The maximum longitudinal value [-180, 180]
   * @param latitudeMin The minimum latitudinal value [-90, 90]
   * @param latitudeMax The maximum latitudinal value [-90, 90]
   * @param zMin The minimum vertical value in the output project's units
   * @param zMax The maximum vertical value in the output project's units
   * @param measurementMin The minimum scalar value.
   * @param measurementMax The maximum scalar value.
   * @param gridSize The size of an image grid square, at the units used in the output projection.
   * @param featureClasses Each entry in this map associates an OpenSpirit data type with the
   * feature class name and, optionally, the feature class alias, in that order.
   */
   @Override
   public void setFeatureDatasetParameters(String description,
                        Double longitudeMin, Double longitudeMax,
                        Double latitudeMin,Double latitudeMax,
                        Double zMin, Double zMax,
                        Double measurementMin, Double measurementMax,
                        Double gridSize,
                        HashMap<String, String[]> featureClasses) {
       if (description != null) {
           this.m_fdsDesc = description;
       }

       if (gridSize != null) {
           this.m_gridSize = gridSize;
       }

       if (longitudeMin != null) {
          this.m_longMin = longitudeMin;
       }

       if (longitudeMax != null) {
          this.m_longMax = longitudeMax;
       }

       if (latitudeMin != null) {
          this.m_latMin = latitudeMin;
       }

       if (latitudeMax != null) {
          this.m_latMax = latitudeMax;
       }

       if (zMin != null) {
          this.m_depthMin = zMin;
       }

       if (zMax != null) {
          this.m_depthMax = zMax;
       }

       if (measurementMin != null) {
          this.m_measMin = measurementMin;
       }

       if (measurementMax != null) {
          this.m_measMax = measurementMax;
       }

       // The caller's map is kept by reference, not copied.
       if (featureClasses != null) {
         this.m_featureClasses = featureClasses;
       }

   }


   @Override
   public void validate() throws BadArgumentsException {
       // Checks run in a fixed order and only the first failure is reported; the base class checks
       // run last.
       if (m_fdsName == null || m_fdsName.length() == 0) {
           throw new BadArgumentsException("The feature data set name is not specified.");
       } else if (!isAlphaNumeric(m_fdsName)) {
           throw new BadArgumentsException("The feature data set name should contain alphanumeric characters only.");
       }
       // Only each value's own range is checked, so a minimum above its maximum still passes.
       if (m_longMin < -180 || m_longMin > 180) {
           throw new BadArgumentsException("The minimum longitude should be a number between -180.0 and 180.0.");
       } else if (m_longMax < -180 || m_longMax > 180) {
           throw new BadArgumentsException("The maximum longitude should be a number between -180.0 and 180.0.");
       } else if (m_latMin < -90 || m_latMin > 90) {
           throw new BadArgumentsException("The minimum latitude should be a number between -90.0 and 90.0.");
       } else if (m_latMax < -90 || m_latMax > 90) {
           throw new BadArgumentsException("The maximum latitude should be a number between -90.0 and 90.0.");
       }

      super.validate();
   }


   @Override
   public Element toXML(Document doc, Element parentElement) throws BadArgumentsException {
       String user = "";
       // The principal is looked up before any element is created, so a failure leaves no partial
       // featureDataset element in the tree.
       try {
           user =  Utils.getOpenSpirit().getSecurityService().getPrincipal().getName();
       } catch (Exception ex) {
           throw new BadArgumentsException("Cannot access the OpenSpirit security service.", ex);
       }

      final Element datasetElement = DOM.createChildElement(doc, parentElement, "featureDataset");

      DOM.createChildElement(doc, datasetElement,"fdsName",  m_fdsName);
      DOM.createChildElement(doc, datasetElement,"fdsDesc",  m_fdsDesc);
      DOM.createChildElement(doc, datasetElement,"createdBy",  user);

      // One Date feeds both timestamps, so createdTime and updatedTime are always equal.
      // Date.toString uses the default time zone.
      final  Date now = new Date();

      DOM.createChildElement(doc, datasetElement, "createdTime", now.toString());

      DOM.createChildElement(doc, datasetElement, "updatedTime", now.toString());

      // use the default configuration keyword
      DOM.createChildElement(doc, datasetElement,"confKeyWord",  "DEFAULTS");

      DOM.createChildElement(doc, datasetElement,"featGrdSize",  Double.toString( m_gridSize));

      // The int scale is written as a double, for example "5965232.0".
      DOM.createChildElement(doc, datasetElement,"unitScl", Double.toString(m_xyScale));
      DOM.createChildElement(doc, datasetElement,"longMin", Double.toString(m_longMin));
      DOM.createChildElement(doc, datasetElement,"longMax", Double.toString(m_longMax));
      DOM.createChildElement(doc, datasetElement,"latiMin", Double.toString(m_latMin));
      DOM.createChildElement(doc, datasetElement,"latiMax", Double.toString(m_latMax));
      DOM.createChildElement(doc, datasetElement,"deptMin", Double.toString(m_depthMin));
      DOM.createChildElement(doc, datasetElement,"deptMax", Double.toString(m_depthMax));
      DOM.createChildElement(doc, datasetElement,"measMin", Double.toString(m_measMin));
      DOM.createChildElement(doc, datasetElement,"measMax", Double.toString(m_measMax));

     Element imageElement =  DOM.createChildElement(doc, datasetElement, "imageSettings");
     // if the user has not sent a directory use the default one
     if (m_imagePath == null || m_imagePath.length() == 0) {
         m_imagePath = DEFAULT_IMAGE_DIR;
     }
     DOM.createChildElement(doc, imageElement, "imageDirectory", m_imagePath);
     DOM.createChildElement(doc, imageElement, "organizeByProject", Boolean.toString(m_organizeByProj));

     final Element fClassesElement = DOM.createChildElement(doc, datasetElement, "featureClasses");

     if (m_featureClasses != null) {
         String[] value;
         Element fClassElement;
         for (String type : m_featureClasses.keySet()) {
             value = m_featureClasses.get(type);
             // Entries with a null array are skipped; an empty array still yields an empty
             // featureClass element.
             if (value != null) {
                 fClassElement = DOM.createChildElement(doc, fClassesElement, "featureClass");
                  // Index 0 is the feature class name and index 1 the optional alias, matching the
                  // parameter's documented order.
                  if(value.length > 0) {
                      DOM.createChildElement(doc, fClassElement, "dataType", type);
                      DOM.createChildElement(doc, fClassElement, "featureClassName", value[0]);
                  }
                  if(value.length > 1) {
                      DOM.createChildElement(doc, fClassElement, "featureClassAlias", value[1]);
                  }
             }
         }
     }

     // The base class elements are nested inside featureDataset, after featureClasses.
     super.toXML(doc,  datasetElement);
     return datasetElement;
  }

     @Override
     public void setImageFilePath(String path) {
         this.m_imagePath = path;
     }


     @Override
     public String getImageFilePath() {
         return this.m_imagePath;
     }


     public void setOrganizedByProject(boolean organize) {
       this.m_organizeByProj = organize;
     }


     public boolean getOrganizedByProject() {
       return m_organizeByProj;
     }


     /**
      * Encrypts the given password with the OpenSpirit cipher, which is looked up by reflection.
      */
     private String encrypt(String password) {
         try {
             // The OpenSpirit instance is created only to reach its class loader, so the SPI class
             // is loaded from the same loader.
             final Class<?> openSpiritClass = OpenSpiritFactory.createOpenSpirit().getClass();
             final Class<?> factoryClass = openSpiritClass.getClassLoader()
                     .loadClass("com.openspirit.spi.SingletonFactory");
             Method method = factoryClass.getMethod("getCipher");
             // getCipher is invoked as a static method, hence the null target.
             final Object cipher = method.invoke(null, (Object []) null);
             method = cipher.getClass().getMethod("encrypt", new Class[] {String.class, String.class});
             return (String) method.invoke(cipher, new Object[]{password, "CIPHER_KEY_PLACEHOLDER"});
         } catch (Exception ex) {
          throw new RuntimeException("Cannot handle password argument: " + ex.getMessage(), ex);
         }
     }


}
