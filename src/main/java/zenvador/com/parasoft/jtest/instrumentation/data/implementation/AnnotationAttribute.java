/*
 * Holds one annotation attribute as a name string and a value string. Jackson can build it from
 * JSON through the empty constructor and the JsonProperty setters, and the two-argument
 * constructor fills both fields at once.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.IAnnotation;

import zenvador.com.fasterxml.jackson.annotation.JsonProperty;

public class AnnotationAttribute implements IAnnotation.IAnnotationAttribute {

    private String name;
    private String value;

    /**
     * Both fields stay null until they are set.
     */
    public AnnotationAttribute() {
    }

    public AnnotationAttribute( String nameParam, String valueParam) {
        this.name = nameParam;
        this.value = valueParam;
    }

    @Override
    @JsonProperty
    public String getName() {
        return name;
    }

    @JsonProperty
    public void setName(String name) {
        this.name = name;
    }

    @Override
    @JsonProperty
    public String getValue() {
        return value;
    }

    @JsonProperty
    public void setValue(String value) {
        this.value = value;
    }

}
