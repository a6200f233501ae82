/*
 * Holds one registered service as a JAXB-bound data transfer object and renders it, with all its
 * nested objects, as JSON-like text for toString. Binding works on the fields directly, so element
 * names come from the @XmlElement annotations, and the setters, marked @XmlTransient, stay out of
 * it. Text output starts in append, which opens braces and calls appendFields. That method walks
 * the fields in declaration order and hands the same StringBuilder to each element of the nested
 * lists, so ResourceJSON, PermissionJSON, RoleJSON, SpaceRoleJSON and ServiceAPIJSON all write
 * into one buffer. Null fields are omitted.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Because binding uses the fields, a null field such as an unset list is left out of the written
 * form, and reading fills the fields without calling the setters.
 */
@XmlRootElement(name = "service")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceJSON {

    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "url")
    private String url;
    @XmlElement(name = "homeUrl")
    private String homeUrl;
    /**
     * Plain strings rather than nested objects, so they are written with
     * StringBuilder.append(String), and a null entry prints as null instead of failing.
     */
    @XmlElement(name = "redirectUris")
    private List<String> redirectUris;
    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "applicationName")
    private String applicationName;
    @XmlElement(name = "vendor")
    private String vendor;
    @XmlElement(name = "version")
    private String version;
    /**
     * A Boolean rather than a boolean, so it can be null and then be skipped by appendFields; when
     * set it prints as true or false.
     */
    @XmlElement(name = "verified")
    private Boolean verified;
    @XmlElement(name = "secret")
    private String secret;
    @XmlElement(name = "resources")
    private List<ResourceJSON> resources;
    @XmlElement(name = "permissions")
    private List<PermissionJSON> permissions;
    @XmlElement(name = "defaultRoles")
    private List<RoleJSON> defaultRoles;
    /**
     * Role assignments given as SpaceRoleJSON, unlike defaultRoles, which holds bare RoleJSON;
     * each entry renders its own role and space inline.
     */
    @XmlElement(name = "roles")
    private List<SpaceRoleJSON> roles;
    @XmlElement(name = "apis")
    private List<ServiceAPIJSON> apis;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public List<String> getRedirectUris() {
        return redirectUris;
    }

    public String getName() {
        return name;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the boxed value as stored, so a caller that unboxes it into a boolean while it is
     * null gets a NullPointerException.
     */
    public Boolean isVerified() {
        return verified;
    }

    public String getSecret() {
        return secret;
    }

    public List<ResourceJSON> getResources() {
        return resources;
    }

    public List<PermissionJSON> getPermissions() {
        return permissions;
    }

    public List<RoleJSON> getDefaultRoles() {
        return defaultRoles;
    }

    public List<SpaceRoleJSON> getRoles() {
        return roles;
    }

    public List<ServiceAPIJSON> getApis() {
        return apis;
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
    public void setHomeUrl(final String homeUrl) {
        this.homeUrl = homeUrl;
    }

    /**
     * Keeps the given list reference rather than a copy, so later edits the caller makes to that
     * list appear in this object and its text.
     */
    @XmlTransient
    public void setRedirectUris(final List<String> redirectUris) {
        this.redirectUris = redirectUris;
    }

    @XmlTransient
    public void setName(final String name) {
        this.name = name;
    }

    @XmlTransient
    public void setApplicationName(final String applicationName) {
        this.applicationName = applicationName;
    }

    @XmlTransient
    public void setVendor(final String vendor) {
        this.vendor = vendor;
    }

    @XmlTransient
    public void setVersion(final String version) {
        this.version = version;
    }

    @XmlTransient
    public void setVerified(final Boolean verified) {
        this.verified = verified;
    }

    @XmlTransient
    public void setSecret(final String secret) {
        this.secret = secret;
    }

    @XmlTransient
    public void setResources(final List<ResourceJSON> resources) {
        this.resources = resources;
    }

    @XmlTransient
    public void setPermissions(final List<PermissionJSON> permissions) {
        this.permissions = permissions;
    }

    @XmlTransient
    public void setDefaultRoles(final List<RoleJSON> defaultRoles) {
        this.defaultRoles = defaultRoles;
    }

    @XmlTransient
    public void setRoles(final List<SpaceRoleJSON> roles) {
        this.roles = roles;
    }

    @XmlTransient
    public void setApis(final List<ServiceAPIJSON> apis) {
        this.apis = apis;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    /**
     * Brackets the fields with braces and returns the same builder so a parent can continue
     * appending after it; the boolean from appendFields is not used here.
     */
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Each block follows one rule: skip a null field, otherwise emit ", " unless this is the first
     * property written, then "name": and the value. Starting with firstProperty true and only id
     * abc and verified true set, the output is "id": abc, "verified": true, and the method returns
     * false. It returns true only if no field was written and the flag came in true.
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
        if (homeUrl != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("homeUrl").append("\": ");
            builder.append(homeUrl);
        }
        // An empty list prints as []. Elements are separated by ", " using a per-list flag that
        // starts fresh for each list.
        if (redirectUris != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("redirectUris").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final String item : redirectUris) {
                if (_firstItem) {
                    _firstItem = false;
                } else {
                    builder.append(", ");
                }
                builder.append(item);
            }
            builder.append(']');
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
        if (applicationName != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("applicationName").append("\": ");
            builder.append(applicationName);
        }
        if (vendor != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("vendor").append("\": ");
            builder.append(vendor);
        }
        if (version != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("version").append("\": ");
            builder.append(version);
        }
        if (verified != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("verified").append("\": ");
            // Boolean values go through StringBuilder.append(Object), which writes the result of
            // toString, true or false.
            builder.append(verified);
        }
        if (secret != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("secret").append("\": ");
            builder.append(secret);
        }
        // For lists of nested DTOs each element writes itself into this builder, and a null
        // element makes item.append throw NullPointerException.
        if (resources != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("resources").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final ResourceJSON item : resources) {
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
        if (defaultRoles != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("defaultRoles").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final RoleJSON item : defaultRoles) {
                if (_firstItem) {
                    _firstItem = false;
                } else {
                    builder.append(", ");
                }
                item.append(builder);
            }
            builder.append(']');
        }
        // Each SpaceRoleJSON writes its id, role and space objects inside its own braces, so one
        // entry nests two more levels of text.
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
        // The last field written; its closing ] is followed by the } that append adds.
        if (apis != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("apis").append("\": ");
            builder.append('[');
            boolean _firstItem = true;
            for (final ServiceAPIJSON item : apis) {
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
