/*
 * Password variant that carries a hashed value under the hashedValue element and prints it inside
 * braces.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "shapassword")
@XmlAccessorType(XmlAccessType.FIELD)
public class ShapasswordJSON
    extends PasswordJSON {

    /**
     * Hashed password
     */
    @XmlElement(name = "hashedValue")
    private String hashedValue;

    public String getHashedValue() {
        return hashedValue;
    }

    /**
     * XmlTransient keeps this setter out of binding, so the annotated field is read and written
     * directly.
     */
    @XmlTransient
    public void setHashedValue(final String hashedValue) {
        this.hashedValue = hashedValue;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        // PasswordJSON adds nothing and returns true, so hashedValue is written without a leading
        // comma.
        final boolean firstProperty = super.appendFields(builder, true);
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Appends "hashedValue": value as given, unquoted; hashedValue h1 yields {"hashedValue": h1},
     * and null yields {}.
     */
    @Override
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (hashedValue != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("hashedValue").append("\": ");
            builder.append(hashedValue);
        }
        return _firstProperty;
    }
}
