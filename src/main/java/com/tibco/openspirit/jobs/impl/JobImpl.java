package com.tibco.openspirit.jobs.impl;

import com.openspirit.BadArgumentsException;
import com.openspirit.metamodel.Model;
import com.tibco.openspirit.jobs.api.Job;
import com.tibco.openspirit.jobs.api.Rule;
import com.tibco.openspirit.jobs.xml.DOM;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract base class for all Jobs
 *
 */
public abstract class JobImpl implements Job {

	// XML tag names.
	private static final String NAME = "Name";
	private static final String DESCRIPTION = "Description";
	private static final String LOG_LEVEL = "LogLevel";
	private static final String MODEL_NAME = "ModelName";
	private static final String MODEL_VERSION = "ModelVersion";
	
	protected String m_name;

	protected String m_description;

	protected Date m_createdDate;

	protected Model m_model;

	protected LogLevel m_logLevel;

	/**
	 * Rules keyed by class, one per class. addRule only accepts job-scope rules.
	 */
	protected Map<Class<? extends Rule>, Rule> m_rules = new HashMap<Class<? extends Rule>, Rule>();

	protected JobImpl(String name, String description, LogLevel logLevel) {
		m_name = name;
		m_description = description;
		m_logLevel = logLevel;
		// Only this constructor stamps the current time. The XML constructor takes the date from
		// its caller.
		m_createdDate = new Date(); // Set job created date.
	}

	/**
	 * Job constructor used to construct the job from an existing XML DOM
	 * 
	 * @param name
	 *            Name of the job
	 * @param description
	 *            Description of the job
	 * @param createdDate
	 *            Date the job was created originally
	 */
	protected JobImpl(String name, String description, Date createdDate) {
		// m_logLevel stays null here. parse sets it only when a LogLevel element is present.
		m_name = name;
		m_description = description;
		m_createdDate = createdDate;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#getName()
	 */
	@Override
	public String getName() {
		return m_name;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		m_name = name;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#getDescription()
	 */
	@Override
	public String getDescription() {
		return m_description;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String description) {
		m_description = description;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#getLogLevel()
	 */
	@Override
	public LogLevel getLogLevel() {
		return m_logLevel;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#setLogLevel(com.tibco.openspirit.jobs.api.Job.LogLevel)
	 */
	@Override
	public void setLogLevel(LogLevel logLevel) {
		m_logLevel = logLevel;
	}

	@Override
	public Model getModel() {
		// The model is fetched lazily with a null name and version. On failure the error is logged
		// and null is returned, and the next call tries again because m_model is still null.
		if (m_model == null) {
			try {
				m_model = Utils.getOpenSpirit().getMetamodelService().getModel(null, null);
			} catch (Exception e) {
				Utils.error("Unable to get the OpenSpirit model", e);
			}
		}
		return m_model;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#setModel(com.openspirit.metamodel.Model)
	 */
	@Override
	public void setModel(Model model) {
		m_model = model;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#getCreatedDate()
	 */
	@Override
	public Date getCreatedDate() {
		return m_createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		m_createdDate = createdDate;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#toString()
	 */
	@Override
	public String toString() {
		int bufSize = 250;
		StringBuffer buf = new StringBuffer(bufSize);
		buf.append("name=").append(m_name).append(", ");
		buf.append("description=").append(m_description).append(", ");
		// getModel may create and connect the OpenSpirit object on first use, so toString can
		// reach the service.
		Model model = getModel();
		buf.append("modelName=").append(model != null ? model.getName() : null).append(", ");
		buf.append("modelVersion=").append(model != null ? model.getVersion() : null).append("]");
		return buf.toString();
	}

	/**
	 * Construct the root element for the job type.
	 * 
	 * @param doc
	 *            XML Document holding this Job definition
	 * @param rootElementName
	 *            Name of the root element
	 * @param schemaUri
	 *            Schema URI of the root element
	 * @return Root element
	 * @throws Exception
	 *             Error creating the XML
	 */
	protected Element toXML(Document doc, String rootElementName, String schemaUri) throws Exception {

		// Child order is Name, Description, LogLevel, ModelName, ModelVersion, then Rules. parse
		// reads each one by tag name.
		Element root = DOM.createRootElement(doc, rootElementName, schemaUri);

		DOM.createChildElement(doc, root, NAME, m_name);
		DOM.createChildElement(doc, root, DESCRIPTION, m_description);
		// A null log level is passed on as null text.
		DOM.createChildElement(doc, root, LOG_LEVEL, m_logLevel != null ? m_logLevel.toString() : null);
		Model model = getModel();
		if (model == null) {
			throw new Exception("Unable to get the OpenSpirit model");
		}
		DOM.createChildElement(doc, root, MODEL_NAME, model.getName());
		DOM.createChildElement(doc, root, MODEL_VERSION, model.getVersion());
		
		// The Rules element is written only when there is at least one rule.
		if (!m_rules.isEmpty()) {
			Element rulesElement = DOM.createChildElement(doc, root, RuleImpl.RULES);
			for (Rule rule : m_rules.values()) {
				((RuleImpl) rule).toXML(doc, rulesElement);
			}
		}
		return root;
	}

	protected void parse(Element root) throws BadArgumentsException {

		m_name = DOM.getTextElementData(root, NAME);
		m_description = DOM.getTextElementData(root, DESCRIPTION);
		String logLevel = DOM.getTextElementData(root, LOG_LEVEL);
		if (logLevel != null) {
			// The text must match an enum constant name exactly. Otherwise valueOf throws
			// IllegalArgumentException, which is not wrapped in BadArgumentsException.
			m_logLevel = LogLevel.valueOf(logLevel);
		}
		String modelName = DOM.getTextElementData(root, MODEL_NAME);
		String modelVer = DOM.getTextElementData(root, MODEL_VERSION);
		try {
			// Model lookup failures surface as BadArgumentsException so callers see a single error
			// type for bad XML.
			m_model = Utils.getOpenSpirit().getMetamodelService().getModel(modelName, modelVer);
		} catch (Exception e) {
			throw new BadArgumentsException("Invalid XML", "Exception creating Model from XML: " + e.getMessage(), e);
		}

		// rulesElement is null when the document has no Rules element, and it is passed on as is.
		Element rulesElement = DOM.getFirstChildElementByTagName(root, RuleImpl.RULES);
		parseRules(rulesElement);
	}

	/**
	 * The base implementation does nothing. Subclasses override this to rebuild m_rules from the
	 * Rules element.
	 */
	protected void parseRules(Element rulesElement) throws BadArgumentsException {
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Rulable#getRule(java.lang.Class)
	 */
	@Override
	public <T extends Rule> T getRule(Class<T> ruleClass) {

		return ruleClass.cast(m_rules.get(ruleClass));
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Rulable#addRule(java.lang.Class)
	 */
	@Override
	public <T extends Rule> T addRule(Class<T> ruleClass) throws BadArgumentsException {

		// This is the opposite check to EntityImpl.addRule: only job-scope rules are accepted at
		// the job level.
		if (!m_rules.containsKey(ruleClass)) {
			Rule rule = createRule(ruleClass);
			if(!rule.isJobScope()){
				throw new BadArgumentsException("Rule should only be added to the an entity or collection: " + rule);
			}
			m_rules.put(ruleClass, rule);
		}
		return ruleClass.cast(m_rules.get(ruleClass));
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Rulable#removeRule(java.lang.Class)
	 */
	@Override
	public <T extends Rule> T removeRule(Class<T> ruleClass) {

		return ruleClass.cast(m_rules.remove(ruleClass));
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Rulable#getRules()
	 */
	@Override
	public List<Rule> getRules() {
		List<Rule> rules = new ArrayList<Rule>(m_rules.size());
		rules.addAll(m_rules.values());
		return rules;
	}

	/**
	 * Create a new rule instance for a specific rule type.
	 * 
	 * @param ruleClass
	 * @return Rule instance
	 */
	public abstract Rule createRule(Class<? extends Rule> ruleClass);

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#validate()
	 */
	@Override
	public void validate() throws BadArgumentsException {

		// A whitespace-only name fails. Rules are validated after the name, and the first failing
		// rule stops validation.
		if (!Utils.hasAValue(getName())) {
			throw new BadArgumentsException("The job name must be supplied");
		}	
		for(Rule rule: m_rules.values()){
			rule.validate();
		}
	}
}
