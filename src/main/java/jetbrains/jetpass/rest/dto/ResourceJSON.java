/*
 * Describes a resource with id, url, name and homeUrl strings and a nested ServiceJSON, any of
 * which may be null. JAXB binds each annotated field under its element name, and the setters are
 * kept out of binding. toString renders only the non-null fields in declaration order, and the
 * nested service writes itself into the same builder.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "resource")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceJSON {

    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "url")
    private String url;
    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "homeUrl")
    private String homeUrl;
    /**
     * Nested object; toString renders it through its own append rather than its toString, writing
     * into the shared builder.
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

    public String getHomeUrl() {
        return homeUrl;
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
    public void setHomeUrl(final String homeUrl) {
        this.homeUrl = homeUrl;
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
     * A starting flag of true means no comma goes before the first field; the flag returned by
     * appendFields is not needed after the closing brace.
     */
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Each branch writes ", " unless it is the first non-null field. With only name "r" and
     * homeUrl "h" set, the output is {"name": r, "homeUrl": h}.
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
        if (homeUrl != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("homeUrl").append("\": ");
            builder.append(homeUrl);
        }
        if (service != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("service").append("\": ");
            service.append(builder);
        }
        // Returned for callers that chain further fields under the same comma rule.
        return _firstProperty;
    }
}
