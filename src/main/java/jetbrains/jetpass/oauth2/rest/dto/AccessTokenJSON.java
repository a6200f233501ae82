/*
 * Holds one access token, bound through the JAXB annotation on its field and rendered as text by
 * toString.
 */
package jetbrains.jetpass.oauth2.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "accessToken")
@XmlAccessorType(XmlAccessType.FIELD)
public class AccessTokenJSON {

    @XmlElement(name = "access_token")
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    @XmlTransient
    public void setAccess_token(final String access_token) {
        this.access_token = access_token;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Returns whether nothing has been written yet, so a caller chaining more fields knows whether
     * a comma is needed. With access_token "abc", toString gives {"access_token": abc}; with it
     * null, {}.
     */
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (access_token != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("access_token").append("\": ");
            builder.append(access_token);
        }
        return _firstProperty;
    }
}
