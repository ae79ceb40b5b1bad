/*
 * Holds a list of strings read from one delimited string. Each load splits the value on the
 * separator given at construction and, by default, URL-decodes every piece as UTF-8. getList
 * returns the most recently loaded list, or null before any load.
 */
package zenvador.com.parasoft.jtest.common.model;

import com.ellelia.xtest.common.text.StringUtil;
import com.ellelia.xtest.logging.api.ParasoftLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ListModel {
    protected static final ParasoftLogger LOGGER = ParasoftLogger.getLogger(ListModel.class);
    private final String _sSeparator;

    public static final String DEFAULT_SEPARATOR = ";"; //$NON-NLS-1$

    private List<String> _listOfValues;

    public ListModel(String sSeparator) {
        _sSeparator = sSeparator;
    }

    /**
     * Splitting happens before decoding, so a separator written encoded inside a value (%3B for
     * ';') stays part of that value instead of splitting it.
     */
    public ListModel load(String sValue, boolean bDecode) {
        List<String> readValues = convertToList(sValue, _sSeparator);
        if (bDecode) {
            ArrayList<String> decodedValues = new ArrayList<String>(readValues.size());
            for (String value : readValues) {
                decodedValues.add(decodeValue(value));
            }
            _listOfValues = decodedValues;
        } else {
            _listOfValues = readValues;
        }
        return this;
    }

    private String decodeValue(String sValue) {
        String sDecodedValue;
        try {
            // A malformed escape, such as a trailing lone %, makes URLDecoder throw
            // IllegalArgumentException, which is not caught here and reaches the caller of load.
            sDecodedValue = URLDecoder.decode(sValue, "UTF-8"); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            LOGGER.error(e);
            sDecodedValue = sValue;
        }
        return sDecodedValue;
    }

    public ListModel load(String sValue) {
        return load(sValue, true);
    }

    public final List<String> getList() {
        return _listOfValues;
    }

    private static List<String> convertToList(String sValue, String sSeparator) {
        List<String> list = new ArrayList<String>();
        if (sValue == null) {
            return list;
        }
        return StringUtil.separate(sValue, sSeparator);
    }
}
