/*
 * Describes a permission: id, url, name, description, a boxed global flag, entityType, operation
 * and a nested ServiceJSON. JAXB binds the fields by their @XmlElement names and skips the
 * setters, which are marked @XmlTransient. toString goes through append, which wraps the output of
 * appendFields in braces. appendFields writes each non-null field in declaration order and hands
 * the nested service to its own append on the same builder.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "permission")
@XmlAccessorType(XmlAccessType.FIELD)
public class PermissionJSON {

    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "url")
    private String url;
    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "description")
    private String description;
    /**
     * Boxed so an absent flag stays null and is left out of toString; isGlobal returns that null
     * as it is.
     */
    @XmlElement(name = "global")
    private Boolean global;
    @XmlElement(name = "entityType")
    private String entityType;
    @XmlElement(name = "operation")
    private String operation;
    /**
     * Rendered by its own append, so its braces nest inside this object's text.
     */
    @XmlElement(name = "service")
    private ServiceJSON service;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Unboxing a null result into a boolean throws NullPointerException, so test for null first.
     */
    public Boolean isGlobal() {
        return global;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getOperation() {
        return operation;
    }

    public ServiceJSON getService() {
        return service;
    }

    @XmlTransient
    public void setId(final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setUrl(final String url) {
        this.url = url;
    }

    @XmlTransient
    public void setName(final String name) {
        this.name = name;
    }

    @XmlTransient
    public void setDescription(final String description) {
        this.description = description;
    }

    @XmlTransient
    public void setGlobal(final Boolean global) {
        this.global = global;
    }

    /**
     * The setters only assign and validate nothing, so any string or null is accepted.
     */
    @XmlTransient
    public void setEntityType(final String entityType) {
        this.entityType = entityType;
    }

    @XmlTransient
    public void setOperation(final String operation) {
        this.operation = operation;
    }

    @XmlTransient
    public void setService(final ServiceJSON service) {
        this.service = service;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    /**
     * Returns the same builder, so a containing object can render this permission inline.
     */
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * The flag means nothing has been written yet. It turns false at the first non-null field, and
     * each later field gets a comma before it. Its final value is returned so a caller can
     * continue from it.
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
            // Only the names are quoted; values go in unquoted and unescaped, e.g. {"id": 42}.
            builder.append('"').append("id").append("\": ");
            builder.append(id);
        }
        if (url != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("url").append("\": ");
            builder.append(url);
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
        if (description != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("description").append("\": ");
            builder.append(description);
        }
        // A Boolean is appended as its text, true or false, e.g. {"name": read, "global": true}.
        if (global != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("global").append("\": ");
            builder.append(global);
        }
        if (entityType != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("entityType").append("\": ");
            builder.append(entityType);
        }
        if (operation != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("operation").append("\": ");
            builder.append(operation);
        }
        // If service is the only field set, the result is {"service": {...}}, with the inner part
        // coming from ServiceJSON.append.
        if (service != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("service").append("\": ");
            service.append(builder);
        }
        return _firstProperty;
    }
}
