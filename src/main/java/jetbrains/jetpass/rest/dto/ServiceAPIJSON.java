/*
 * Holds one service API description as a flat data transfer object that JAXB binds through its
 * four String fields, and renders itself as JSON-like text for toString. Rendering goes through
 * append, which wraps appendFields in braces on a caller-supplied StringBuilder, so ServiceJSON
 * can embed each API inline in its own text.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "serviceAPI")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceAPIJSON {

    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "type")
    private String type;
    @XmlElement(name = "description")
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    @XmlTransient
    public void setId(final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setName(final String name) {
        this.name = name;
    }

    @XmlTransient
    public void setType(final String type) {
        this.type = type;
    }

    @XmlTransient
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    /**
     * Returns the builder it was given, so a parent object can keep appending after this one; with
     * every field null the output is {}.
     */
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Writes only non-null fields, in the order id, name, type, description, with ", " between
     * them. Values go in unquoted, so type set to REST gives "type": REST. Returns true only when
     * nothing was written and firstProperty was true.
     */
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (id != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("id").append("\": ");
            builder.append(id);
        }
        if (name != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("name").append("\": ");
            builder.append(name);
        }
        if (type != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("type").append("\": ");
            builder.append(type);
        }
        if (description != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("description").append("\": ");
            builder.append(description);
        }
        return _firstProperty;
    }
}
