/*
 * Password variant that carries a plain value under the value element and prints it inside braces.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "plainpassword")
@XmlAccessorType(XmlAccessType.FIELD)
public class PlainpasswordJSON
    extends PasswordJSON {

    /**
     * Plain value of the password
     */
    @XmlElement(name = "value")
    private String value;

    public String getValue() {
        return value;
    }

    /**
     * Marked XmlTransient so that binding reads and writes the field rather than this setter.
     */
    @XmlTransient
    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        // PasswordJSON writes nothing, so the flag is still true and value, if set, goes in
        // without a comma.
        final boolean firstProperty = super.appendFields(builder, true);
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * The value is appended raw, without quotes or escaping: value abc gives {"value": abc}, and a
     * null value gives {}.
     */
    @Override
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (value != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("value").append("\": ");
            builder.append(value);
        }
        return _firstProperty;
    }
}
