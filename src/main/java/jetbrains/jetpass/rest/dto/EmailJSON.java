/*
 * Contact that holds an email address on top of the inherited verified flag.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "email")
@XmlAccessorType(XmlAccessType.FIELD)
public class EmailJSON
    extends ContactJSON {

    @XmlElement(name = "email")
    private String email;

    public String getEmail() {
        return email;
    }

    @XmlTransient
    public void setEmail(final String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        // Calls the superclass appendFields directly so verified is printed first. Its returned
        // flag is passed on, so the email entry gets a comma only when verified was written:
        // {"verified": true, "email": a@b} or {"email": a@b}.
        final boolean firstProperty = super.appendFields(builder, true);
        // For an EmailJSON this call runs the override below, not the superclass version.
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Prints only the email field, so a caller must run the superclass version first, as append
     * does.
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
        return _firstProperty;
    }
}
