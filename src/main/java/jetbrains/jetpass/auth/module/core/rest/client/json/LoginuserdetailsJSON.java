/*
 * Extends CoreuserdetailsJSON with a login name bound to the login element, and prints it after
 * the inherited fields.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "loginuserdetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class LoginuserdetailsJSON
    extends CoreuserdetailsJSON {

    /**
     * Login name
     */
    @XmlElement(name = "login")
    private String login;

    public String getLogin() {
        return login;
    }

    @XmlTransient
    public void setLogin(final String login) {
        this.login = login;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        // Writes the four CoreuserdetailsJSON fields first; the flag they return decides whether
        // login needs a leading comma.
        final boolean firstProperty = super.appendFields(builder, true);
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Appends "login": value when login is set. For example, email a@b with login x gives
     * {"email": a@b, "login": x}, while login alone gives {"login": x}.
     */
    @Override
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (login != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("login").append("\": ");
            builder.append(login);
        }
        return _firstProperty;
    }
}
