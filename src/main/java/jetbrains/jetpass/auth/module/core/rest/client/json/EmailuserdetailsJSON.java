/*
 * Binds to the emailuserdetails root element and adds no fields to CoreuserdetailsJSON.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "emailuserdetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class EmailuserdetailsJSON
    extends CoreuserdetailsJSON {

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        // super.appendFields is the CoreuserdetailsJSON version, so the output holds only the
        // email, jabber, password and origin service fields.
        final boolean firstProperty = super.appendFields(builder, true);
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Adds nothing and passes the flag through unchanged.
     */
    @Override
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        return _firstProperty;
    }
}
