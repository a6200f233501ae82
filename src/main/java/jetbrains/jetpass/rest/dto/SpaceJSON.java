/*
 * Holds one space as a JAXB-bound data transfer object with an id, url, key, name and a list of
 * ResourceJSON items, and renders it as JSON-like text for toString. append wraps the output of
 * appendFields in braces on a shared StringBuilder, and each item writes itself into the same
 * builder. SpaceRoleJSON embeds a whole space inline the same way.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "space")
@XmlAccessorType(XmlAccessType.FIELD)
public class SpaceJSON {

    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "url")
    private String url;
    @XmlElement(name = "key")
    private String key;
    @XmlElement(name = "name")
    private String name;
    /**
     * Null means the items element is absent, while an empty list still renders as []. The setter
     * stores the list as given, without copying.
     */
    @XmlElement(name = "items")
    private List<ResourceJSON> items;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<ResourceJSON> getItems() {
        return items;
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
    public void setKey(final String key) {
        this.key = key;
    }

    @XmlTransient
    public void setName(final String name) {
        this.name = name;
    }

    @XmlTransient
    public void setItems(final List<ResourceJSON> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    /**
     * Returns the builder it received so callers such as SpaceRoleJSON can keep appending after
     * the closing brace.
     */
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Writes non-null fields in the order id, url, key, name, items, with ", " between them. With
     * only key DEV and name Dev set, the text is "key": DEV, "name": Dev and the method returns
     * false. It returns true only when no field was written and firstProperty was true.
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
        if (key != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("key").append("\": ");
            builder.append(key);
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
        if (items != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("items").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            // A null item throws NullPointerException from item.append. The separator flag here is
            // kept apart from _firstProperty, so commas inside the list do not affect the commas
            // between properties.
            for (final ResourceJSON item : items) {
                if (_firstItem) {
                    _firstItem = false;
                } else {
                    builder.append(", ");
                }
                item.append(builder);
            }
            builder.append(']');
        }
        return _firstProperty;
    }
}
