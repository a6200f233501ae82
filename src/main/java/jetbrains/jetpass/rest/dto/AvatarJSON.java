/*
 * Holds a single picture URL for an avatar, bound by JAXB through the field and printed by
 * toString.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "avatar")
@XmlAccessorType(XmlAccessType.FIELD)
public class AvatarJSON {

    @XmlElement(name = "pictureUrl")
    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    @XmlTransient
    public void setPictureUrl(final String pictureUrl) {
        this.pictureUrl = pictureUrl;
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
     * Writes the pictureUrl entry only when it is non-null, so an unset avatar prints as {}, and
     * one set to "p.png" prints {"pictureUrl": p.png}. The returned flag tells a caller whether
     * anything was written.
     */
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (pictureUrl != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("pictureUrl").append("\": ");
            builder.append(pictureUrl);
        }
        return _firstProperty;
    }
}
