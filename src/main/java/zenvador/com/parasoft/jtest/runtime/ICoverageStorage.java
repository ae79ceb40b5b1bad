/*
 * Defines the contract for coverage stores and the constants they share. It also defines
 * CoverageData, which pairs a coverage map with an optional channel id and carries that id inside
 * the map under a reserved key.
 */
package zenvador.com.parasoft.jtest.runtime;

import java.util.Map;

//NOTE: NEVER EVER USE ANY JTest CLASS HERE, JUST ONLY JDK
public interface ICoverageStorage {

    public static final String _SEQUENCE_NUMBER_DEST_CLASS = "java.util.EmptyStackException";
    public static final String _SEQUENCE_NUMBER_FIELD = "__sequenceNumber";
    /**
     * Shared zero-length sentinel stored in place of a class's array to mark the class refused;
     * stores compare it by identity.
     */
    public static final boolean[] _IGNORED_CLASS_ID = new boolean[0];

    /**
     * Return actual Coverage information and resets Coverage Collector.
     */
    public Map[] dumpCoverage();

    public void purge();

    /**
     * get(Map) strips the channel key out of a received map, and toMap puts it back, so one map
     * type travels with or without a channel.
     */
    static class CoverageData {

        public final Map coverageMap;
        public final String channelIdentifier;

        private CoverageData(Map coverageMap) {
            this(coverageMap, null);
        }

        private CoverageData(Map coverageMap, String channelIdentifier) {
            this.coverageMap = coverageMap;
            this.channelIdentifier = channelIdentifier;
        }

        //NOTE: method has side effect (do remove)
        public static CoverageData get(Map coverageMap) {
            // The removal changes the caller's map, leaving only class entries; a non-null value
            // becomes the channel id through toString.
            final Object ret = coverageMap.remove(_CHANNEL_KEY);
            return (ret != null) ? new CoverageData(coverageMap, ret.toString()) : new CoverageData(coverageMap);
        }

        public static CoverageData get(Map coverageMap, String channelIdentifier) {
            return new CoverageData(coverageMap, channelIdentifier);
        }

        private static final String _CHANNEL_KEY = "__channel_id_key__";

        /**
         * Returns the same map instance, not a copy; the channel id is added only when one is set.
         */
        public Map toMap() {
            if (this.channelIdentifier == null) {
                return this.coverageMap;
            } else {
                this.coverageMap.put(_CHANNEL_KEY, this.channelIdentifier);
                return this.coverageMap;
            }
        }
    }

}
