/*
 * Carries one user as a JAXB-mapped transfer object. Each field is bound directly to an element of
 * the same name, so marshalling reads and writes the fields rather than the accessors. Getters
 * return the stored references, and setters store their arguments as given. toString hands a fresh
 * StringBuilder to append, which wraps appendFields in braces. appendFields writes only the
 * non-null fields, in declaration order, and asks nested avatar, role, contact, group and details
 * objects to write themselves into the same builder.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserJSON {

    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "url")
    private String url;
    @XmlElement(name = "name")
    private String name;
    /**
     * A Boolean rather than a primitive, so an absent value stays null. A null value is distinct
     * from false, and appendFields leaves it out entirely.
     */
    @XmlElement(name = "banned")
    private Boolean banned;
    @XmlElement(name = "aliasIds")
    private List<String> aliasIds;
    @XmlElement(name = "avatar")
    private AvatarJSON avatar;
    @XmlElement(name = "roles")
    private List<SpaceRoleJSON> roles;
    @XmlElement(name = "contacts")
    private List<ContactJSON> contacts;
    @XmlElement(name = "groups")
    private List<UserGroupJSON> groups;
    /**
     * Holds DetailsJSON elements, which may be subtypes; the client test stores an LdapdetailsJSON
     * here and casts it back after a round trip.
     */
    @XmlElement(name = "details")
    private List<DetailsJSON> details;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    /**
     * May return null when the element was absent or never set, so callers must not unbox it
     * blindly.
     */
    public Boolean isBanned() {
        return banned;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object and in its
     * toString output.
     */
    public List<String> getAliasIds() {
        return aliasIds;
    }

    public AvatarJSON getAvatar() {
        return avatar;
    }

    public List<SpaceRoleJSON> getRoles() {
        return roles;
    }

    public List<ContactJSON> getContacts() {
        return contacts;
    }

    public List<UserGroupJSON> getGroups() {
        return groups;
    }

    public List<DetailsJSON> getDetails() {
        return details;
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
    public void setBanned(final Boolean banned) {
        this.banned = banned;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list remain visible here.
     */
    @XmlTransient
    public void setAliasIds(final List<String> aliasIds) {
        this.aliasIds = aliasIds;
    }

    @XmlTransient
    public void setAvatar(final AvatarJSON avatar) {
        this.avatar = avatar;
    }

    @XmlTransient
    public void setRoles(final List<SpaceRoleJSON> roles) {
        this.roles = roles;
    }

    @XmlTransient
    public void setContacts(final List<ContactJSON> contacts) {
        this.contacts = contacts;
    }

    @XmlTransient
    public void setGroups(final List<UserGroupJSON> groups) {
        this.groups = groups;
    }

    @XmlTransient
    public void setDetails(final List<DetailsJSON> details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    /**
     * Returns the builder it was given so that an enclosing object can nest this user inside its
     * own output. With every field null the output is {}.
     */
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        // Starts true so that the first field written gets no leading ", " separator.
        final boolean firstProperty = true;
        // The result is ignored here; appendFields returns true only when it wrote nothing.
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Takes the caller's first-property flag so that more fields can follow with correct
     * separators, and returns the updated flag. Example: with id "1" and name "ann" set, id clears
     * the flag, url is skipped, and name is preceded by ", ", giving "id": 1, "name": ann.
     */
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        // The parameter is final, so a local copy tracks whether a separator is still needed.
        _firstProperty = firstProperty;
        if (id != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            // The value follows unquoted, exactly as its string form.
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
        if (banned != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("banned").append("\": ");
            builder.append(banned);
        }
        if (aliasIds != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("aliasIds").append("\": ");
            // A null list is omitted entirely, while an empty list is written as [].
            builder.append('[');
            // A separate flag per list decides the separators between items, independent of the
            // property flag.
            boolean _firstItem = true;
            for (final String item : aliasIds) {
                if (_firstItem) {
                    _firstItem = false;
                } else {
                    builder.append(", ");
                }
                // A null alias is appended as the text null by StringBuilder.
                builder.append(item);
            }
            builder.append(']');
        }
        if (avatar != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("avatar").append("\": ");
            // The avatar writes its own braces and fields into the shared builder.
            avatar.append(builder);
        }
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
                // Each element is asked to append itself, so every element must be non-null.
                item.append(builder);
            }
            builder.append(']');
        }
        if (contacts != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("contacts").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final ContactJSON item : contacts) {
                if (_firstItem) {
                    _firstItem = false;
                } else {
                    builder.append(", ");
                }
                item.append(builder);
            }
            builder.append(']');
        }
        if (groups != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("groups").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final UserGroupJSON item : groups) {
                if (_firstItem) {
                    _firstItem = false;
                } else {
                    builder.append(", ");
                }
                item.append(builder);
            }
            builder.append(']');
        }
        if (details != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("details").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final DetailsJSON item : details) {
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
