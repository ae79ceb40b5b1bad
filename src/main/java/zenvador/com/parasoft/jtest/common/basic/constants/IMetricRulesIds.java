/*
 * Lists metric rule identifiers as compile-time constants, each value being METRIC. followed by
 * the constant's own name, so LCOM maps to METRIC.LCOM.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

/**
 * Metric rule ids.
 */
public interface IMetricRulesIds {

    // Cohesion metrics
    String LCOM = "METRIC.LCOM";

    // Complexity metrics
    String FO = "METRIC.FO";
    String MI = "METRIC.MI";

    // Coupling metrics
    String NOPAR = "METRIC.NOPAR";
    String NORET = "METRIC.NORET";
    String RFC = "METRIC.RFC";
    String WMC = "METRIC.WMC";
    String NOOD = "METRIC.NOOD";
    String NOOP = "METRIC.NOOP";

    // Halstead's metrics
    String HLENM = "METRIC.HLENM";
    String HVOCM = "METRIC.HVOCM";
    String HDIFM = "METRIC.HDIFM";
    String HLEVM = "METRIC.HLEVM";
    String HVOLM = "METRIC.HVOLM";
    String HNOBM = "METRIC.HNOBM";
    String HEFM = "METRIC.HEFM";
    String HTTPM = "METRIC.HTTPM";
    String HICM = "METRIC.HICM";

    // Size metrics
    String CLLOCRIF = "METRIC.CLLOCRIF";
    /**
     * Several identifiers come in sets that share a stem with IF, IT and IM endings, such as
     * CLLOCRIF, CLLOCRIT and CLLOCRIM; the stems NOCL, NOLLOC, NOPL, NOBL and NOSL follow the same
     * shape.
     */
    String CLLOCRIT = "METRIC.CLLOCRIT";
    String CLLOCRIM = "METRIC.CLLOCRIM";
    String NOCLIF = "METRIC.NOCLIF";
    String NOCLIT = "METRIC.NOCLIT";
    String NOCLIM = "METRIC.NOCLIM";
    String NOLLOCIF = "METRIC.NOLLOCIF";
    String NOLLOCIT = "METRIC.NOLLOCIT";
    String NOLLOCIM = "METRIC.NOLLOCIM";
    /**
     * Here the same kind of triple is listed in M, T, F order; the order of declaration has no
     * effect on the values.
     */
    String NOPLIM = "METRIC.NOPLIM";
    String NOPLIT = "METRIC.NOPLIT";
    String NOPLIF = "METRIC.NOPLIF";

    //  Testability metrics
    String CC = "METRIC.CC";
    String ECC = "METRIC.ECC";
    String SCC = "METRIC.SCC";
    String MCC = "METRIC.MCC";

    // Inheritance metrics
    String IDOC = "METRIC.IDOC";

    /**
     * The inheritance heading is followed by IDOC and a blank line; the entries from here on carry
     * no heading of their own.
     */
    String CBO = "METRIC.CBO";
    String NOF = "METRIC.NOF";
    String NOBLIF = "METRIC.NOBLIF";
    String NOBLIT = "METRIC.NOBLIT";
    String NOBLIM = "METRIC.NOBLIM";
    String NOMIT = "METRIC.NOMIT";
    String NOPRIVMIT = "METRIC.NOPRIVMIT";
    String NOPROTMIT = "METRIC.NOPROTMIT";
    String NOPUBMIT = "METRIC.NOPUBMIT";
    String NOT = "METRIC.NOT";
    String NOC = "METRIC.NOC";

    //Other metrics
    String NBD = "METRIC.NBD";
    String DIF = "METRIC.DIF";
    String NOSLIF = "METRIC.NOSLIF";
    String NOSLIT = "METRIC.NOSLIT";
    String NOSLIM = "METRIC.NOSLIM";

    /**
     * Declared alone after the other metrics, with the same METRIC. naming rule.
     */
    String NOMCIM = "METRIC.NOMCIM";

}
