/*
 * Implements the scan service's output plugin contract with a configuration check and an on/off
 * switch, but without writing anything. validate refuses a null configuration or a missing or
 * blank exportFolder property. The scan callbacks from startScan through close do nothing, and
 * both write methods answer SKIPPED for every entity. The only state is the enabled flag, which
 * setEnabled and getEnabled share.
 */
package example;

import com.openspirit.BadArgumentsException;
import com.openspirit.OpenSpirit;
import com.openspirit.carto.CoordinateReferenceSystem;
import com.openspirit.data.QueryScope;
import com.tibco.openspirit.api.modelview.Entity;
import com.tibco.openspirit.api.modelview.EntityGroup;
import com.tibco.openspirit.api.modelview.EntityView;
import com.tibco.openspirit.api.modelview.ModelView;
import com.tibco.openspirit.scan.api.rules.UpdateMode;
import com.tibco.openspirit.scan.plugin.output.BoundingBox;
import com.tibco.openspirit.scan.plugin.output.OutputPlugin;
import com.tibco.openspirit.scan.plugin.output.WriteStatus;

import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The example's own custom output: it needs the configuration property exportFolder. The scan
 * service calls the other methods during a run; the example only has it validated.
 */
public class FolderExportPlugin implements OutputPlugin {
    /**
     * Key of the property that validate requires. ScanJobExample sets its configuration under this
     * same constant, so renaming the value changes both the check and the example.
     */
    public static final String EXPORT_FOLDER = "exportFolder";
    /**
     * Starts true, so a new plugin counts as enabled until setEnabled(false) is called.
     */
    private boolean m_enabled = true;

    @Override
    public String getName() {
        return "Folder export";
    }

    @Override
    public String getDescription() {
        return "Writes scanned entities to a folder";
    }

    @Override
    public ArrayList<String> getDetails() {
        return new ArrayList<>();
    }

    @Override
    public void validate(Properties configInfo) throws BadArgumentsException {
        // The "" default folds an absent key into the blank case, and isBlank also refuses
        // whitespace, so "  " fails while "/tmp/out" passes. A null Properties object is refused
        // here instead of reaching getProperty.
        if (configInfo == null || configInfo.getProperty(EXPORT_FOLDER, "").isBlank()) {
            throw new BadArgumentsException("The folder export needs the property " + EXPORT_FOLDER + ".");
        }
    }

    @Override
    public CoordinateReferenceSystem open(OpenSpirit session, ModelView modelView, Properties configInfo, Logger logger) {
        return null;
    }

    @Override
    public void startScan(QueryScope scope, UpdateMode mode, BoundingBox boundingBox) {
    }

    @Override
    public void startEntityGroup(EntityGroup group, BoundingBox boundingBox) {
    }

    @Override
    public void startEntityView(EntityView entity, boolean deletionsOnly) {
    }

    @Override
    public WriteStatus write(Entity entity, StringBuffer propertiesJSON) {
        return WriteStatus.SKIPPED;
    }

    @Override
    public WriteStatus writeExpandedEntity(ArrayList<Entity> entities, StringBuffer propertiesJSON) {
        return WriteStatus.SKIPPED;
    }

    @Override
    public void stopEntityGroup(EntityGroup group, BoundingBox boundingBox) {
    }

    @Override
    public void stopEntityView(EntityView entity) {
    }

    @Override
    public void stopScan(QueryScope scope, BoundingBox boundingBox) {
    }

    @Override
    public void close() {
    }

    @Override
    public void setEnabled(boolean enable) {
        m_enabled = enable;
    }

    @Override
    public boolean getEnabled() {
        return m_enabled;
    }
}
