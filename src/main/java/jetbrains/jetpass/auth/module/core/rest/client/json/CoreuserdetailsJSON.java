/*
 * Carries a user's email, jabber ID, password and origin service as a JAXB-bound record and
 * renders it as JSON-like text. Binding uses field access and the setters are marked XmlTransient,
 * so only the annotated fields map to elements. toString goes through append, which writes the
 * parent's fields and then this class's fields inside braces. A first-property flag is passed
 * along so that commas fall only between fields that were actually written.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;

@XmlRootElement(name = "coreuserdetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class CoreuserdetailsJSON
    extends DetailsJSON {

    /**
     * User email.
     */
    @XmlElement(name = "email")
    private String email;
    /**
     * Jabber ID.
     */
    @XmlElement(name = "jabber")
    private String jabber;
    /**
     * User password.
     */
    @XmlElement(name = "password")
    private PasswordJSON password;
    /**
     * Service which the user was created by.
     */
    @XmlElement(name = "originService")
    private ServiceJSON originService;

    public String getEmail() {
        return email;
    }

    public String getJabber() {
        return jabber;
    }

    public PasswordJSON getPassword() {
        return password;
    }

    public ServiceJSON getOriginService() {
        return originService;
    }

    @XmlTransient
    public void setEmail(final String email) {
        this.email = email;
    }

    @XmlTransient
    public void setJabber(final String jabber) {
        this.jabber = jabber;
    }

    @XmlTransient
    public void setPassword(final PasswordJSON password) {
        this.password = password;
    }

    @XmlTransient
    public void setOriginService(final ServiceJSON originService) {
        this.originService = originService;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        // The flag returned by the parent tells whether anything has been written yet, so the
        // first field here gets no leading comma.
        final boolean firstProperty = super.appendFields(builder, true);
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Writes each non-null field as "name": value in declaration order, and returns false once any
     * field, here or earlier, has been written. Strings go in unquoted and unescaped, while the
     * password and origin service write their own braced text. For example, email a@b with a
     * PlainpasswordJSON password whose value is x and the rest null, called with true, writes
     * "email": a@b, "password": {"value": x}.
     */
    @Override
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (email != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("email").append("\": ");
            builder.append(email);
        }
        if (jabber != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("jabber").append("\": ");
            builder.append(jabber);
        }
        if (password != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("password").append("\": ");
            password.append(builder);
        }
        if (originService != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("originService").append("\": ");
            originService.append(builder);
        }
        return _firstProperty;
    }
}
