package zenvador.com.parasoft.jtest.common.model;

import com.ellelia.xtest.common.preferences.PreferenceUtil;
import com.ellelia.xtest.logging.api.ParasoftLogger;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Keeps an ordered list of unique first-level values, each mapped to its own list of second-level
 * values. It loads from the XML format or, failing that, the legacy separated format.
 */
public class DuoListModel {
	public static final ParasoftLogger LOGGER = ParasoftLogger.getLogger(DuoListModel.class);

	/**
	 * Attribute holding the version of the stored document
	 *
	 */
	private static final String VERSION = "version"; //$NON-NLS-1$
	private static final String CURRENT_VERSION = "1.0"; //$NON-NLS-1$

	final static private String TAG_ROOT = "twolist"; //$NON-NLS-1$

	final static private String TAG_LIST1 = "list1";
	private static final String ATTR_LIST_VALUE = "value";

	final static private String TAG_LIST2 = "list2";

	private static final String DEFAULT_SUB_SEPARATOR = "<#>"; //$NON-NLS-1$

	private static final String DEFAULT_SEPARATOR = ";"; //$NON-NLS-1$

	/**
	 * List to hold first level values.
	 */
	private final List<String> _list = new ArrayList<String>();

	/**
	 * Map array to hold mapping between first level values & second level list
	 */
	private final Map<String, List<String>> _listvsListMap = new HashMap<String, List<String>>();

	public DuoListModel() {
	}

	/**
	 * Loads this model from a preference store value. Never throws an
	 * exception - it will handle invalid input data by discarding them.
	 *
	 * @param sPreferenceStoreValue
	 *            string representing of data from some preference store
	 * @return this model
	 */
	public DuoListModel load(String sPreferenceStoreValue) {
		if (sPreferenceStoreValue == null) {
			return this;
		}

		// Any failure while reading XML falls back to legacy parsing. Values added before the
		// failure are not cleared, so legacy parsing adds onto them.
		try {
			try {
				loadFromXMLFormat(sPreferenceStoreValue);
				return this;
			} catch (SAXException e) {
				// Parsing of input data for structured configuration of params
				// failed - do nothing, just try to load legacy format below.
			} catch (RuntimeException re) {
				LOGGER.warn(re);
			}
		} catch (Exception exc) {
			LOGGER.error("Data load failed.", exc); //$NON-NLS-1$
		}

		// if an exception of any kind was thrown, try to do the best we can
		// with legacy format data
		loadLegacyFormat(sPreferenceStoreValue);

		return this;
	}

	private static String encode(String sStringToEncode) {
		String sEncodedString;
		try {
			sEncodedString = URLEncoder.encode(sStringToEncode, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			LOGGER.warn(e); // should never occur
			sEncodedString = sStringToEncode;
		}
		return sEncodedString;
	}

	/**
	 * Parses given input data in XML format.
	 *
	 * @param sXmlStringParam
	 *            input data in XML format
	 * @throws SAXException
	 *             if the input is not a valid document for this model
	 */
	private void loadFromXMLFormat(String sXmlStringParam) throws SAXException {
		// Input that does not start with an XML declaration after trimming is rejected here and is
		// then read as legacy format.
		String sXmlString = sXmlStringParam.trim();
		// check for the XML declaration
		if (!sXmlString.startsWith("<?xml")) //$NON-NLS-1$
			throw new SAXException("Not xml string, unable to read properties"); //$NON-NLS-1$
		try {
			StringReader input = new StringReader(sXmlString);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(input));

			// check the document root
			String root_name = getXMLTagRootName();
			if (root_name == null) {
				throw new SAXException("Root name cannot be null");
			}
			NodeList roots = doc.getElementsByTagName(getXMLTagRootName());
			// Zero or several root elements with this name make the document invalid.
			if (roots.getLength() == 1) {
				loadBody(roots);
			} else
				throw new SAXException("Invalid document"); //$NON-NLS-1$
		} catch (org.xml.sax.SAXException e) {
			// Only SAXException reaches load and triggers the legacy fallback. Other exceptions
			// are just logged, and load then returns without trying the legacy format.
			throw e;
		} catch (Exception exc) {
			LOGGER.error(exc);
		}
	}

	/**
	 * The version attribute must equal CURRENT_VERSION exactly; a missing attribute is rejected as
	 * well.
	 */
	protected void loadBody(NodeList roots) throws SAXException {
		Element root = ((Element) roots.item(0));

		// check the version of the document
		String docVersion = root.getAttribute(VERSION);
		if (CURRENT_VERSION.equals(docVersion) == false) {
			throw new SAXException("Selected document is invalid for current validation settings:\n" + "DOC VERSION: " + //$NON-NLS-2$ //$NON-NLS-1$
					docVersion + " (requested: " + CURRENT_VERSION + ")"); //$NON-NLS-2$ //$NON-NLS-1$
		}
		// obtain a list of all first level values
		NodeList list1 = root.getElementsByTagName(TAG_LIST1);

		// getElementsByTagName returns all descendants, so nested list1 elements are also visited.
		final int list1len = list1.getLength();
		// iterate thru each list1 value and obtain their associated second list
		// value
		for (int i = 0; i < list1len; i++) {
			Element l1element = (Element) list1.item(i);
			String l1value = l1element.getAttribute(ATTR_LIST_VALUE);

			if (l1value == null) {
				continue;
			}

			addValueInFirstList(l1value);
			// This is the list held in the map, so adding to it updates the model. Repeated list1
			// values share one list and their list2 values are appended together.
			List<String> secondlist = getSecondList(l1value);
			if (secondlist == null)
				secondlist = new ArrayList<String>();
			// Now create second list for above 1st list value
			NodeList list2 = l1element.getElementsByTagName(TAG_LIST2);
			final int list2len = list2.getLength();
			for (int j = 0; j < list2len; j++) {
				Element l2element = (Element) list2.item(j);
				String l2value = l2element.getAttribute(ATTR_LIST_VALUE);

				if (l2value == null) {
					continue;
				}
				secondlist.add(l2value);
			}
		}
	}

	/**
	 * Returns the live list from the map, so changes made by callers change the model. Gives null
	 * for a null or unknown value.
	 */
	public List<String> getSecondList(String list_value) {
		if (list_value != null)
			return _listvsListMap.get(list_value);
		return null;
	}

	public String getXMLTagRootName() {
		return TAG_ROOT;
	}

	/**
	 * Null and duplicate values are ignored. An empty second list is created the first time a
	 * value is added.
	 */
	public void addValueInFirstList(String value) {
		if ((value != null) && !_list.contains(value)) {
			_list.add(value);
			List<String> second_list = _listvsListMap.get(value);

			if (second_list == null) {
				second_list = new ArrayList<String>();
				_listvsListMap.put(value, second_list);
			}
		}
	}

	/**
	 * Parses given input data in legacy format. An invalid input data can cause
	 * an unexpected result.
	 *
	 * @param sPreferenceStoreValue
	 *            input data in legacy format
	 */
	private final void loadLegacyFormat(String sPreferenceStoreValue) {
		// StringTokenizer treats a delimiter string as a set of characters, so '<', '#' and '>'
		// each split items and empty tokens are skipped. For example "k<#>a<#>b;m" gives key k
		// with a and b, and key m with no values.
		try {
			StringTokenizer entryTokenizer = new StringTokenizer(sPreferenceStoreValue, DEFAULT_SEPARATOR);
			while (entryTokenizer.hasMoreTokens()) {
				String entry = entryTokenizer.nextToken();
				StringTokenizer itemTokenizer = new StringTokenizer(entry, DEFAULT_SUB_SEPARATOR);
				if (itemTokenizer.countTokens() > 0) {
					String key = PreferenceUtil.decode(itemTokenizer.nextToken());
					addValueInFirstList(key);
					List<String> values = getSecondList(key);
					if (values == null) {
						LOGGER.error("Cannot find second list in key " + key); //$NON-NLS-1$
						continue;
					}
					while (itemTokenizer.hasMoreTokens()) {
						values.add(PreferenceUtil.decode(itemTokenizer.nextToken()));
					}
				}
			}
		} catch (Exception e) {
			LOGGER.warn("Cannot load parameter table data", e); //$NON-NLS-1$
		}
	}

	/**
	 * Only the map is copied; the value lists are still shared with this model.
	 */
	public Map<String, List<String>> getMap() {
		return new HashMap<String, List<String>>(_listvsListMap);
	}

}
