/*
 * Holds an error body with error, error_description and error_uri strings, each bound by name
 * through @XmlElement on the field. toString writes only the non-null fields, in declaration
 * order, between braces.
 */
package jetbrains.jetpass.oauth2.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "error")
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorJSON {

    @XmlElement(name = "error")
    private String error;
    @XmlElement(name = "error_description")
    private String error_description;
    @XmlElement(name = "error_uri")
    private String error_uri;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }

    public String getError_uri() {
        return error_uri;
    }

    @XmlTransient
    public void setError(final String error) {
        this.error = error;
    }

    @XmlTransient
    public void setError_description(final String error_description) {
        this.error_description = error_description;
    }

    @XmlTransient
    public void setError_uri(final String error_uri) {
        this.error_uri = error_uri;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        // The flag returned by appendFields is ignored here, since nothing follows the closing
        // brace.
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * The flag starts true and flips to false at the first non-null field, so every later field
     * gets a comma before it but the first never does. With error "invalid_grant" and error_uri
     * "u" set and no description, the output is {"error": invalid_grant, "error_uri": u}. Values
     * are appended as they are, without quotes or escaping.
     */
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (error != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("error").append("\": ");
            builder.append(error);
        }
        if (error_description != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("error_description").append("\": ");
            builder.append(error_description);
        }
        if (error_uri != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("error_uri").append("\": ");
            builder.append(error_uri);
        }
        return _firstProperty;
    }
}
