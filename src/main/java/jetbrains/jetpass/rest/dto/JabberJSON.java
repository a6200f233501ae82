/*
 * Contact that holds a Jabber address on top of the inherited verified flag.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "jabber")
@XmlAccessorType(XmlAccessType.FIELD)
public class JabberJSON
    extends ContactJSON {

    @XmlElement(name = "jabber")
    private String jabber;

    public String getJabber() {
        return jabber;
    }

    @XmlTransient
    public void setJabber(final String jabber) {
        this.jabber = jabber;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        // verified is printed first through the superclass method, and its returned flag decides
        // whether the jabber entry needs a leading comma. With both set, the output is
        // {"verified": false, "jabber": j}.
        final boolean firstProperty = super.appendFields(builder, true);
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Prints only the jabber field, so calling it alone would leave out verified; append chains
     * both calls.
     */
    @Override
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (jabber != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("jabber").append("\": ");
            builder.append(jabber);
        }
        return _firstProperty;
    }
}
