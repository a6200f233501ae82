/*
 * Holds one role as a data transfer object that JAXB binds through its fields, and renders itself
 * as JSON-like text for toString. A role can nest other roles in includedRoles and carries
 * PermissionJSON entries. Both lists are rendered by calling each element's own append on the
 * shared StringBuilder, so one builder accumulates the whole tree. Null fields are left out, and
 * values are appended as they are, without added quotes or escaping.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleJSON {

    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "url")
    private String url;
    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "description")
    private String description;
    /**
     * The nesting must not lead back to an ancestor role, because append recurses into each entry
     * and a cycle would recurse until the stack overflows.
     */
    @XmlElement(name = "includedRoles")
    private List<RoleJSON> includedRoles;
    @XmlElement(name = "permissions")
    private List<PermissionJSON> permissions;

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

    public List<RoleJSON> getIncludedRoles() {
        return includedRoles;
    }

    public List<PermissionJSON> getPermissions() {
        return permissions;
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

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here and
     * in toString.
     */
    @XmlTransient
    public void setIncludedRoles(final List<RoleJSON> includedRoles) {
        this.includedRoles = includedRoles;
    }

    @XmlTransient
    public void setPermissions(final List<PermissionJSON> permissions) {
        this.permissions = permissions;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    /**
     * Writes this role between braces and returns the same builder so a parent can keep appending.
     * The flag returned by appendFields is dropped here; with every field null the output is just
     * {}.
     */
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Appends each non-null field in declaration order as "name": value, with ", " before every
     * field except the first one written. Passing false makes even the first field get a leading
     * comma. Returns true only if nothing was written and the input flag was true; with only name
     * set to admin the text is "name": admin and the result is false.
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
        if (description != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("description").append("\": ");
            builder.append(description);
        }
        if (includedRoles != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("includedRoles").append("\": ");
            // An empty list still prints as [], while a null list is skipped entirely; a null
            // element makes item.append throw NullPointerException.
            builder.append('[');
            boolean _firstItem = true;
            for (final RoleJSON item : includedRoles) {
                if (_firstItem) {
                    _firstItem = false;
                } else {
                    builder.append(", ");
                }
                item.append(builder);
            }
            builder.append(']');
        }
        if (permissions != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("permissions").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final PermissionJSON item : permissions) {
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
