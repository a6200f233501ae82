/*
 * Holds one user group as a JAXB-bound data transfer object and renders it as JSON-like text for
 * toString. A group links to its users, an optional parent group, its subgroups and SpaceRoleJSON
 * role assignments. Every nested object writes itself into the same StringBuilder through its own
 * append. Because parent and subgroups are both rendered in full, the object graph must not
 * contain a group reachable from itself, or the recursion runs until the stack overflows. Null
 * fields are omitted, and values are appended without quotes.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "userGroup")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserGroupJSON {

    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "url")
    private String url;
    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "description")
    private String description;
    @XmlElement(name = "iconUrl")
    private String iconUrl;
    /**
     * Boxed so that an unset value stays null and is skipped in the text; isAutoJoin returns this
     * null as it is.
     */
    @XmlElement(name = "autoJoin")
    private Boolean autoJoin;
    @XmlElement(name = "users")
    private List<UserJSON> users;
    /**
     * Rendered in full, not as a reference, so a parent whose subgroups list contains this group
     * makes parent.append and item.append call each other without end.
     */
    @XmlElement(name = "parent")
    private UserGroupJSON parent;
    @XmlElement(name = "subgroups")
    private List<UserGroupJSON> subgroups;
    @XmlElement(name = "roles")
    private List<SpaceRoleJSON> roles;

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

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * May return null, and unboxing a null result to boolean throws NullPointerException.
     */
    public Boolean isAutoJoin() {
        return autoJoin;
    }

    public List<UserJSON> getUsers() {
        return users;
    }

    public UserGroupJSON getParent() {
        return parent;
    }

    public List<UserGroupJSON> getSubgroups() {
        return subgroups;
    }

    public List<SpaceRoleJSON> getRoles() {
        return roles;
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
    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @XmlTransient
    public void setAutoJoin(final Boolean autoJoin) {
        this.autoJoin = autoJoin;
    }

    @XmlTransient
    public void setUsers(final List<UserJSON> users) {
        this.users = users;
    }

    /**
     * Stores the reference only; nothing here adds this group to the parent's subgroups list or
     * checks for cycles.
     */
    @XmlTransient
    public void setParent(final UserGroupJSON parent) {
        this.parent = parent;
    }

    @XmlTransient
    public void setSubgroups(final List<UserGroupJSON> subgroups) {
        this.subgroups = subgroups;
    }

    @XmlTransient
    public void setRoles(final List<SpaceRoleJSON> roles) {
        this.roles = roles;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    /**
     * Wraps the fields in braces and returns the same builder so an enclosing group or list can
     * keep appending; the result of appendFields is discarded.
     */
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Writes non-null fields in declaration order, id through roles, with ", " before all but the
     * first one written. With name Admins, autoJoin false and an empty users list, the text is
     * "name": Admins, "autoJoin": false, "users": [] and the method returns false. It returns true
     * only if nothing was written and firstProperty was true.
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
        if (iconUrl != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("iconUrl").append("\": ");
            builder.append(iconUrl);
        }
        if (autoJoin != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("autoJoin").append("\": ");
            builder.append(autoJoin);
        }
        // An empty users list prints as [], and a null entry makes item.append throw
        // NullPointerException.
        if (users != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("users").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final UserJSON item : users) {
                if (_firstItem) {
                    _firstItem = false;
                } else {
                    builder.append(", ");
                }
                item.append(builder);
            }
            builder.append(']');
        }
        if (parent != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("parent").append("\": ");
            // Writes the parent group's complete text, including its own subgroups, inside this
            // group's text.
            parent.append(builder);
        }
        if (subgroups != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("subgroups").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final UserGroupJSON item : subgroups) {
                if (_firstItem) {
                    _firstItem = false;
                } else {
                    builder.append(", ");
                }
                item.append(builder);
            }
            builder.append(']');
        }
        // Each role entry writes its own role and space objects, so this list can nest several
        // levels deep.
        if (roles != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("roles").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final SpaceRoleJSON item : roles) {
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
