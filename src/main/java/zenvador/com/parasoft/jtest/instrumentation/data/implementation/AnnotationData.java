/*
 * Describes one annotation as a description string and a list of name/value attributes, which
 * Jackson reads and writes under the keys "description" and "attributes".
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.IAnnotation;

import java.util.ArrayList;
import java.util.List;

import zenvador.com.fasterxml.jackson.annotation.JsonProperty;
import zenvador.com.fasterxml.jackson.databind.annotation.JsonDeserialize;

public class AnnotationData implements IAnnotation {

    private String _description;
    private List<IAnnotationAttribute> _attributes;

    /**
     * Starts with an empty description and an empty mutable list, so a fresh instance never
     * returns null from its getters.
     */
    public AnnotationData() {
        _description = "";
        _attributes = new ArrayList<>();
    }

    public AnnotationData( String desc, List<IAnnotationAttribute> attributes) {
        this._description = desc;
        this._attributes = attributes;
    }

    @Override
    @JsonProperty( "description")
    public String getDescription() {
        return _description;
    }

    @JsonProperty( "description")
    public void setDescription(String description) {
        _description = description;
    }

    @Override
    @JsonProperty( "attributes")
    public List<IAnnotationAttribute> getAttributes() {
        return _attributes;
    }

    @JsonProperty( "attributes")
    @JsonDeserialize( contentAs = AnnotationAttribute.class)
    public void setAttributes(List<IAnnotationAttribute> attributes) {
        _attributes = attributes;
    }

}
