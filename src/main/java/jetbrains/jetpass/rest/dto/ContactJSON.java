/*
 * Base contact type that holds only whether the contact is verified; EmailJSON and JabberJSON
 * extend it and reuse its appendFields to print the flag before their own field.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "contact")
@XmlAccessorType(XmlAccessType.FIELD)
public class ContactJSON {

    @XmlElement(name = "verified")
    private Boolean verified;

    /**
     * Returns the boxed value, which is null when unset, so unboxing it straight into a boolean
     * throws NullPointerException.
     */
    public Boolean isVerified() {
        return verified;
    }

    @XmlTransient
    public void setVerified(final Boolean verified) {
        this.verified = verified;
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
     * Prints verified only when it is set, e.g. {"verified": true}. The return value turns false
     * once it is written, so a subclass puts a comma before its own field.
     */
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (verified != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("verified").append("\": ");
            builder.append(verified);
        }
        return _firstProperty;
    }
}
