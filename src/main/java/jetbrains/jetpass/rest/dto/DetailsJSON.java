/*
 * Carries one details record: id, url, an optional enabled flag, and nested AuthproviderJSON and
 * UserJSON objects. JAXB binds each field by its @XmlElement name. toString renders the scalar
 * fields inline and hands each nested object to its own append on the same builder, so the nested
 * text appears inside this object's braces.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "details")
@XmlAccessorType(XmlAccessType.FIELD)
public class DetailsJSON {

    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "url")
    private String url;
    /**
     * Boxed, so an unset value stays null and is left out of toString.
     */
    @XmlElement(name = "enabled")
    private Boolean enabled;
    @XmlElement(name = "provider")
    private AuthproviderJSON provider;
    @XmlElement(name = "user")
    private UserJSON user;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null when unset; test for null before unboxing.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public AuthproviderJSON getProvider() {
        return provider;
    }

    public UserJSON getUser() {
        return user;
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
    public void setEnabled(final Boolean enabled) {
        this.enabled = enabled;
    }

    @XmlTransient
    public void setProvider(final AuthproviderJSON provider) {
        this.provider = provider;
    }

    @XmlTransient
    public void setUser(final UserJSON user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    /**
     * The flag returned by appendFields is dropped, because the closing brace needs no separator.
     */
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Fields are written in declaration order, and each non-null one after the first gets a comma
     * before it; details with every field null print {}.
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
        if (enabled != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("enabled").append("\": ");
            builder.append(enabled);
        }
        // The nested provider writes its own braces through append, so the output nests, e.g.
        // {"id": 1, "provider": {"name": p}}.
        if (provider != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("provider").append("\": ");
            provider.append(builder);
        }
        // Delegates to UserJSON.append with the same builder, in the same way as the provider.
        if (user != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("user").append("\": ");
            user.append(builder);
        }
        return _firstProperty;
    }
}
